/*
 * Shows the products of one prescription, received as a JSON string in an intent extra, and lets
 * the user enter a given quantity for each before sending them to the server. displayProducts
 * parses the string and adds a name label, a prescribed-quantity label and a numeric input to the
 * layout for every entry of the "data" array. It also wires the submit button. The click handler
 * checks that every input is filled, builds jsonSendArray from the parsed rows plus the typed
 * quantities, and starts the AsyncTask. That task posts the array through
 * callPrescriptionInvoiceProducts and opens the invoice list when the reply's status is true.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.ConnectivityDetector;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewInvoiceActivity extends AppCompatActivity {
    TextView tvDoctorName, tvPrescriptionID, tvCode, tvDetail, tvProductName[], tvProductQuantity[];
    String prescription_products, responsePrescriptions;
    String product_name, product_quantity, packing_size, unit, price, mrp;
    String productQuantity, message, code, detail;
    int prescription_id, product_id, doctor_id, retailer_id, productsLength;

    /**
     * jsonPrescriptionData is read both when the rows are drawn and when they are submitted.
     * jsonSendArray is rebuilt on each valid click and read later on the background thread.
     */
    JSONArray jsonPrescriptionData, jsonSendArray = new JSONArray();
    Button btnPrescriptions;
    LinearLayout llPrescriptions;
    JSONObject jsonProductsObj;
    SessionManager session;
    SimbanicFunction simbahelper = new SimbanicFunction(this);
    private ProgressDialog pDialog;
    EditText etQuantity[];
    /**
     * validate is a field, so it keeps its value between clicks; it starts false.
     */
    Boolean status, validate = false;
    ConnectionDetector cd;
    Internet internet;
    Constant constant = new Constant();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_invoice);
        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        internet = new Internet();
        // Stores connectivity only as it is at creation; the submit handler checks again through
        // cd.isOnline() on each click.
        if (ConnectivityDetector.IS_INTERNET_AVAILABLE(this)) {
            // Connected to internet
            internet.setIsInternet(true);
        } else {
            // Not connected to the internet
            internet.setIsInternet(false);
        }

        llPrescriptions = (LinearLayout) findViewById(R.id.view_prescription_product);
        btnPrescriptions = (Button) findViewById(R.id.btn_prescriptionProduct);
        tvDoctorName = (TextView) findViewById(R.id.doctor_name);
        tvPrescriptionID = (TextView) findViewById(R.id.prescription_id);
        tvCode = (TextView) findViewById(R.id.code);
        tvDetail = (TextView) findViewById(R.id.detail);

        Intent intent = getIntent();
        // The launching intent must carry the "prescription_products" extra, because its value is
        // used directly and logged.
        prescription_products = intent.getExtras().getString("prescription_products");
        Log.e("prescriptionPProducts", prescription_products);

        displayProducts();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity stays on the back stack and a new
        // CreateInvoiceActivity is started on top of it.
        Intent i = new Intent(this, CreateInvoiceActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // action with ID action_home was selected
            case R.id.action_home:
                // Returning true marks the home item as handled; other items fall through to the
                // default handling.
                SimbanicHome();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    public void SimbanicHome() {
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);
    }

    public void displayProducts() {
        // Counts characters of the raw JSON string, not products, so an empty extra shows the
        // "Record Not Found." toast.
        productsLength = prescription_products.length();
        if (productsLength > 0) {
            // The view arrays are sized by that character count; only the first
            // jsonPrescriptionData.length() slots are filled and read.
            tvProductName = new TextView[productsLength];
            tvProductQuantity = new TextView[productsLength];
            etQuantity = new EditText[productsLength];

            try {
                // Expects an object with a "data" array and an optional "prescription_detail"
                // object; any missing key ends the whole method in the catch below.
                jsonProductsObj = new JSONObject(prescription_products);
                jsonPrescriptionData = jsonProductsObj.getJSONArray("data");

                for (int i = 0; i < jsonPrescriptionData.length(); i++) {

                    JSONObject jsonData = jsonPrescriptionData.getJSONObject(i);
                    // IDs arrive as strings and are parsed, so a non-numeric value throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    prescription_id = Integer.parseInt(jsonData.getString("prescription_id"));
                    product_id = Integer.parseInt(jsonData.getString("product_id"));
                    product_name = jsonData.getString("name");
                    packing_size = jsonData.getString("packing_size");
                    unit = jsonData.getString("unit");
                    product_quantity = jsonData.getString("quantity");
                    // prescription_id and doctor_id are overwritten on each pass, so after the
                    // loop they hold the last row's values, e.g. the third row's with three rows.
                    doctor_id = Integer.parseInt(jsonData.getString("created_by"));

                    //product name
                    tvProductName[i] = new TextView(ViewInvoiceActivity.this);
                    tvProductName[i].setText(product_name + " " + packing_size + " " + unit);
                    // All three views of a row get the same id, the product_id.
                    tvProductName[i].setId(product_id);
                    tvProductName[i].setTypeface(null, Typeface.BOLD);
                    tvProductName[i].setTextColor(Color.parseColor("#7a518c"));
                    tvProductName[i].setTextSize(17);

                    //rx quantity
                    tvProductQuantity[i] = new TextView(ViewInvoiceActivity.this);
                    tvProductQuantity[i].setText("Rx. Qty: " + product_quantity);
                    tvProductQuantity[i].setTextSize(18);
                    tvProductQuantity[i].setId(product_id);
                    tvProductQuantity[i].setTypeface(null, Typeface.BOLD);
                    TableLayout.LayoutParams paramsrx = new TableLayout.LayoutParams();
                    paramsrx.setMargins(30, 10, 10, 20);
                    tvProductQuantity[i].setLayoutParams(paramsrx);

                    // given quantity
                    etQuantity[i] = new EditText(ViewInvoiceActivity.this);
                    etQuantity[i].setId(product_id);
                    etQuantity[i].setHint("Enter Given Qty");
                    etQuantity[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    TableLayout.LayoutParams params = new TableLayout.LayoutParams();
                    params.setMargins(20, 10, 10, 20);
                    etQuantity[i].setLayoutParams(params);

                    //Add to linear layout
                    llPrescriptions.addView(tvProductName[i]);
                    llPrescriptions.addView(tvProductQuantity[i]);
                    llPrescriptions.addView(etQuantity[i]);
                }

                // The code and detail labels are appended to only when the server included
                // "prescription_detail".
                if (jsonProductsObj.has("prescription_detail")) {
                    JSONObject jsonPrescriptionObj = jsonProductsObj.getJSONObject("prescription_detail");
                    detail = jsonPrescriptionObj.getString("detail");
                    code = jsonPrescriptionObj.getString("code");
                    tvCode.append(code);
                    tvDetail.append(detail);
                }
                tvPrescriptionID.append(String.valueOf(prescription_id));
                // The doctor's name is looked up locally from the created_by of the last row.
                tvDoctorName.append(simbahelper.getUserName(doctor_id));

                btnPrescriptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When offline, the button is never disabled and only a toast is shown.
                        if (cd.isOnline()) {
                            btnPrescriptions.setEnabled(false);
                            // Stops at the first empty field. Example: with inputs "5", "", "3",
                            // validate becomes true, then false, and the loop breaks. With no
                            // rows, validate keeps its earlier value.
                            for (int k = 0; k < jsonPrescriptionData.length(); k++) {
                                productQuantity = etQuantity[k].getText().toString().trim();
                                if (productQuantity == null || productQuantity.isEmpty()) {
                                    validate = false;
                                    break;
                                } else {
                                    validate = true;
                                }
                            }

                            try {
                                if (validate) {
                                    btnPrescriptions.setEnabled(true);
                                    // A new array on every submit keeps rows from an earlier click
                                    // from being sent twice.
                                    jsonSendArray = new JSONArray();

                                    for (int k = 0; k < jsonPrescriptionData.length(); k++) {
                                        JSONObject jsonData = jsonPrescriptionData.getJSONObject(k);
                                        // retailer_id is taken from each row's created_by, the
                                        // same key used for doctor_id when drawing.
                                        retailer_id = Integer.parseInt(jsonData.getString("created_by"));
                                        prescription_id = Integer.parseInt(jsonData.getString("prescription_id"));
                                        product_id = Integer.parseInt(jsonData.getString("product_id"));
                                        product_name = jsonData.getString("name");
                                        packing_size = jsonData.getString("packing_size");
                                        unit = jsonData.getString("unit");
                                        price = jsonData.getString("price");
                                        mrp = jsonData.getString("mrp");
                                        product_quantity = jsonData.getString("quantity");
                                        // Re-reads the input for row k; the array index matches
                                        // the row index because both loops walk
                                        // jsonPrescriptionData in the same order.
                                        productQuantity = etQuantity[k].getText().toString().trim();

                                        if (productQuantity != null && !productQuantity.isEmpty()) {
                                            JSONObject jsonSendObj = new JSONObject();
                                            jsonSendObj.put("created_by", session.getUserID());
                                            jsonSendObj.put("retailer_id", retailer_id);
                                            jsonSendObj.put("product_id", product_id);
                                            jsonSendObj.put("prescription_id", prescription_id);
                                            jsonSendObj.put("name", product_name);
                                            jsonSendObj.put("packing_size", packing_size);
                                            jsonSendObj.put("unit", unit);
                                            jsonSendObj.put("price", price);
                                            jsonSendObj.put("mrp", mrp);
                                            // The prescribed quantity is sent as retailer_quantity
                                            // and the typed amount as quantity.
                                            jsonSendObj.put("retailer_quantity", product_quantity);
                                            jsonSendObj.put("quantity", productQuantity);
                                            jsonSendArray.put(jsonSendObj);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A JSON error while building the payload is treated like an
                                // incomplete form, so no request is sent.
                                validate = false;
                            }

                            // Every branch re-enables the button, so a failed check lets the user
                            // correct fields and try again.
                            if (validate) {
                                btnPrescriptions.setEnabled(true);
                                apiRequestPrescriptionInvoiceProducts api = new apiRequestPrescriptionInvoiceProducts();
                                api.execute();
                            } else {
                                btnPrescriptions.setEnabled(true);
                                Toast.makeText(getApplicationContext(), "Please Complete all Fields", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Record Not Found.", Toast.LENGTH_LONG).show();
        }
    }

    private class apiRequestPrescriptionInvoiceProducts extends AsyncTask<String, Void, String> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, which blocks the screen until onPostExecute dismisses
            // it.
            pDialog = new ProgressDialog(ViewInvoiceActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and reads prescription_id and jsonSendArray as they were
            // left by the click handler.
            return callPrescriptionInvoiceProducts();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            try {
                JSONObject jsonObj = new JSONObject(result);
                // Boolean.valueOf on the string is true only for "true", ignoring case, so "1" or
                // "success" count as failure.
                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");

                Log.e("status", String.valueOf(status));
                Log.e("message", String.valueOf(message));

                if (status) {
                    Toast.makeText(getApplicationContext(), "Thank You. " + session.getUserName(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ViewInvoiceActivity.this, PrescriptionInvoiceActivity.class);
                    startActivity(intent);
                    // On success the activity is finished, so going back from the invoice list
                    // does not return here.
                    finish();
                } else {
                    // On failure the server's message is shown and the button stays usable for a
                    // retry.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String callPrescriptionInvoiceProducts() {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
        // prescription_id here is the value from the last row processed in the submit loop.
        nameValuePair.add(new BasicNameValuePair("prescription_id", String.valueOf(prescription_id)));
        // The whole product array is sent as one JSON-encoded form field.
        nameValuePair.add(new BasicNameValuePair("prescriptions", String.valueOf(jsonSendArray)));
        Log.e("Presccccc", String.valueOf(nameValuePair));

        // The result is passed straight to onPostExecute, which parses it as JSON; a malformed
        // reply is only logged there.
        responsePrescriptions = sh.makeServiceCall(Constant.URL_PRESCRIPTION_CODE_PRODUCTS, 2, nameValuePair);
        Log.e("Loging", responsePrescriptions);
        return responsePrescriptions;
    }
}
