/*
 * Shows the products of one OTC prescription. onCreate parses the prescription id from the
 * "otc_prescription_id" string extra, appends it to the header, and starts an AsyncTask. That task
 * posts user_id and the prescription id to the products endpoint through
 * displayOTCPrescriptionProductList. onPostExecute parses the JSON reply; when status is true, it
 * adds a name TextView and a quantity TextView for each product to a LinearLayout, and otherwise
 * it shows the server's message. Back reopens OtcPrescriptionListActivity, which fetches the list
 * again.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Constant;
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

public class OtcPrescriptionViewActivity extends AppCompatActivity {
    /**
     * Set once in onCreate from the intent extra, then read by the background request and by
     * displayPrescription.
     */
    int otc_prescription_id;
    String jsonPrescriptionProducts;
    JSONArray jsonPrescriptionData;
    ProgressDialog pDialog;
    String product_name;
    int user_id=948;
    String product_quantity;
    String retailer_quantity;
    int productsLength;
    int id;
    Boolean status;
    String message;
    String mobile_no;
    TextView tvGivenQty[];
    /**
     * Index i of tvProductName and tvGivenQty holds the views for product i; those two arrays are
     * sized to the product count in onPostExecute.
     */
    TextView tvRxQty[];
    EditText etProductQuantity[];
    TextView tvProductName[];
    TextView tvOTCPrescriptionID;
    TextView tvMobileNo;
    LinearLayout llOTCprescrionProducts;
    SessionManager session;
    Internet internet;
    Constant constant = new Constant();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otc_prescription_view);

        session = new SessionManager(getApplicationContext());
        // get content tag value
        tvOTCPrescriptionID = (TextView) findViewById(R.id.otc_prescription_id);

        internet = new Internet();
        if (ConnectivityDetector.IS_INTERNET_AVAILABLE(this)) {
            internet.setIsInternet(true);
        } else {
            internet.setIsInternet(false);
        }
        Intent intent = getIntent();
        // The extra must be present and hold an integer as text; the list screen supplies it as
        // the text of the tapped row's id view.
        otc_prescription_id = Integer.parseInt(intent.getExtras().getString("otc_prescription_id"));

        //find view by id
        llOTCprescrionProducts = (LinearLayout) findViewById(R.id.otc_prescrion_products);

        //method call
        displayPrescription();

        apiRequestPrescriptionProducts api = new apiRequestPrescriptionProducts();
        api.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflater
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
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }
    public void SimbanicHome() {
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);
    }
    public void displayPrescription() {
        // append keeps whatever text the layout gave this view and adds the id after it, so for id
        // 12 the number "12" follows the existing label.
        tvOTCPrescriptionID.append(String.valueOf(otc_prescription_id));

    }

    //Asynctask
    private class apiRequestPrescriptionProducts extends AsyncTask<String, Void, String> {
        /**
         * Same pattern as the list screen: a non-cancelable dialog covers the UI until
         * onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(OtcPrescriptionViewActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return displayOTCPrescriptionProductList();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            try {
                // result is never null here, because the request method maps null to an empty
                // string; an empty reply makes this constructor throw, the outer catch only prints
                // it, and no toast appears.
                JSONObject jsonObj=new JSONObject(result);
                status=Boolean.valueOf(jsonObj.getString("status"));
                message=jsonObj.getString("message");
                Log.e("status",String.valueOf(status));
                Log.e("message",String.valueOf(message));

                // Boolean.valueOf gives true only for "true" in any letter case, so any other
                // status value shows the server's message instead.
                if (status) {
                    // If a product fails to parse, the loop stops there; views already added for
                    // earlier products stay on screen.
                    try {
                        jsonPrescriptionData = jsonObj.getJSONArray("data");
                        productsLength = jsonPrescriptionData.length();
                        //make array depend upon length of json array
                        tvProductName = new TextView[productsLength];
                        tvGivenQty = new TextView[productsLength];

                        //looping json array data
                        for (int i = 0; i < jsonPrescriptionData.length(); i++) {
                            JSONObject jsonData = jsonPrescriptionData.getJSONObject(i);
                            // The display name joins three fields with spaces, so name
                            // "Paracetamol", packing_size "10" and unit "tab" give "Paracetamol 10
                            // tab".
                            product_name = jsonData.getString("name") + " " + jsonData.getString("packing_size") + " " + jsonData.getString("unit");
                            product_quantity = jsonData.getString("quantity");
                            id = Integer.parseInt(jsonData.getString("id"));

                            tvProductName[i] = new TextView(OtcPrescriptionViewActivity.this);
                            tvProductName[i].setText(product_name);
                            // The server's product id becomes the view id of the name TextView.
                            tvProductName[i].setId(id);
                            tvProductName[i].setTextColor(Color.parseColor("#7a518c"));

                            tvGivenQty[i] = new TextView(OtcPrescriptionViewActivity.this);
                            tvGivenQty[i].setText("Quantity :" + product_quantity);
                            // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the
                            // LinearLayout parent accepts it. The margins are 30 px left, 10 px
                            // top and 40 px bottom, which separate one product pair from the next.
                            TableLayout.LayoutParams paramsQty = new TableLayout.LayoutParams();
                            paramsQty.setMargins(30, 10, 0, 40);
                            tvGivenQty[i].setLayoutParams(paramsQty);

                            //adding view to linearLayout
                            llOTCprescrionProducts.addView(tvProductName[i]);
                            llOTCprescrionProducts.addView(tvGivenQty[i]);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getApplicationContext(),
                            message,Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only from doInBackground, so this blocking ServiceHandler call runs off the UI
     * thread; it posts user_id and otc_prescription_id using method code 1.
     */
    public String displayOTCPrescriptionProductList() {
        String response;
        ServiceHandler sh=new ServiceHandler();
        List<NameValuePair> nameValuePair=new ArrayList<>(2);
        nameValuePair.add(new BasicNameValuePair("user_id",String.valueOf(session.getUserID())));
        nameValuePair.add(new BasicNameValuePair("otc_prescription_id",String.valueOf(otc_prescription_id)));
        Log.e("Test",String.valueOf(nameValuePair));
        response=sh.makeServiceCall(constant.URL_GET_OTC_PRESCRIPTION_PRODUCTS,1,nameValuePair);
        Log.i("response", String.valueOf(response));
        // A null reply becomes an empty string, so onPostExecute receives text and not null.
        if (response==null)
            response= "";
        return response;
    }

    @Override
    public void onBackPressed() {
        // Back recreates the list screen and finishes this one; the list then runs its own request
        // again.
        Intent intent=new Intent(OtcPrescriptionViewActivity.this,OtcPrescriptionListActivity.class);
        startActivity(intent);
        finish();
    }


}
