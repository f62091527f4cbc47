/*
 * Fetches the session user's invoices from the server and shows them in a list; tapping a row
 * opens that invoice's detail screen. onCreate sets up the session and connection helpers, then
 * starts apiRequestFbInvoice. That task shows a blocking progress dialog and calls
 * prescriptionInvoiceList on a background thread. Back on the UI thread, it parses the JSON into
 * one map per invoice and feeds the maps to a SimpleAdapter. The click listener reads the shown
 * row texts back and hands them to FbInvoiceView as extras.
 */
package com.example.alpeshbhai.customlistview.Activity.FreeBalance;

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

public class FbInvoiceList extends AppCompatActivity {
    /**
     * Scratch fields overwritten for each JSON item in onPostExecute; after a load they hold the
     * last invoice's values.
     */
    String full_name, date, code;
    int fb_invoice_id;
    /**
     * Holds the raw response's character count, not the number of invoices; it only decides
     * whether the response gets parsed.
     */
    int prescriptionsLength;
    ListView lvFbInvoicesList;
    ProgressDialog pDialog;
    Boolean status;
    String message;
    String mobile_no;
    ListAdapter laPrescription;
    /**
     * Created once in onCreate and only appended to by the task, so each row map added stays in
     * the adapter's data.
     */
    ArrayList<HashMap<String, String>> prescriptionList;
    Constant constant = new Constant();
    String responsePrescriptions;
    JSONObject jsonResponseObj;
    JSONArray jsonPrescriptionData;
    SessionManager session;
    ConnectionDetector cd;
    TextView tvPrescriptionId, tvFullName, tvOrderStatus, tvOrderDate;


    /**
     * The list must exist before the task runs because onPostExecute adds to it; the fetch starts
     * each time this activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_invoice_list);

        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());

        lvFbInvoicesList = (ListView) findViewById(R.id.fb_invoices_list);
        prescriptionList = new ArrayList<>();

        apiRequestFbInvoice api = new apiRequestFbInvoice();
        api.execute();
    }


    //Go back to the dashboard on back press
    @Override
    public void onBackPressed() {
        // Starts the dashboard instead of calling super, so the default behaviour of finishing
        // this activity does not run.
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);
    }

    //Top Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the home action is handled here; every other item goes to the default handling.
     */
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

    //Home menu action
    public void SimbanicHome() {
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);
    }


    //Get list of invoices
    public String prescriptionInvoiceList() {
        // Runs on the background thread from doInBackground; it sends the session user id as
        // user_id, with 1 as the request type argument, and keeps the raw response in
        // responsePrescriptions as well as returning it.
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));

        Log.e("Test", String.valueOf(nameValuePair));

        responsePrescriptions = sh.makeServiceCall(Constant.URL_GET_FB_INVOICES, 1, nameValuePair);

        return responsePrescriptions;
    }


    /**
     * The callbacks run in order: onPreExecute and onPostExecute on the UI thread, doInBackground
     * off it, so views are touched only in the first and last.
     */
    private class apiRequestFbInvoice extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(FbInvoiceList.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return prescriptionInvoiceList();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The check keeps dismiss from running on a dialog that is no longer showing.
            if (pDialog.isShowing())
                pDialog.dismiss();

            // An empty response shows "Record Not Found."; any non-empty text is parsed, and text
            // that is not a JSON object ends in the catch with only a stack trace.
            prescriptionsLength = result.length();
            if (prescriptionsLength > 0) {
                try {
                    jsonResponseObj = new JSONObject(result);
                    // status arrives as a string, and Boolean.valueOf gives true only for "true"
                    // in any letter case, so "1" or "yes" count as failure and the server message
                    // is shown.
                    status = Boolean.valueOf(jsonResponseObj.getString("status"));
                    message = jsonResponseObj.getString("message");

                    if (status) {
                        jsonPrescriptionData = jsonResponseObj.getJSONArray("data");

                        Log.e("Result", result);

                        for (int i = 0; i < jsonPrescriptionData.length(); i++) {
                            // Storing each json item
                            JSONObject jsonData = jsonPrescriptionData.getJSONObject(i);

                            // id is parsed and turned back into text, so "007" shows as "7"; the
                            // item click later passes this shown text on.
                            fb_invoice_id = Integer.parseInt(jsonData.getString("id"));
                            date = jsonData.getString("date");
                            // This local status shadows the Boolean status field for the rest of
                            // the loop body; it holds the invoice's own state string.
                            String status = jsonData.getString("status");
                            full_name = jsonData.getString("full_name");

                            HashMap<String, String> tmpInvoice = new HashMap<>();
                            tmpInvoice.put("id", String.valueOf(fb_invoice_id));
                            tmpInvoice.put("date", date);
                            tmpInvoice.put("full_name", full_name);
                            tmpInvoice.put("status", status);

                            prescriptionList.add(tmpInvoice);
                        }

                        Log.e("Invoice List", String.valueOf(prescriptionList));

                        // Keys and view ids pair by position: id, full_name, status and date fill
                        // prescription_id, full_name, prescription_code and prescription_date. The
                        // status text therefore sits in the view named prescription_code.
                        laPrescription = new SimpleAdapter(FbInvoiceList.this, prescriptionList,
                                R.layout.prescription_invoice_list, new String[]{"id", "full_name", "status", "date"},
                                new int[]{R.id.prescription_id, R.id.full_name, R.id.prescription_code, R.id.prescription_date});

                        Log.e("laPrescription", String.valueOf(laPrescription));
                        lvFbInvoicesList.setAdapter(laPrescription);

                    /*...............On ListView Item Click..............*/

                        lvFbInvoicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Connectivity is checked at tap time, so the detail screen opens
                                // only when ConnectionDetector reports online.
                                if (cd.isOnline()) {
                                    tvPrescriptionId = (TextView) view.findViewById(R.id.prescription_id);
                                    tvFullName = (TextView) view.findViewById(R.id.full_name);
                                    tvOrderStatus = (TextView) view.findViewById(R.id.prescription_code);
                                    tvOrderDate = (TextView) view.findViewById(R.id.prescription_date);

                                    // Values come from the tapped row's views, not from
                                    // prescriptionList, so they are the displayed strings.
                                    // FbInvoiceView parses fb_invoice_id with Integer.parseInt and
                                    // compares invoice_status to "Pending".
                                    String fb_invoice_id = tvPrescriptionId.getText().toString();
                                    String full_name = tvFullName.getText().toString().trim();
                                    String invoice_status = tvOrderStatus.getText().toString().trim();
                                    String invoice_date = tvOrderDate.getText().toString().trim();

                                    Intent in = new Intent(getApplicationContext(), FbInvoiceView.class);
                                    in.putExtra("fb_invoice_id", fb_invoice_id);
                                    // full_name travels under the depot_name key, which is the key
                                    // the detail screen reads.
                                    in.putExtra("depot_name", full_name);
                                    in.putExtra("invoice_status", invoice_status);
                                    in.putExtra("invoice_date", invoice_date);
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
            }
            else {
                Toast.makeText(getApplicationContext(), "Record Not Found.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
