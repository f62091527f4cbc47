/*
 * Takes a code typed by the user, posts it with the session user ID in the background, and on a
 * true status opens the invoice view with the raw response. The click handler checks connectivity
 * first, the task shows a blocking dialog, and callService reads the field and makes the request
 * off the main thread. onPostExecute parses status and message. A true status hands the whole
 * response text to ViewInvoiceActivity and finishes this screen, any other status shows the
 * server's message, and a null or non-JSON reply only closes the dialog.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateInvoiceActivity extends AppCompatActivity {
    private ArrayList<InvoiceProductModel> invoiceProductModelArrayList;
    private ArrayList<RetailerPayment> retailerPaymentArrayList;
    private DatabaseHelper db;
    Constant constant = new Constant();
    String jsonCheckPrescription, prescriptionCode,message;
    Button btn_createInvoice;
    EditText etCode;
    ProgressDialog progressDialog;
    Internet i;
    SessionManager session;
    Boolean status;
    ConnectionDetector cd;
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_invoice);
        i = new Internet();
        db = new DatabaseHelper(this);
        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        etCode = (EditText) findViewById(R.id.prescription_code);
        etCode.requestFocus();
        btn_createInvoice = (Button) findViewById(R.id.btn_createInvoice);
        btn_createInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request starts while offline, and the toast is the only feedback.
                if (cd.isOnline()) {
                    apiRequestPrescriptionCode api = new apiRequestPrescriptionCode();
                    api.execute("");
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
                return super.onOptionsItemSelected(item);
        }
    }

    // Simbanic Home
    public void SimbanicHome() {
        Intent i = new Intent(CreateInvoiceActivity.this, DashboardActivity.class);
        startActivity(i);
        // Home finishes this screen so it is not left behind the dashboard.
        finish();
    }

    public void setPrescriptionCode() {
        // The field is read at call time; callService calls this from the background task, so the
        // code sent is whatever the field held when the request began.
        prescriptionCode = etCode.getText().toString();
    }

    public String getPrescriptionCode() {
        return prescriptionCode;
    }
    public String callService() {
        setPrescriptionCode();
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
        // The code is sent exactly as typed, with no trimming, and an empty field sends an empty
        // code.
        nameValuePair.add(new BasicNameValuePair("code", getPrescriptionCode()));
        Log.e("Test", String.valueOf(nameValuePair));
        jsonCheckPrescription = sh.makeServiceCall(Constant.URL_SYNC_PRESCRIPTION_CODE, 2, nameValuePair);
        // A null response becomes "" so that onPostExecute's JSON parsing fails into its catch
        // block instead of receiving null.
        return jsonCheckPrescription != null ? jsonCheckPrescription : "";
    }

    private class apiRequestPrescriptionCode extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(CreateInvoiceActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            // The dialog is non-cancelable, so the user waits until the reply arrives.
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return callService();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                JSONObject jsonObj = new JSONObject(result);
                // Boolean.valueOf returns true only for the text "true", in any letter case; any
                // other status value shows the message toast.
                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");
                Log.e("status", String.valueOf(status));
                Log.e("message", String.valueOf(message));
                if (status) {
                    Intent intent = new Intent(CreateInvoiceActivity.this, ViewInvoiceActivity.class);
                    // The full response text, not just one field of it, is passed as
                    // prescription_products for the next screen to parse.
                    intent.putExtra("prescription_products", result);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
