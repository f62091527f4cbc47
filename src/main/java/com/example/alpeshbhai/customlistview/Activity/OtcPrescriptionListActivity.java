/*
 * Shows the logged-in user's OTC prescriptions as a list and lets a tap open one of them. onCreate
 * sets up the session and an empty list, then starts an AsyncTask. Its doInBackground calls
 * otcPrescriptionList, which posts the session's user_id to the prescriptions endpoint.
 * onPostExecute, back on the UI thread, turns the JSON reply into one HashMap per prescription,
 * binds the maps through a SimpleAdapter and installs a row click listener. A tap passes the row's
 * id as a string extra to OtcPrescriptionViewActivity and finishes this screen, while Back goes to
 * OtcActivity.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.ConnectivityDetector;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.ServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtcPrescriptionListActivity extends AppCompatActivity {
    /**
     * These are rewritten on every pass of the parse loop in onPostExecute, so after the loop they
     * hold the last prescription's values.
     */
    int otc_prescription_id;
    String customer_name;
    String date;
    String message;
    JSONObject jsonResponseObj;
    Boolean status;
    TextView tvOTCPrescriptionId;
    ListView lvOtcPrescriptionList;
    /**
     * Backing data for the SimpleAdapter, with one map per prescription under the keys id,
     * customer_name and date; it is created once in onCreate and only ever appended to.
     */
    ArrayList<HashMap<String, String>> prescriptionList;
    ProgressDialog pDialog;
    SessionManager session;
    ConnectionDetector cd;
    /**
     * Holds the character length of the raw reply, not the number of prescriptions; zero means the
     * reply was an empty string.
     */
    int prescriptionsLength;
    Internet internet;
    Constant constant = new Constant();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otc_prescription_list);
        // The session must exist before the task starts, because otcPrescriptionList reads the
        // user id from it on the background thread.
        session = new SessionManager(getApplicationContext());
        //connection detector
        cd = new ConnectionDetector(getApplicationContext());

        internet=new Internet();
        // Connectivity is recorded once, at creation, in the Internet model; the row click checks
        // again through cd instead of reading this flag.
        if(ConnectivityDetector.IS_INTERNET_AVAILABLE(this)){
            internet.setIsInternet(true);
        }else {
            internet.setIsInternet(false);
        }


        //find view
        lvOtcPrescriptionList=(ListView)findViewById(R.id.otc_prescription_list);

        // The list must exist before the task runs so that onPostExecute has something to append
        // to.
        prescriptionList = new ArrayList<HashMap<String,String>>();

        // An AsyncTask instance can be executed only once, so every creation of this activity
        // builds a fresh one and fetches the list again.
        apiRequestOTCPrescription api=new apiRequestOTCPrescription();
        api.execute();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflater
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                SimbanicHome();
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts DashboardActivity on top of this one without finishing it, so this list stays in the
     * back stack.
     */
    public void SimbanicHome()
    {
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);
    }

    //AsynTask
    private class apiRequestOTCPrescription extends AsyncTask<String,Void,String> {
        /**
         * Runs on the UI thread before doInBackground; the non-cancelable dialog blocks input
         * until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(OtcPrescriptionListActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread so the network call does not freeze the screen; its return
            // value is handed to onPostExecute.
            return otcPrescriptionList();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()){
                pDialog.dismiss();
            }
            Log.e("Result1",String.valueOf(result));

            // An empty reply skips parsing and shows "Record Not Found."; any other text goes to
            // the JSON parser, and a parse error is only printed by the catch below.
            prescriptionsLength = result.length();
                try {
                    if (prescriptionsLength > 0) {
                        //create JSONObject
                        jsonResponseObj=new JSONObject(result);

                        //take boolean value from api response
                        status=Boolean.valueOf(jsonResponseObj.getString("status"));

                        //take message from the api response
                        message=jsonResponseObj.getString("message");

                        // status arrives as a string, and Boolean.valueOf gives true only for
                        // "true" in any letter case; any other value, such as "1", takes the else
                        // branch and shows the server's message.
                        if (status) {

                            //take data array from api response
                            JSONArray jsonPrescriptionData = jsonResponseObj.getJSONArray("data");

                            Log.e("Result",result);

                            //for each json data
                            for (int i = 0; i < jsonPrescriptionData.length(); i++) {
                                // Each id goes through Integer.parseInt and back to a string
                                // before it is stored, so an id sent as "007" is stored and shown
                                // as "7".
                                JSONObject jsonData = jsonPrescriptionData.getJSONObject(i);

                                //prescriptions containts
                                otc_prescription_id = Integer.parseInt(jsonData.getString("id"));
                                customer_name = jsonData.getString("customer_name");
                                date = jsonData.getString("date");

                                // These keys must match the adapter's from array below: "id" fills
                                // otc_prescription_id, "customer_name" fills customer_name and
                                // "date" fills otc_prescription_date.
                                HashMap<String, String> tmpPrescription = new HashMap<String, String>();

                                // adding each child node to HashMap key => value
                                tmpPrescription.put("id", String.valueOf(otc_prescription_id));
                                tmpPrescription.put("customer_name",customer_name);
                                tmpPrescription.put("date", date);

                                prescriptionList.add(tmpPrescription);
                            }

                            // The from and to arrays pair up by index, so their order must stay
                            // aligned; each row is inflated from the otc_prescription_list layout.
                            SimpleAdapter laPrescription = new SimpleAdapter(OtcPrescriptionListActivity.this, prescriptionList,
                                    R.layout.otc_prescription_list, new String[]{"id", "customer_name", "date"}, new int[]{R.id.otc_prescription_id
                                    , R.id.customer_name, R.id.otc_prescription_date});
                            //updating listview
                            lvOtcPrescriptionList.setAdapter(laPrescription);

                            //lisview on item click
                            lvOtcPrescriptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // The view screen is opened only when cd.isOnline() returns
                                    // true; otherwise a toast is shown and the user stays on the
                                    // list.
                                    if (cd.isOnline()){
                                        //get view by id
                                        tvOTCPrescriptionId=(TextView)view.findViewById(R.id.otc_prescription_id);
                                        // The id is taken from the tapped row's bound TextView
                                        // text, not from position. This local String hides the int
                                        // field of the same name.
                                        String otc_prescription_id=tvOTCPrescriptionId.getText().toString();
                                        Log.e("otc_prescription_id", String.valueOf(otc_prescription_id));

                                        //create intent with string value
                                        Intent in = new Intent(getApplicationContext(), OtcPrescriptionViewActivity.class);
                                        in.putExtra("otc_prescription_id", otc_prescription_id);
                                        //start OtcPrescriptionViewActivity
                                        startActivity(in);
                                        // Finishing removes the list from the back stack, so Back
                                        // on the view screen recreates it and the list is fetched
                                        // again.
                                        finish();
                                    } else{
                                        Toast.makeText(getApplicationContext(),
                                                "Please Check your internet connection",Toast.LENGTH_LONG).show();
                                    }


                                }
                            });
                        } else {
                            // When status is not true, the server's message is shown and the
                            // ListView keeps no adapter.
                            Toast.makeText(getApplicationContext(),
                                    message,Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Record Not Found.",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e){
                e.printStackTrace();
                }
        }
    }


    /**
     * This is a blocking call made only from doInBackground. It posts one user_id pair using
     * ServiceHandler method code 1 and returns the raw reply text unchanged.
     */
    public String otcPrescriptionList() {

        String response;
        ServiceHandler sh=new ServiceHandler();
        List<NameValuePair> nameValuePair=new ArrayList<>(2);
        nameValuePair.add(new BasicNameValuePair("user_id",session.getUserID()));
        Log.e("Test",String.valueOf(nameValuePair));
        response=sh.makeServiceCall(constant.URL_GET_OTC_PRESCRIPTIONS,1,nameValuePair);
        Log.e("Loging",String.valueOf(response));

        return response;
    }

    @Override
    public void onBackPressed() {
        // Back always opens OtcActivity and finishes this screen rather than returning to whatever
        // launched it.
        Intent intent=new Intent(OtcPrescriptionListActivity.this,OtcActivity.class);
        startActivity(intent);
            finish();
    }
}
