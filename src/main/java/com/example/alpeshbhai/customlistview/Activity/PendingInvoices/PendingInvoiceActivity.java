/*
 * Fetches the signed-in user's pending invoices from the web service on a background task and
 * shows them as a tappable list. onCreate sets up the session, connection detector, list view and
 * an empty row list, then starts the task. The task shows a blocking dialog, calls
 * pendingInvoiceList off the UI thread, and on return parses the JSON, fills the row list and
 * binds a SimpleAdapter. Tapping a row reads that row's text views and opens
 * CustomerInvoiceViewActivity with them as extras. The back button leads to one of two screens
 * depending on whether the launch intent carried extras.
 */
package com.example.alpeshbhai.customlistview.Activity.PendingInvoices;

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

import com.example.alpeshbhai.customlistview.Activity.Dashboard.MyOrderToCompany;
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

public class PendingInvoiceActivity extends AppCompatActivity {


    ConnectionDetector cd;
    Constant constant = new Constant();
    TextView tvPrescriptionId,tvFullName,tvInvoiceTotal,tvInvoiceDate;
    /**
     * invoice_id, date and full_name are overwritten for each entry in the parsing loop, so after
     * it they hold the last entry's values.
     */
    int invoice_id;
    String full_name,mobile_no,code,date,responsePrescriptions,message;
    ProgressDialog pDialog;
    Boolean status;
    ListView lvPendingInvoicesList;
    SessionManager session;
    JSONObject jsonResponseObj;
    JSONArray jsonInvoiceData;
    /**
     * Backing rows for the adapter, each a map keyed id, date, full_name and total; created empty
     * in onCreate and appended to in onPostExecute.
     */
    ArrayList<HashMap<String,String>> prescriptionList;
    ListAdapter laPrescription;
    int invoicesLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_pending_invoice);

        //Check Session manager.
        session = new SessionManager(getApplicationContext());

        //Connectivity checker.
        cd = new ConnectionDetector(getApplicationContext());

        //Display prescription list.
        lvPendingInvoicesList = (ListView) findViewById(R.id.pending_invoice_list);

        //Hash map of array list.
        prescriptionList = new ArrayList<HashMap<String, String>>();

        // session must be assigned above before this runs, because pendingInvoiceList reads the
        // user id from it on the background thread.
        apiRequestPendingInvoice api = new apiRequestPendingInvoice();
        api.execute();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.

        boolean returnValue;
        // Only action_home is handled here; every other item goes to the superclass.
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

    /**
     * Starts the dashboard without finishing this activity, so this screen stays on the back
     * stack.
     */
    public void SimbanicHome() {
        Intent i = new Intent(PendingInvoiceActivity.this, DashboardActivity.class);
        startActivity(i);
    }

    /**
     * Sends two form parameters, user_id from the session and status fixed to "Pending", and
     * returns the raw response text. The network call blocks the calling thread, which is why it
     * is called from doInBackground.
     */
    public String pendingInvoiceList() {

        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
        nameValuePair.add(new BasicNameValuePair("status", "Pending"));
        Log.e("Test", String.valueOf(nameValuePair));
        return sh.makeServiceCall(Constant.URL_GET_INVOICES,
                1, nameValuePair);
    }

    @Override
    public void onBackPressed() {
        // Any extras on the launch intent send the user to the dashboard, and no extras send them
        // to MyOrderToCompany. Both paths finish this activity, and super is not called, so the
        // default back behaviour never runs.
        Bundle nSimbanic = getIntent().getExtras();
        if (nSimbanic != null) {
            startActivity(new Intent(PendingInvoiceActivity.this, DashboardActivity.class));
            finish();
        } else {
            startActivity(new Intent(PendingInvoiceActivity.this, MyOrderToCompany.class));
            finish();
        }
    }

    /**
     * The String parameters are ignored; the request is built entirely from the session.
     */
    private class apiRequestPendingInvoice extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(PendingInvoiceActivity.this);
            pDialog.setMessage("Please wait...");
            // Non-cancelable, so the list cannot be touched until the response has been handled.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            return pendingInvoiceList();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // An empty response shows "Record Not Found." and skips parsing.
            invoicesLength = result.length();

            if (invoicesLength > 0) {
                try {
                    jsonResponseObj = new JSONObject(result);
                    // Boolean.valueOf counts only the text "true", ignoring case, as success. For
                    // example "1" gives false, and the server's message is shown as a toast
                    // instead of the list.
                    status = Boolean.valueOf(jsonResponseObj.getString("status"));
                    message = jsonResponseObj.getString("message");
                    if (status) {
                        jsonInvoiceData = jsonResponseObj.getJSONArray("data");

                        Log.e("Result", result);

                        for (int i = 0; i < jsonInvoiceData.length(); i++) {
                            JSONObject jsonData = jsonInvoiceData.getJSONObject(i);
                            // The id must be an integer string, such as "42". It is parsed and
                            // turned back into a string for the row map.
                            invoice_id = Integer.parseInt(jsonData.getString("id"));
                            date = jsonData.getString("date");
                            String total = jsonData.getString("invoice_total");
                            full_name = jsonData.getString("full_name");

                            HashMap<String, String> tmpInvoice = new HashMap<String, String>();
                            tmpInvoice.put("id", String.valueOf(invoice_id));
                            tmpInvoice.put("date", date);
                            tmpInvoice.put("full_name", full_name);
                            tmpInvoice.put("total", total);
                            prescriptionList.add(tmpInvoice);
                        }
                        // The keys map in order to the views: id to prescription_id, full_name to
                        // full_name, total to prescription_code, date to prescription_date. The
                        // click listener reads these same views back, so the two mappings must
                        // stay aligned.
                        laPrescription = new SimpleAdapter(PendingInvoiceActivity.this,
                                prescriptionList,
                                R.layout.prescription_invoice_list,
                                new String[]{"id", "full_name", "total", "date"},
                                new int[]{R.id.prescription_id, R.id.full_name, R.id.prescription_code, R.id.prescription_date});

                        lvPendingInvoicesList.setAdapter(laPrescription);

                        lvPendingInvoicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                // The values are taken from the clicked row's views rather than
                                // from prescriptionList. Nothing happens unless the device is
                                // online.
                                if (cd.isOnline()) {
                                    tvPrescriptionId = (TextView) view.findViewById(R.id.prescription_id);
                                    tvFullName = (TextView) view.findViewById(R.id.full_name);
                                    tvInvoiceTotal = (TextView) view.findViewById(R.id.prescription_code);
                                    tvInvoiceDate = (TextView) view.findViewById(R.id.prescription_date);

                                    String invoice_id = tvPrescriptionId.getText().toString();
                                    String full_name = tvFullName.getText().toString().trim();
                                    String invoice_total = tvInvoiceTotal.getText().toString().trim();
                                    String invoice_date = tvInvoiceDate.getText().toString().trim();
                                    Intent in = new Intent(PendingInvoiceActivity.this,
                                            CustomerInvoiceViewActivity.class);
                                    in.putExtra("invoice_id", invoice_id);
                                    in.putExtra("depot_name", full_name);
                                    in.putExtra("invoice_total", invoice_total);
                                    in.putExtra("invoice_date", invoice_date);
                                    in.putExtra("invoice_status", "Pending");
                                    startActivity(in);
                                    // Finishing here means back from the invoice view does not
                                    // return to this list.
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), message,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed response or missing key only logs the stack trace: no toast is
                    // shown and the list stays unbound.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Record Not Found.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

}
