/*
 * Builds a quantity-entry form from the signed-in user's locally stored products, then sends the
 * filled-in quantities and the customer name to the OTC prescription endpoint. displayProductList
 * reads the products through simbahelper and adds a label and a numeric field for each one. The
 * done button's handler walks the same product list in the same order, so index i ties each
 * product to its field. The handler stores the result in jsonSendArray, which
 * callOTCPrescriptionProducts reads on the background thread of apiRequestOTCPrescription.
 * onPostExecute parses the reply's status and message, opening the prescription list on success or
 * showing the message otherwise.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.ConnectivityDetector;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.Model.Product;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtcProductActivity extends AppCompatActivity {

    Constant constant;
    Button btnOK;
    JSONArray jsonSendArray;
    SimbanicFunction simbahelper;
    SessionManager session;
    ProgressDialog pDialog;
    /**
     * Set from the server reply in onPostExecute; shown to the user when status is false.
     */
    String message;
    Boolean status;
    LinearLayout llDisplayProductList;
    /**
     * Scratch values overwritten for every product in the click loop, so after the loop they hold
     * only the last product's data.
     */
    int product_id;
    String product_name, packing_size, unit, price, mrp, product_quantity;
    EditText etCustomerName;
    /**
     * Number of stored products; it gates both building the form and sending it.
     */
    int productLength;

    /**
     * Connectivity is sampled once here at creation and not refreshed afterwards.
     */
    Internet internet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otc_product);

        simbahelper = new SimbanicFunction(getApplicationContext());

        session = new SessionManager(getApplicationContext());

        internet = new Internet();
        if (ConnectivityDetector.IS_INTERNET_AVAILABLE(this)) {
            internet.setIsInternet(true);
        }
        else {
            internet.setIsInternet(false);
        }
        llDisplayProductList = (LinearLayout) findViewById(R.id.displayProductList);
        etCustomerName = (EditText) findViewById(R.id.customer_name);
        btnOK = (Button) findViewById(R.id.btnDone);

        // Must run after the findViewById calls, because it adds views into llDisplayProductList
        // and attaches the listener to btnOK.
        displayProductList();
    }

    public void displayProductList() {
        final List<Product> allProducts = simbahelper.getAllProducts(session.getUserID());
        productLength = allProducts.size();
        // With no products, no fields are built and no click listener is attached, so pressing the
        // done button does nothing.
        if(productLength>0) {
            // Both arrays are sized to the product count; slot i holds the views for the i-th
            // product in allProducts, and the click handler depends on that same order.
            final EditText[] etProductQuantity = new EditText[productLength];
            TextView[] tvProductName = new TextView[productLength];
            int i = 0;
            for(Product product : allProducts) {
                tvProductName[i] = new TextView(this);
                tvProductName[i].setText(product.getProductName() +
                                " " + product.getProductPackingSize() +
                                " " + product.getProductUnit());
                // The label and the field both take the product ID as their view id; the handler
                // finds fields by array index, not by id.
                tvProductName[i].setId(product.getProductID());
                tvProductName[i].setTextColor(Color.parseColor("#7a518c"));
                tvProductName[i].setTypeface(null, Typeface.BOLD);
                etProductQuantity[i] = new EditText(this);
                etProductQuantity[i].setId(product.getProductID());
                // Pre-fills the field with the quantity already stored for the product.
                etProductQuantity[i].setText(product.getProductQuantity());
                etProductQuantity[i].setHint("Enter Qty");
                etProductQuantity[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                TableLayout.LayoutParams params = new TableLayout.LayoutParams();
                params.setMargins(10, 10, 10, 20); //left, top, right, bottom
                etProductQuantity[i].setLayoutParams(params);

                llDisplayProductList.addView(tvProductName[i]);
                llDisplayProductList.addView(etProductQuantity[i]);
                i++;
            }
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(productLength>0) {
                        // A fresh array on each press, so pressing again does not repeat entries
                        // from earlier presses.
                        jsonSendArray = new JSONArray();
                        int i = 0;
                        try {
                            for (Product product : allProducts) {
                                product_id = product.getProductID();
                                product_name = product.getProductName();
                                packing_size = product.getProductPackingSize();
                                unit = product.getProductUnit();
                                price = product.getProductPrice();
                                mrp = product.getProductMrp();
                                // Trimmed so spaces alone count as blank. For example, fields "2",
                                // "" and " 5 " give two entries, with quantities "2" and "5".
                                product_quantity = etProductQuantity[i].getText().toString().trim();

                                if (product_quantity != null && !product_quantity.isEmpty()) {
                                    JSONObject jsonSendObj = new JSONObject();
                                    // Each entry records the current user as created_by and copies
                                    // the product details from the local record; quantity is sent
                                    // as the typed text.
                                    jsonSendObj.put("created_by", session.getUserID());
                                    jsonSendObj.put("product_id", product_id);
                                    jsonSendObj.put("name", product_name);
                                    jsonSendObj.put("packing_size", packing_size);
                                    jsonSendObj.put("unit", unit);
                                    jsonSendObj.put("price", price);
                                    jsonSendObj.put("mrp", mrp);
                                    jsonSendObj.put("quantity", product_quantity);
                                    jsonSendArray.put(jsonSendObj);
                                }
                                i++;
                            }
                            Log.e("jsonSendArray", String.valueOf(jsonSendArray));
                            // A new task for each press, since an AsyncTask instance can be
                            // executed only once.
                            apiRequestOTCPrescription api = new apiRequestOTCPrescription();
                            api.execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs the upload off the UI thread: onPreExecute shows a blocking dialog, doInBackground
     * makes the network call, and onPostExecute handles the reply back on the UI thread.
     */
    private class apiRequestOTCPrescription extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(OtcProductActivity.this);
            pDialog.setMessage("Please wait...");
            // Not cancellable, so the user cannot dismiss the dialog while the request is in
            // flight.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            return callOTCPrescriptionProducts();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so it closes whether the reply succeeds,
            // fails or cannot be parsed.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            try {
                JSONObject jsonObj = new JSONObject(result);

                // Boolean.valueOf gives true only for the text "true", ignoring case; any other
                // value, such as "1", counts as failure.
                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");

                Log.e("status", String.valueOf(status));
                Log.e("message", String.valueOf(message));

                if (status) {
                    // on success open the OTC prescription list
                    Toast.makeText(getApplicationContext(), "Thank You. " + session.getUserName(), Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(OtcProductActivity.this, OtcPrescriptionListActivity.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called on the background thread; it posts user_id, customer_name and the prescriptions array
     * as JSON text, and returns the raw response for onPostExecute to parse.
     */
    public String callOTCPrescriptionProducts() {
        ServiceHandler sh = new ServiceHandler();
        // The 2 is only an initial capacity; the list grows to hold three pairs.
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
        nameValuePair.add(new BasicNameValuePair("customer_name", etCustomerName.getText().toString().trim()));
        nameValuePair.add(new BasicNameValuePair("prescriptions", String.valueOf(jsonSendArray)));
        Log.e("send prescriptions", String.valueOf(nameValuePair));
        String jsonStr = sh.makeServiceCall(Constant.URL_OTC_PRESCRIPTION, 2, nameValuePair);
        Log.e("response", jsonStr);
        return jsonStr;
    }
}
