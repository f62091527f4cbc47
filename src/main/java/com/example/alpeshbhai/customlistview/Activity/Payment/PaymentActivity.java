/*
 * Records a payment collected from a depot. When a depot is picked from a spinner filled from the
 * local database, a background request fetches that depot's outstanding balance and shows it.
 * Pressing save checks that the password, amount and receipt number are filled in and that the
 * device is online, then chains two background tasks: a depot login with the typed password and,
 * only if that reports success, a payment upload built from form values copied into fields at
 * click time. A successful upload opens the dashboard, and any other failure reported by the
 * server shows its message.
 */
package com.example.alpeshbhai.customlistview.Activity.Payment;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Activity.DashboardActivity;
import com.example.alpeshbhai.customlistview.AppFunction;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Depot;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.APIFb;
import com.example.alpeshbhai.customlistview.WebAPI.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {

  SessionManager session;
  ConnectionDetector cd;
  AppFunction appFunction;
  Spinner spnSelectDepot, spnPaymentMethod;
  TextView tvTotalPayment;
  Button btnSavePayment;
  EditText etEnterAmount;
  EditText etChequeNo;
  EditText etBankName;
  EditText etReceiptNo;
  EditText etDepotPassword;
  APIFb apiFb;
  Constant constant = new Constant();
  /**
   * Shared by the login and save tasks. The login task dismisses its dialog before it starts the
   * save task, which then creates a new one, so only one dialog is showing at a time.
   */
  ProgressDialog pDialog;
  SimbanicFunction simbahelper = new SimbanicFunction(this);
  /**
   * Set from the selected depot's user ID. It stays 0 while the "Select Depot" placeholder is
   * chosen, and 0 is then sent to the server as is.
   */
  int depotID = 0;
  /**
   * Remembers the depot spinner position so that selectDepot can restore it when it rebinds the
   * adapter.
   */
  int spinnerPosition = 0;
  int spnPaymentMethodPosition = 0;
  /**
   * Filled in by the save button's click handler and read later by apiRequestSavePayment on its
   * background thread, so the upload sends the values from the moment of the click.
   */
  String selected_method, cheque_no, bank_name, entered_amount, entered_receipt_no;
  /**
   * Written by whichever task parsed a response last and shown in failure toasts. If parsing
   * throws before it is assigned, it keeps its earlier value, or null on the first attempt.
   */
  String message;
  /**
   * Written on the background thread of apiRequestPayment and read in its onPostExecute.
   */
  double totalPayment = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.payment_activity);

    session = new SessionManager(getApplicationContext());
    cd = new ConnectionDetector(getApplicationContext());
    apiFb = new APIFb(getApplicationContext());
    appFunction = new AppFunction();
    spnSelectDepot = (Spinner) findViewById(R.id.select_depot);
    spnPaymentMethod = (Spinner) findViewById(R.id.payment_method);
    tvTotalPayment = (TextView) findViewById(R.id.total_payment);
    etEnterAmount = (EditText) findViewById(R.id.enter_amount);
    etChequeNo = (EditText) findViewById(R.id.cheque_no);
    etBankName = (EditText) findViewById(R.id.bank_name);
    etReceiptNo = (EditText) findViewById(R.id.receipt_no);
    etDepotPassword = (EditText) findViewById(R.id.depot_password);
    btnSavePayment = (Button) findViewById(R.id.btn_save_payment);

    // All three setup calls need the views found above, because each one binds adapters or
    // listeners to them.
    selectDepot();
    selectPaymentMethod();
    savePayment();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.activity_main_actions, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle presses on the action bar items
    switch (item.getItemId()) {
      case R.id.action_home:
        SimbanicHome();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public void SimbanicHome() {
    Intent i = new Intent(this, DashboardActivity.class);
    startActivity(i);
  }

  public void selectDepot() {

    List<Depot> depots = new ArrayList<Depot>();
    // The placeholder takes position 0, so the depots from the database start at position 1, and
    // choosing the placeholder yields depotID 0.
    depots.add(new Depot(0, "Select Depot"));
    depots.addAll(simbahelper.getDepots());
    ArrayAdapter<Depot> dataAdapter = new ArrayAdapter<Depot>(this,
            android.R.layout.simple_spinner_item, depots);

    dataAdapter
            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spnSelectDepot.setAdapter(dataAdapter);
    spnSelectDepot.setSelection(spinnerPosition);
    // Android also reports the spinner's initial selection through this listener, so a balance
    // lookup runs as soon as the screen opens, even with only the placeholder selected.
    spnSelectDepot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> parent, View view,
                                 int position, long id) {

        Depot depot = (Depot) parent.getItemAtPosition(position);
        depotID = depot.getUserID();
        Log.e("dep", String.valueOf(depotID));
        spinnerPosition = position;
        // Load the outstanding payment of the selected depot
        apiRequestPayment apiRequestPayment = new apiRequestPayment();
        apiRequestPayment.execute();

      }

      public void onNothingSelected(AdapterView<?> arg0) {

      }
    });

  }

  public void selectPaymentMethod() {
    spnPaymentMethod.setSelection(spnPaymentMethodPosition);
    spnPaymentMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        spnPaymentMethodPosition = position;
        Log.e("Payment Spinner", String.valueOf(spnPaymentMethodPosition));
        // Only positions 0 and 1 are handled. Any other position leaves the cheque fields as they
        // were, and hiding them does not clear their text.
        if (spnPaymentMethodPosition == 0) {
          hideChequePayment();
        } else if (spnPaymentMethodPosition == 1) {
          showChequePayment();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

  }

  public void showChequePayment() {
    etChequeNo.setVisibility(View.VISIBLE);
    etBankName.setVisibility(View.VISIBLE);
  }

  public void hideChequePayment() {
    etChequeNo.setVisibility(View.GONE);
    etBankName.setVisibility(View.GONE);
  }

  public void savePayment() {
    btnSavePayment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        String depot_password = etDepotPassword.getText().toString().trim();
        entered_amount = etEnterAmount.getText().toString().trim();
        entered_receipt_no = etReceiptNo.getText().toString().trim();
        // The spinner's display text is sent to the server as the payment method.
        selected_method = spnPaymentMethod.getSelectedItem().toString();
        // These are read even when the fields are hidden, so a cash payment still sends any cheque
        // or bank text typed earlier. They are not part of the required-field check.
        cheque_no = etChequeNo.getText().toString().trim();
        bank_name = etBankName.getText().toString().trim();
        // Check for empty data in the form
        if (!depot_password.isEmpty() && !entered_amount.isEmpty() && !entered_receipt_no.isEmpty()) {

          Boolean isInternetPresent = cd.isOnline();
          if (isInternetPresent) {
            // make HTTP requests
            apiRequestDepotLogin apiRequestDepotLogin = new apiRequestDepotLogin();
            // The password goes into a background task because the network call must not run on
            // the UI thread.
            apiRequestDepotLogin.execute(String.valueOf(depotID), depot_password);

          } else {
            Toast.makeText(getApplicationContext(),
                    "Please Check your internet connection", Toast.LENGTH_LONG)
                    .show();

          }
        } else {
          // Prompt user to enter details
          Toast.makeText(getApplicationContext(),
                  "Please Complete All Fields.", Toast.LENGTH_LONG).show();
        }

      }
    });

  }

  public String checkDepotLogin(String identity, String password) {

    ServiceHandler sh = new ServiceHandler();

    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
    // Both identity and simbanic_user_id carry the depotID field, which the caller also passes as
    // the first argument.
    nameValuePair.add(new BasicNameValuePair("identity", String.valueOf(depotID)));
    nameValuePair.add(new BasicNameValuePair("password", password));
    nameValuePair.add(new BasicNameValuePair("simbanic_user_id", String.valueOf(depotID)));

    // Making a request to url and getting response
    String jsonStr = sh.makeServiceCall(Constant.URL_LOGIN,
            2, nameValuePair);

    Log.e("Response", String.valueOf(jsonStr));
    // A null response turns into an empty string, which the JSON parse in the login task rejects,
    // so the login counts as failed.
    return jsonStr != null ? jsonStr : "";

  }

  private class apiRequestSavePayment extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      pDialog = new ProgressDialog(PaymentActivity.this);
      pDialog.setMessage("Please wait...");
      pDialog.setCancelable(false);
      pDialog.show();

    }

    @Override
    protected String doInBackground(String... params) {

      // Creating service handler class instance
      ServiceHandler sh = new ServiceHandler();

      List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
      nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
      nameValuePair.add(new BasicNameValuePair("depot_id", String.valueOf(depotID)));
      nameValuePair.add(new BasicNameValuePair("amount", entered_amount));
      nameValuePair.add(new BasicNameValuePair("method", selected_method));
      nameValuePair.add(new BasicNameValuePair("receipt_no", entered_receipt_no));
      nameValuePair.add(new BasicNameValuePair("cheque_no", cheque_no));
      nameValuePair.add(new BasicNameValuePair("bank_name", bank_name));

      // Making a request to url and getting response
      String jsonStr = sh.makeServiceCall(Constant.URL_CUSTOMER_PAYMENT,
              2, nameValuePair);

      // An empty string here makes the JSONObject constructor in onPostExecute throw. The
      // exception is caught and printed, so no toast appears and the screen stays open.
      return jsonStr != null ? jsonStr : "";

    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);

      if (pDialog.isShowing()) {
        pDialog.dismiss();
      }

      try {

        JSONObject jsonObj = new JSONObject(result);
        // Boolean.valueOf(String) is true only for "true" in any letter case. A status of "1" or
        // "yes" is treated as a failure.
        Boolean status = Boolean.valueOf(jsonObj.getString("status"));
        message = jsonObj.getString("message");
        if (status) {
          Toast.makeText(getApplicationContext(),
                  "Thank You. " + session.getUserName(), Toast.LENGTH_SHORT).show();
          // This Activity is not finished here, so pressing back from the dashboard returns to the
          // filled-in form.
          Intent intent = new Intent(PaymentActivity.this, DashboardActivity.class);
          startActivity(intent);
        } else {
          Toast.makeText(getApplicationContext(),
                  message, Toast.LENGTH_LONG).show();
        }

      } catch (JSONException e) {
        e.printStackTrace();

      }
    }

  }

  private class apiRequestDepotLogin extends AsyncTask<String, Void, Boolean> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      pDialog = new ProgressDialog(PaymentActivity.this);
      pDialog.setMessage("Please wait...");
      pDialog.setCancelable(false);
      pDialog.show();

    }

    @Override
    protected Boolean doInBackground(String... params) {

      String result = checkDepotLogin(params[0], params[1]);

      // Stays false unless the response parses and its status is "true". That covers an empty
      // response, malformed JSON or a missing "status" or "message" key.
      Boolean b = false;
      try {
        JSONObject jsonObj = new JSONObject(result);
        Boolean status = Boolean.valueOf(jsonObj.getString("status"));
        // Assigned on the worker thread and read by onPostExecute. AsyncTask runs onPostExecute
        // after doInBackground, so it sees this value.
        message = jsonObj.getString("message");
        b = status;

      } catch (JSONException e) {
        e.printStackTrace();

      }
      return b;

    }

    @Override
    protected void onPostExecute(Boolean result) {
      super.onPostExecute(result);

      if (pDialog.isShowing()) {
        pDialog.dismiss();
      }
      // The save task starts only after a successful login, which keeps the two requests in order.
      if (result) {
        apiRequestSavePayment apiRequestSavePayment = new apiRequestSavePayment();
        apiRequestSavePayment.execute();
      } else {
        Toast.makeText(getApplicationContext(),
                message, Toast.LENGTH_LONG).show();
      }

    }
  }

  private class apiRequestPayment extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

      // Creating service handler class instance
      ServiceHandler sh = new ServiceHandler();

      List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
      nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
      nameValuePair.add(new BasicNameValuePair("depot_id", String.valueOf(depotID)));
      Log.e("nameValuePair", String.valueOf(nameValuePair));
      // Making a request to url and getting response
      String jsonStr = sh.makeServiceCall(Constant.URL_GET_DEPOT_PAYMENT,
              1, nameValuePair);
      // Resetting before each lookup means a false status, a null response or a JSON error all
      // leave 0 instead of the previous depot's balance.
      totalPayment = 0;

      if (jsonStr != null) {
        try {
          JSONObject jsonObj = new JSONObject(jsonStr);
          Boolean status = Boolean.valueOf(jsonObj.getString("status"));
          // The message is read but not used. It still throws if the key is missing, which skips
          // the data parse and leaves totalPayment at 0.
          jsonObj.getString("message");
          if (status) {
            // The "data" value is read as a string and parsed again, so it may arrive either as a
            // nested object or as a JSON-encoded string.
            JSONObject jsonDataObj = new JSONObject(jsonObj.getString("data"));
            // totalPayment is reset before each lookup, so if status is false or the call or
            // parsing fails, the label shows 0 rather than the previous depot's amount.
            totalPayment = Double.parseDouble(jsonDataObj.getString("outstanding_payment"));

          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      return jsonStr;

    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      // Runs on the UI thread after doInBackground. For a balance of 1500 the label reads "Total
      // Payment: 1500.0", because String.valueOf on a double always adds a decimal part.
      tvTotalPayment.setText("Total Payment: "  + String.valueOf(totalPayment));

      Log.e("Result", String.valueOf(result));

    }
  }

}
