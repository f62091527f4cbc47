/*
 * Shows one prescription invoice: its id, the patient's mobile number and the products given,
 * fetched from a web service. onCreate reads prescription_id and an optional type marker from the
 * launching intent and writes the id into the header. It then starts
 * apiRequestPrescriptionProducts, which shows a progress dialog and calls
 * displayPrescriptionProductList off the UI thread. Back on the UI thread it builds one block of
 * TextViews per product inside llprescrionProducts. Back returns to a new
 * PrescriptionInvoiceActivity.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Constant;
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

public class PrescriptionInvoiceViewActivity extends AppCompatActivity {

    Boolean status;
    ProgressDialog pDialog;
    /**
     * prescription_id comes from the intent. id is scratch space for each product and becomes that
     * product's name view id.
     */
    int prescription_id,id;
    /**
     * This fixed value is sent as user_id with every request; it is not read from a session.
     */
    int user_id = 948;
    /**
     * Defaults to "prescription" and is replaced in onCreate when the intent carries a "type" key.
     */
    String type = "prescription";
    JSONArray jsonPrescriptionData;
    int productsLength;
    TextView tvPrescriptionID,tvMobileNo;
    /**
     * The arrays are sized to the product count. tvRxQty[i] stays null for a product with no
     * retailer quantity.
     */
    TextView[] tvProductName,tvRxQty,tvGivenQty;
    EditText[] etProductQuantity;
    LinearLayout llprescrionProducts;
    String product_name;
    String message;
    String retailer_quantity;
    String jsonPrescriptionProducts;
    String mobile_no;
    String product_quantity;
    Constant constant=new Constant();
    Internet internet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_invoice_view);

        tvPrescriptionID = (TextView) findViewById(R.id.prescription_id);
        tvMobileNo=(TextView) findViewById(R.id.mobile_no);
        internet = new Internet();
        if (ConnectivityDetector.IS_INTERNET_AVAILABLE(this))
        {
            internet.setIsInternet(true);
        }
        else
        {
            internet.setIsInternet(false);
        }
        Intent intent = getIntent();
        Bundle bundle=intent.getExtras();

        // The extra must be a String holding an integer, which is how the list screen passes it.
        prescription_id = Integer.parseInt(bundle.getString("prescription_id"));
        // Only the presence of the key matters; its value is ignored.
        if (bundle.containsKey("type")){
           type="missive_prescription";
        }
        Log.e("Type",type);

        llprescrionProducts = (LinearLayout) findViewById(R.id.prescrion_products);

        // The header is filled before the request, so the id shows while the products load.
        displayPrescription();
        apiRequestPrescriptionProducts api=new apiRequestPrescriptionProducts();
        api.execute();
    }


    @Override
    public void onBackPressed() {
        // Back starts a new list activity, which reloads the invoices, and finishes this screen.
        Intent i = new Intent(PrescriptionInvoiceViewActivity.this, PrescriptionInvoiceActivity.class);
        startActivity(i);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
     * Unlike the list screen, this does not call finish, so Back from the dashboard returns here.
     */
    public void SimbanicHome() {
        Intent i = new Intent(PrescriptionInvoiceViewActivity.this, DashboardActivity.class);
        startActivity(i);

    }
    
    public void displayPrescription(){
        
        // append adds after any text the layout gives the view, so a label there stays as a
        // prefix.
        tvPrescriptionID.append(String.valueOf(prescription_id));
        
    }
    
    /**
     * Sends three pairs: user_id, type and prescription_id. A null reply becomes "", and new
     * JSONObject("") then throws JSONException, which the outer catch swallows, leaving only the
     * header.
     */
    public  String displayPrescriptionProductList(){
        ServiceHandler sh = new ServiceHandler();

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
        nameValuePair.add(new BasicNameValuePair("type", type));
        nameValuePair.add(new BasicNameValuePair("prescription_id", String.valueOf(prescription_id)));
        Log.e("Test",String.valueOf(nameValuePair));
        jsonPrescriptionProducts=sh.makeServiceCall(constant.URL_GET_PRESCRIPTION_INVOICE_PRODUCTS, 2, nameValuePair);

        Log.i("Loging", String.valueOf(jsonPrescriptionProducts));

        return jsonPrescriptionProducts != null ? jsonPrescriptionProducts : "";
    }
    
    private class apiRequestPrescriptionProducts extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(PrescriptionInvoiceViewActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            return displayPrescriptionProductList();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is dismissed before parsing, so it closes even when parsing fails.
            if (pDialog.isShowing())
                pDialog.dismiss();

            try {

                JSONObject jsonObj = new JSONObject(result);

                // Same rule as the list screen: only "true", in any letter case, counts as
                // success.
                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");

                Log.e("status", String.valueOf(status));
                Log.e("message", String.valueOf(message));

                if (status) {

                    try {
                        // The detail object is optional; when it is absent, the mobile number view
                        // is hidden.
                        if(jsonObj.has("prescription_detail")){

                            JSONObject jsonPrescriptionObj = jsonObj.getJSONObject("prescription_detail");
                            mobile_no = jsonPrescriptionObj.getString("mobile_no");
                            // append adds the number after the view's existing text.
                            tvMobileNo.append(mobile_no);

                            tvMobileNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                    // ACTION_DIAL only opens the dialer with the number filled in;
                                    // it does not place the call. The "+" is added here, so a
                                    // stored "123" dials tel:+123.
                                    callIntent.setData(Uri.parse("tel:+"+mobile_no));
                                    startActivity(callIntent);
                                }
                            });
                        }else
                            tvMobileNo.setVisibility(View.GONE);



                        // data is read whether or not the detail was present. If it is missing,
                        // the inner catch leaves the header and number in place.
                        jsonPrescriptionData = jsonObj.getJSONArray("data");
                            productsLength = jsonPrescriptionData.length();

                        etProductQuantity = new EditText[productsLength];
                        tvProductName=new TextView[productsLength];
                        tvRxQty=new TextView[productsLength];
                        tvGivenQty=new TextView[productsLength];

                        for (int i = 0; i < jsonPrescriptionData.length(); i++) {

                            JSONObject jsonData = jsonPrescriptionData.getJSONObject(i);

                            // For example, name "Syrup", packing_size "100" and unit "ml" give
                            // "Syrup 100 ml".
                            product_name = jsonData.getString("name")+" "+jsonData.getString("packing_size")+" "+jsonData.getString("unit");
                            product_quantity = jsonData.getString("quantity");


                            // An empty string marks "no retailer quantity" and controls both
                            // creating and adding the Rx row.
                            if (jsonData.has("retailer_quantity")){
                                retailer_quantity=jsonData.getString("retailer_quantity");
                            }else {
                                retailer_quantity="";
                            }

                            id = Integer.parseInt(jsonData.getString("id"));


                            tvProductName[i]=new TextView(PrescriptionInvoiceViewActivity.this);
                            tvProductName[i].setText(product_name);
                            tvProductName[i].setId(id);
                            tvProductName[i].setTextColor(Color.parseColor("#7a518c"));

                            if (!retailer_quantity.equals("")) {
                                tvRxQty[i] = new TextView(PrescriptionInvoiceViewActivity.this);
                                tvRxQty[i].setText("Rx.Qty :" + retailer_quantity);

                                // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so
                                // the LinearLayout parent accepts it. The margins are in pixels:
                                // 30 left, 10 above and 10 below.
                                TableLayout.LayoutParams params = new TableLayout.LayoutParams();
                                params.setMargins(30, 10, 0, 10);
                                tvRxQty[i].setLayoutParams(params);

                            }

                            tvGivenQty[i]=new TextView(PrescriptionInvoiceViewActivity.this);
                            tvGivenQty[i].setText("Given Qty :"+product_quantity);

                            TableLayout.LayoutParams paramsQty = new TableLayout.LayoutParams();
                            // The 40-pixel bottom margin on the last line of each product
                            // separates one product block from the next.
                            paramsQty.setMargins(30, 10, 0, 40);
                            tvGivenQty[i].setLayoutParams(paramsQty);

                            // Views are added in the order name, Rx quantity if present, then
                            // given quantity.
                            llprescrionProducts.addView(tvProductName[i]);

                            if (!retailer_quantity.equals("")) {
                                llprescrionProducts.addView(tvRxQty[i]);
                            }

                            llprescrionProducts.addView(tvGivenQty[i]);


                        }
                    } catch (JSONException e) {
                        // Product blocks added before the error stay on screen.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                // Catches a reply that cannot be parsed, including the "" returned for a null
                // reply.
                e.printStackTrace();
            }
        }
    }

}
