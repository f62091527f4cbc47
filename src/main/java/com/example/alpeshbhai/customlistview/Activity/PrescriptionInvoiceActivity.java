/*
 * Fetches the signed-in user's prescription invoices from a web service and shows them as a
 * tappable list. onCreate records connectivity and starts apiRequestPrescriptionInvoice. That task
 * shows a blocking progress dialog and calls prescriptionInvoiceList off the UI thread. Back on
 * the UI thread it parses the JSON reply into prescriptionList, binds it through a SimpleAdapter
 * and installs the row click handler. Tapping a row opens PrescriptionInvoiceViewActivity for that
 * invoice and ends this screen; Back and the home action also finish this screen instead of
 * returning to it.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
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

public class PrescriptionInvoiceActivity extends AppCompatActivity {

    /**
     * Created in onPreExecute and dismissed first thing in onPostExecute; it is not cancelable, so
     * the screen stays blocked until the reply arrives.
     */
    ProgressDialog pDialog;
    /**
     * One map per invoice with keys id, code, date, full_name and changeP. It is created once in
     * onCreate and only appended to. getView and the click handler both read it by adapter
     * position, so its order must match the adapter's rows.
     */
    ArrayList<HashMap<String, String>> prescriptionList;
    ListAdapter laPrescription;
    ListView lvInvoicePrescriptions;
    String responsePrescriptions;
    JSONArray jsonPrescriptionData;
    JSONObject jsonResponseObj;
    /**
     * Holds Boolean.valueOf of the reply's "status" string.
     */
    Boolean status;
    String message;
    SessionManager session;
    /**
     * Holds the character count of the raw reply, not the number of invoices; it is only used to
     * tell an empty reply apart.
     */
    int prescriptionsLength;
    /**
     * These row fields are scratch space for the invoice being parsed, so after the loop they hold
     * the last row's values.
     */
    int prescription_id;
    String code;
    String full_name;
    String mobile_no;
    String date;
    TextView tvPrescriptionCode, tvPrescriptionId;
    /**
     * cd is queried at tap time. The internet flag is set once in onCreate and is not read again
     * in this class.
     */
    ConnectionDetector cd;
    Internet internet;
    Constant constant = new Constant();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_invoice);

        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        internet = new Internet();
        // The connectivity result is a snapshot taken at creation only.
        if (ConnectivityDetector.IS_INTERNET_AVAILABLE(this)) {
            internet.setIsInternet(true);
        }
        else {
            internet.setIsInternet(false);
        }

        lvInvoicePrescriptions = (ListView) findViewById(R.id.invoice_prescriptions_list);
        // The list must exist before the task runs, because onPostExecute appends to it.
        prescriptionList = new ArrayList<>();

        // An AsyncTask instance can run only once, so each fetch needs a new object.
        apiRequestPrescriptionInvoice api = new apiRequestPrescriptionInvoice();
        api.execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home action returns true to mark the item as handled; other items go to the
        // superclass.
        boolean returnVal = true;
        switch (item.getItemId()) {
            case R.id.action_home:
                SimbanicHome();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    /**
     * Calling finish removes this screen, so Back from the dashboard does not land here.
     */
    public void SimbanicHome() {
        Intent i = new Intent(PrescriptionInvoiceActivity.this, DashboardActivity.class);
        startActivity(i);
        finish();
    }


    /**
     * Runs on the background thread via doInBackground. It sends a single user_id pair taken from
     * the session, stores the reply in responsePrescriptions and returns it unchanged.
     */
    public String prescriptionInvoiceList() {

        ServiceHandler sh = new ServiceHandler();

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));

        Log.e("Test", String.valueOf(nameValuePair));
        responsePrescriptions = sh.makeServiceCall(constant.URL_GET_PRESCRIPTION_INVOICES, 2, nameValuePair);

        Log.e("Loging", responsePrescriptions);

        return responsePrescriptions;
    }

    /**
     * Back goes to OnlineAdviceActivity rather than the previous screen on the stack, and this
     * activity is finished.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(PrescriptionInvoiceActivity.this, OnlineAdviceActivity.class);
        startActivity(i);
        finish();

    }

    private class apiRequestPrescriptionInvoice extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PrescriptionInvoiceActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            return prescriptionInvoiceList();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is dismissed before any parsing, so it closes on every path, including
            // the error paths.
            if (pDialog.isShowing())
                pDialog.dismiss();

            Log.e("Result1", result);

            prescriptionsLength = result.length();

            // An empty reply skips parsing and shows "Record Not Found.".
            if (prescriptionsLength > 0) {
                try {

                    jsonResponseObj = new JSONObject(result);
                    // Boolean.valueOf gives true only for "true" in any letter case. Values such
                    // as "1" or "yes" count as false, and the server's message is shown instead.
                    status = Boolean.valueOf(jsonResponseObj.getString("status"));
                    message = jsonResponseObj.getString("message");

                    if (status) {

                        jsonPrescriptionData = jsonResponseObj.getJSONArray("data");
                        Log.e("Result", result);

                        // Rows are appended in array order. A JSONException part-way leaves the
                        // earlier maps in the list but skips the adapter setup, so nothing is
                        // shown.
                        for (int i = 0; i < jsonPrescriptionData.length(); i++) {

                            JSONObject jsonData = jsonPrescriptionData.getJSONObject(i);

                            // The id is parsed and turned back into a string, so "007" becomes 7
                            // and then "7". mobile_no is read but not put into the map, so it is
                            // never displayed.
                            prescription_id = Integer.parseInt(jsonData.getString("id"));
                            code = jsonData.getString("code");
                            date = jsonData.getString("date");
                            full_name = jsonData.getString("full_name");
                            mobile_no = jsonData.getString("mobile_no");

                            HashMap<String, String> tmpPrescription = new HashMap<String, String>();

                            tmpPrescription.put("id", String.valueOf(prescription_id));
                            tmpPrescription.put("code", code);
                            tmpPrescription.put("date", date);
                            tmpPrescription.put("full_name", full_name);
                            // changeP is copied as is for the colour rule. A row without it throws
                            // JSONException, which aborts the whole list.
                            tmpPrescription.put("changeP",jsonData.getString("changeP"));
                            prescriptionList.add(tmpPrescription);
                        }

                        // The from and to arrays pair up by index: id to prescription_id,
                        // full_name to full_name, code to prescription_code, date to
                        // prescription_date. changeP is not bound to a view; it is only read by
                        // getView and the click handler.
                        laPrescription = new SimpleAdapter(PrescriptionInvoiceActivity.this, prescriptionList, R.layout.prescription_invoice_list,
                                new String[]{"id", "full_name", "code", "date"},
                                new int[]{R.id.prescription_id, R.id.full_name, R.id.prescription_code, R.id.prescription_date}) {
                            // A row whose changeP is "0" gets its id and code drawn in red, any
                            // other the plain colour of the name. The colour is set on every call,
                            // so a recycled row view does not keep the previous row's;
                            // super.getView then binds the mapped texts into it.
                            public View getView(final int position, View convertView, ViewGroup parent) {

                                View v = convertView;
                                TextView tvPresID, tvPresCode;
                                // The layout is inflated only when there is no recycled view to
                                // reuse.
                                if (v == null) {
                                    LayoutInflater vi;
                                    vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    v = vi.inflate(R.layout.prescription_invoice_list, null);
                                }

                                tvPresID = (TextView) v.findViewById(R.id.prescription_id);
                                tvPresCode = (TextView) v.findViewById(R.id.prescription_code);

                                // The match is exact string equality, so "00" or " 0" get the
                                // plain colour.
                                if (prescriptionList.get(position).get("changeP").equals("0")) {
                                    tvPresID.setTextColor(Color.RED);
                                    tvPresCode.setTextColor(Color.RED);
                                } else {
                                    // The plain colour is borrowed from the same row's full_name
                                    // view, which this getView never recolours.
                                    ColorStateList plain = ((TextView) v.findViewById(R.id.full_name)).getTextColors();
                                    tvPresID.setTextColor(plain);
                                    tvPresCode.setTextColor(plain);
                                }
                                return super.getView(position, v, parent);

                            }


                        };

                        lvInvoicePrescriptions.setAdapter(laPrescription);
                        lvInvoicePrescriptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Connectivity is checked at tap time, not from the flag stored in
                                // onCreate.
                                if (cd.isOnline()) {
                                    tvPrescriptionId = (TextView) view.findViewById(R.id.prescription_id);
                                    tvPrescriptionCode = (TextView) view.findViewById(R.id.prescription_code);

                                    // The id and code are read back from the row's TextViews,
                                    // which hold the texts SimpleAdapter bound. These locals
                                    // shadow the activity fields of the same names.
                                    String prescription_id = tvPrescriptionId.getText().toString();
                                    // trim makes a code of only spaces count as empty.
                                    String code = tvPrescriptionCode.getText().toString().trim();

                                    Log.e("IDDD", String.valueOf(prescription_id));

                                    if (prescriptionList.get(position).get("changeP").equals("0")) {
                                        tvPrescriptionCode.setTextColor(Color.RED);
                                        tvPrescriptionId.setTextColor(Color.RED);

                                    }

                                    Intent in = new Intent(PrescriptionInvoiceActivity.this, PrescriptionInvoiceViewActivity.class);
                                    // An empty code adds the "type" extra, and the view screen
                                    // checks only whether that key is present. In both branches
                                    // prescription_id travels as a String, which the view screen
                                    // parses with Integer.parseInt.
                                    if (code.isEmpty()) {
                                        in.putExtra("type", "missive_prescription");
                                        in.putExtra("prescription_id", prescription_id);
                                    } else {
                                        in.putExtra("prescription_id", prescription_id);
                                    }

                                    startActivity(in);
                                    // Finishing here means the view screen's Back starts a new
                                    // instance of this activity, which fetches the list again.
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        // When status is false, the server's message is shown as a toast.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // JSON errors are only logged, so the user sees an empty list with no message.
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getApplicationContext(), "Record Not Found.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
