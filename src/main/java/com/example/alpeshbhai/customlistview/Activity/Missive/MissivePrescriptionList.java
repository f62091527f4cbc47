/*
 * Fetches the current user's missive prescriptions from a remote endpoint in a background task and
 * shows each as an id, full name and date row. onCreate starts the task; onPostExecute parses the
 * reply into prescriptionList, binds it through a SimpleAdapter and installs a click handler that
 * opens MissivePrescriptionView for the tapped row's id when a connection is available. Back
 * navigation picks the previous screen from an "Enter" intent extra.
 */
package com.example.alpeshbhai.customlistview.Activity.Missive;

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

import com.example.alpeshbhai.customlistview.Activity.Dashboard.WriteForCustomer;
import com.example.alpeshbhai.customlistview.Activity.DashboardActivity;
import com.example.alpeshbhai.customlistview.Activity.PaperAdviseActivity;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.Model.InvoiceProductModel;
import com.example.alpeshbhai.customlistview.Model.RetailerPayment;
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

public class MissivePrescriptionList extends AppCompatActivity {

    ConnectionDetector cd;
    SessionManager session;
    Constant constant = new Constant();

    Internet i;
    private DatabaseHelper db;
    private ArrayList<RetailerPayment> retailerPaymentArrayList;
    private ArrayList<InvoiceProductModel> invoiceProductModelArrayList;

    ListView lvMissivePrescriptionList;

    ProgressDialog progressDialog, pDialog;
    JSONObject jsonResponseObj;

    TextView tvMissivePrescriptionId;

    /**
     * Length of the raw reply text, used only to tell an empty reply from a non-empty one; it is
     * not a record count.
     */
    int prescriptionsLength;

    Boolean status;
    String message;

    /**
     * Hold the values of the row currently being parsed; after the loop they keep the last row's
     * values.
     */
    int missive_prescription_id;
    String full_name, date;

    /**
     * One map per prescription keyed by id, full_name and date, the keys the adapter binds to
     * views.
     */
    ArrayList<HashMap<String, String>> prescriptionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missive_prescription_list);

        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());

        i = new Internet();

        db = new DatabaseHelper(this);

        lvMissivePrescriptionList = (ListView) findViewById(R.id.missive_prescription_list);

        prescriptionList = new ArrayList<HashMap<String, String>>();

        apiRequestMissivePrescription api = new apiRequestMissivePrescription();
        api.execute();
    }

    @Override
    public void onBackPressed() {
        // With extras whose "Enter" value is "Medical" it goes to PaperAdviseActivity; with extras
        // holding any other value nothing happens and the screen stays; with no extras it goes to
        // WriteForCustomer.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("Enter").equals("Medical")) {
                Intent i = new Intent(this,
                        PaperAdviseActivity.class);
                startActivity(i);
                finish();
            }
        } else {
            Intent i = new Intent(this,
                    WriteForCustomer.class);
            startActivity(i);
            finish();
        }
    }

    //Show icon in actionbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            case R.id.action_home:
                SimbanicHome();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    public void SimbanicHome() {

        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);

    }

    /**
     * Sends only the user id; called from doInBackground, so the network call runs off the main
     * thread.
     */
    public String missivePrescriptionList() {

        ServiceHandler sh = new ServiceHandler();

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));

        return sh.makeServiceCall(constant.URL_GET_MISSIVE_PRESCRIPTIONS, 1, nameValuePair);
    }

    private class
            apiRequestMissivePrescription extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(MissivePrescriptionList.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg) {

            return missivePrescriptionList();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pDialog.isShowing())
                pDialog.dismiss();

            Log.e("Result1", result);
            // An empty reply skips parsing and shows "Record Not Found."; for example, a 0-length
            // string takes the else branch.
            prescriptionsLength = result.length();

            if (prescriptionsLength > 0) {

                try {
                    jsonResponseObj = new JSONObject(result);
                    // Only a status text of "true" in any letter case is treated as success;
                    // otherwise the server message is shown.
                    status = Boolean.valueOf(jsonResponseObj.getString("status"));
                    message = jsonResponseObj.getString("message");

                    if (status) {

                        JSONArray jsonPrescriptionData = jsonResponseObj.getJSONArray("data");
                        Log.e("Result", result);

                        for (int i = 0; i < jsonPrescriptionData.length(); i++) {
                            JSONObject jsonData = jsonPrescriptionData.getJSONObject(i);

                            // The id must be numeric text, since it is parsed to int and then
                            // turned back into a string for the row.
                            missive_prescription_id = Integer.parseInt(jsonData.getString("id"));
                            full_name = jsonData.getString("full_name");
                            date = jsonData.getString("date");

                            HashMap<String, String> tmpPrescription = new HashMap<String, String>();

                            tmpPrescription.put("id", String.valueOf(missive_prescription_id));
                            tmpPrescription.put("full_name", full_name);
                            tmpPrescription.put("date", date);

                            prescriptionList.add(tmpPrescription);
                        }

                        // Keys and view ids pair up by position: id to otc_prescription_id,
                        // full_name to customer_name, date to otc_prescription_date.
                        SimpleAdapter laPrescription = new SimpleAdapter(MissivePrescriptionList.this, prescriptionList,
                                R.layout.otc_prescription_list, new String[]{"id", "full_name", "date"}, new int[]{R.id.otc_prescription_id, R.id.customer_name, R.id.otc_prescription_date});

                        lvMissivePrescriptionList.setAdapter(laPrescription);

                        lvMissivePrescriptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // The connection is checked before leaving, since the detail
                                // screen is opened for this id; when offline the user stays on the
                                // list.
                                if (cd.isOnline()) {

                                    // The id is read back from the tapped row's id view, the text
                                    // the adapter filled from the "id" key.
                                    tvMissivePrescriptionId = (TextView) view.findViewById(R.id.otc_prescription_id);
                                    String missive_prescription_id = tvMissivePrescriptionId.getText().toString();

                                    Log.e("missive_prescription_id", String.valueOf(missive_prescription_id));

                                    Intent in = new Intent(getApplicationContext(), MissivePrescriptionView.class);
                                    in.putExtra("missive_prescription_id", missive_prescription_id);
                                    startActivity(in);
                                    // The list is finished, so returning from the detail screen
                                    // does not come back to this instance.
                                    finish();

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

            } else {
                Toast.makeText(getApplicationContext(), "Record Not Found.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
