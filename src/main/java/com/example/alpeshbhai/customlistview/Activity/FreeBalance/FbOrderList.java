/*
 * Fetches the orders for the session's user from the server and shows them in a list whose rows
 * open FbOrderView. onCreate starts apiRequestFbOrder, whose background step calls
 * prescriptionInvoiceList to post user_id and get the raw response text. onPostExecute parses that
 * JSON, fills prescriptionList with one map per order, binds it through a SimpleAdapter and
 * installs the row click handler. The click handler reads the shown row texts back and passes them
 * as Intent extras, so FbOrderView depends on the extra keys used there. The progress dialog lives
 * in pDialog, created in onPreExecute and dismissed in onPostExecute.
 */
package com.example.alpeshbhai.customlistview.Activity.FreeBalance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Activity.DashboardActivity;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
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

public class FbOrderList extends AppCompatActivity{

    ListView lvFbOrdersList;
    Constant constant;
    SessionManager session;
    ConnectionDetector cd;
    ProgressDialog pDialog;
    /**
     * Holds the character length of the response string, not the number of orders.
     */
    int prescriptionsLength;
    /**
     * Created in onCreate and appended to by onPostExecute, one map per order with keys id, date,
     * full_name and status.
     */
    ArrayList<HashMap<String, String>> prescriptionList;
    ListAdapter laPrescription;

    Boolean status;
    String message;

    JSONObject jsonResponseObj;
    JSONArray jsonPrescriptionData;

    String responsePrescriptions;
    TextView tvFullName,tvPrescriptionId,tvOrderDate,tvOrderStatus;
    String full_name,date,mobile_no,code;

    /**
     * Scratch value during parsing; after the loop it holds the last order's id.
     */
    int fb_order_id;

    public FbOrderList() {
        this.constant = new Constant();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_order_list);

        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        lvFbOrdersList = (ListView) findViewById(R.id.fb_orders_list);

        prescriptionList = new ArrayList<HashMap<String, String>>();

        // Started after session and prescriptionList are set, because the background step reads
        // the session and onPostExecute appends to the list.
        apiRequestFbOrder api = new apiRequestFbOrder();
        api.execute();

    }

    @Override
    public void onBackPressed() {
        // The default back handling is replaced: super is not called, so this activity is not
        // finished and a new DashboardActivity is started on top.
        Intent i = new Intent(FbOrderList.this,DashboardActivity.class);
        startActivity(i);
    }

    @Override
    public  boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater mInflater = getMenuInflater();
        mInflater.inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                SimbanicHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void SimbanicHome(){
        Intent i = new Intent(FbOrderList.this, DashboardActivity.class);
        startActivity(i);
    }

    private class apiRequestFbOrder extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new dialog is made on every run and kept in the field so onPostExecute can dismiss
            // the same instance.
            pDialog = new ProgressDialog(FbOrderList.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {        // doInBackground is a function of AsyncTask class in which we write that code which communicates with the server
            return prescriptionInvoiceList();
        }

        @Override
        protected void onPostExecute(String result) {              // after the completion of doInBackground function, there is a handler onPostExecute which helps in getting the result.
            super.onPostExecute(result);

            if (pDialog.isShowing())
                pDialog.dismiss();
            Log.e("Result1",result);
            // An empty response shows "Record Not Found."; a non-empty JSON reply whose data array
            // is empty gives an empty list with no toast, since only characters are counted here.
            prescriptionsLength = result.length();
            if(prescriptionsLength > 0) {
                try {
                    jsonResponseObj = new JSONObject(result);
                    // Boolean.valueOf is true only for "true" in any letter case; a reply status
                    // such as "1" counts as false and shows the server message instead.
                    status = Boolean.valueOf(jsonResponseObj.getString("status"));
                    message = jsonResponseObj.getString("message");

                    if (status) {

                        jsonPrescriptionData = jsonResponseObj.getJSONArray("data");
                        Log.e("Result",result);
                        for (int i = 0; i < jsonPrescriptionData.length(); i++) {

                            JSONObject jsonData = jsonPrescriptionData.getJSONObject(i);
                            // The id is parsed to int and turned back into text, so a non-numeric
                            // id throws NumberFormatException, which the JSONException handler
                            // below does not catch.
                            fb_order_id = Integer.parseInt(jsonData.getString("id"));
                            date = jsonData.getString("date");
                            // This local String shadows the Boolean field status; the field keeps
                            // the reply-level flag tested above.
                            String status = jsonData.getString("status");
                            full_name = jsonData.getString("full_name");

                            HashMap<String, String> tmpOrder = new HashMap<String, String>();
                            tmpOrder.put("id", String.valueOf(fb_order_id));
                            tmpOrder.put("date", date);
                            tmpOrder.put("full_name", full_name);
                            tmpOrder.put("status", status);

                            prescriptionList.add(tmpOrder);
                        }

                        // Keys map to views by position: id to prescription_id, full_name to
                        // full_name, status to prescription_code, date to prescription_date. The
                        // click handler reads these same four views, so both places must change
                        // together.
                        laPrescription = new SimpleAdapter(FbOrderList.this, prescriptionList,
                                R.layout.prescription_invoice_list, new String[]{"id", "full_name", "status", "date"},
                                new int[]{R.id.prescription_id, R.id.full_name, R.id.prescription_code, R.id.prescription_date});

                        lvFbOrdersList.setAdapter(laPrescription);

                        lvFbOrdersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Connectivity is checked before opening the detail screen,
                                // because FbOrderView fetches the order's products as soon as it
                                // starts.
                                if (cd.isOnline()) {

                                    tvPrescriptionId = (TextView) view.findViewById(R.id.prescription_id);
                                    tvFullName = (TextView) view.findViewById(R.id.full_name);
                                    tvOrderStatus = (TextView) view.findViewById(R.id.prescription_code);
                                    tvOrderDate = (TextView) view.findViewById(R.id.prescription_date);

                                    // Values come from the tapped row's text rather than from
                                    // prescriptionList. FbOrderView parses fb_order_id back into
                                    // an int, so the id column must stay plain digits.
                                    final String fb_order_id = tvPrescriptionId.getText().toString();
                                    final String full_name = tvFullName.getText().toString().trim();
                                    final String order_status = tvOrderStatus.getText().toString().trim();
                                    final String order_date = tvOrderDate.getText().toString().trim();

                                    Intent in = new Intent(getApplicationContext(),FbOrderView.class);
                                    in.putExtra("fb_order_id",fb_order_id);
                                    // The row's full_name is sent under the key depot_name.
                                    in.putExtra("depot_name",full_name);
                                    in.putExtra("order_status",order_status);
                                    in.putExtra("order_date",order_date);
                                    startActivity(in);

                                } else {
                                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else{
                Toast.makeText(getApplicationContext(), "Record Not Found.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public String prescriptionInvoiceList(){
        ServiceHandler sh = new ServiceHandler();
        // The capacity 2 is only a sizing hint; one pair is added.
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("user_id",session.getUserID()));
        Log.e("Test",String.valueOf(nameValuePair));
        // The raw response is returned as is; unlike the fetch in FbOrderView, it is not mapped
        // from null to an empty string.
        responsePrescriptions = sh.makeServiceCall(Constant.URL_GET_FB_ORDERS, 1, nameValuePair);
        Log.e("Loging",responsePrescriptions);
        return responsePrescriptions;
    }


}
