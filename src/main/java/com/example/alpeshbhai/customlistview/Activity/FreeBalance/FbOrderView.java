/*
 * Shows one order's products with editable quantities and, when the order status is exactly
 * "Pending", sends the edited quantities back to the server. onCreate reads the extras set by
 * FbOrderList's row click, fills the header through displayOrderDetail, then starts
 * apiRequestOrderProducts. That task fetches the products via displayPrescriptionProductList and
 * builds a name label, price label and quantity box for each product inside llOrderProducts. The
 * update button's handler reads those views back into jsonSendArray and only then starts
 * apiRequestUpdateFbOrder, whose background step sends that array and, on success, reopens
 * FbOrderList. Both tasks share the pDialog, status and message fields.
 */
package com.example.alpeshbhai.customlistview.Activity.FreeBalance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Activity.DashboardActivity;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbOrderView extends AppCompatActivity {

    String message,mobile_no,orderDate,orderStatus;

    Integer product_id;
    Button btnUpdateOrder;
    ProgressDialog pDialog;
    ConnectionDetector cd;
    JSONArray jsonPrescriptionData;
    LinearLayout llOrderProducts;
    String jsonPrescriptionProducts;
    TextView tvDepotName,tvFbOrderID,tvFbOrderDate,tvOrderTotal;
    /**
     * Parallel arrays indexed by the product's position in the data array; the update handler
     * walks them by the same index, so they must stay in step with jsonPrescriptionData.
     */
    TextView tvProductName[],tvProductMrp[],tvProductPrice[],tvQty[];
    SessionManager session;
    EditText etProductQuantity[];

    Boolean status;
    Constant constant;

    String product_name, product_mrp, product_price,retailer_quantity,product_quantity,product_vat;
    /**
     * Running total including VAT, reset to 0 at the start of each product load.
     */
    double order_total = 0;
    int productsLength,id,fb_order_id;
    /**
     * The loop below declares a local double of the same name, so this field is never changed from
     * 0.
     */
    Integer total_vat = 0;
    String depotName;

    /**
     * Filled on the UI thread by the update button handler and read by apiRequestUpdateFbOrder's
     * background step, so it must be built before that task is executed.
     */
    JSONArray jsonSendArray = new JSONArray();

    public FbOrderView() {
        this.constant = new Constant();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_order_view);

        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());

        tvFbOrderID = (TextView) findViewById(R.id.fb_order_id);
        tvDepotName = (TextView) findViewById(R.id.depot_name);
        tvFbOrderDate = (TextView) findViewById(R.id.fb_order_date);
        tvOrderTotal = (TextView) findViewById(R.id.order_total);

        btnUpdateOrder = (Button) findViewById(R.id.update_order);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The id arrives as text from FbOrderList and is parsed here; a non-numeric value throws
        // NumberFormatException and stops onCreate.
        fb_order_id = Integer.parseInt(bundle.getString("fb_order_id"));
        depotName = bundle.getString("depot_name");
        orderStatus = bundle.getString("order_status");
        orderDate = bundle.getString("order_date");

        Log.e("orderStatus",orderStatus);

        llOrderProducts = (LinearLayout) findViewById(R.id.fb_order_products);

        // The header is filled before the fetch starts, so it is visible while the products load.
        displayOrderDetail();

        apiRequestOrderProducts api = new apiRequestOrderProducts();
        api.execute();

    }

    @Override
    public void onBackPressed() {
        // Back starts a new FbOrderList instead of finishing this screen; that new list fetches
        // the orders again.
        Intent i = new Intent(FbOrderView.this,FbOrderList.class);
        startActivity(i);
    }

    @Override
    public  boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater mInflater = getMenuInflater();
        mInflater.inflate(R.menu.activity_main_actions, menu);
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

    public void SimbanicHome(){
        Intent i = new Intent(FbOrderView.this, DashboardActivity.class);
        startActivity(i);
    }

    public void displayOrderDetail(){
        // append keeps any text the layout already gives these views, such as a label, and adds
        // the value after it; calling this twice would show each value twice.
        tvFbOrderID.append(String.valueOf(fb_order_id));
        tvDepotName.append(depotName);
        tvFbOrderDate.append(orderDate);
    }

    private  class apiRequestUpdateFbOrder extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(FbOrderView.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {        // doInBackground is a function of AsyncTask class in which we write that code wich communicates with the server

            ServiceHandler sh = new ServiceHandler();
            // The capacity 2 is only a sizing hint; three pairs are added and the list grows.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("user_id",session.getUserID()));
            nameValuePair.add(new BasicNameValuePair("fb_order_id",String.valueOf(fb_order_id)));
            // Sent as JSON text, for example [{"product_id":12,"quantity":"3","price":"50"}];
            // quantity and price are strings because they were put as strings, product_id as a
            // number.
            nameValuePair.add(new BasicNameValuePair("fb_products",String.valueOf(jsonSendArray)));

            Log.e("nameValuePair",String.valueOf(nameValuePair));
            String response = sh.makeServiceCall(Constant.URL_FB_UPDATE_ORDER, 2, nameValuePair);
            Log.e("Loging",String.valueOf(response));
            // A null response becomes an empty string, so onPostExecute's JSONObject constructor
            // throws JSONException and the failure is only logged, with no toast.
            return response != null ? response : "";
        }

        @Override
        protected void onPostExecute(String result) {              // after the completion of doInBackground function, there is a handler onPostExecute which helps in getting the result.
            super.onPostExecute(result);

            if (pDialog.isShowing())
                pDialog.dismiss();

            try {

                JSONObject jsonObj = new JSONObject(result);

                // Boolean.valueOf is true only for "true" in any letter case; anything else shows
                // the server message.
                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");
                Log.e("status",String.valueOf(status));
                Log.e("message",String.valueOf(message));

                if(status){
                    Toast.makeText(getApplicationContext(),"Thank You. "+session.getUserName(), Toast.LENGTH_SHORT).show();
                    // On success a new FbOrderList is started, which fetches the orders again and
                    // so shows the updated state.
                    Intent intent = new Intent(FbOrderView.this, FbOrderList.class);
                        startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public String displayPrescriptionProductList() {
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("user_id",session.getUserID()));
        nameValuePair.add(new BasicNameValuePair("fb_order_id",String.valueOf(fb_order_id)));
        Log.e("Test",String.valueOf(nameValuePair));
        jsonPrescriptionProducts = sh.makeServiceCall(Constant.URL_GET_FB_ORDER_PRODUCTS, 1, nameValuePair);
        Log.i("Loging",String.valueOf(jsonPrescriptionProducts));
        // Null is mapped to an empty string so onPostExecute gets a JSONException rather than a
        // null, and the screen stays empty apart from the header.
        return jsonPrescriptionProducts != null ? jsonPrescriptionProducts : "";
    }

    private class apiRequestOrderProducts extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(FbOrderView.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {        // doInBackground is a function of AsyncTask class in which we write that code wich communicates with the server
            return displayPrescriptionProductList();
        }

        @Override
        protected void onPostExecute(String result) {              // after the completion of doInBackground function, there is a handler onPostExecute which helps in getting the result.
            super.onPostExecute(result);

            if (pDialog.isShowing())
                pDialog.dismiss();
            try {

                JSONObject jsonObj = new JSONObject(result);

                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");
                Log.e("status",String.valueOf(status));
                Log.e("message",String.valueOf(message));

                if(status){

                    try {
                        jsonPrescriptionData = jsonObj.getJSONArray("data");

                        Log.e("jsonPrescriptionData",String.valueOf(jsonPrescriptionData));

                        productsLength = jsonPrescriptionData.length();

                        // Arrays are sized to the product count and made fresh on each load, so
                        // their indexes match the data array.
                        etProductQuantity = new EditText[productsLength];
                        tvProductName = new TextView[productsLength];
                        tvProductMrp = new TextView[productsLength];
                        tvProductPrice = new TextView[productsLength];
                        tvQty = new TextView[productsLength];

                       order_total = 0;

                        for (int i = 0; i < jsonPrescriptionData.length(); i++) {

                            JSONObject jsonData = jsonPrescriptionData.getJSONObject(i);
                            // The shown name joins three fields with spaces, e.g. name "Cough
                            // Syrup", packing_size "100" and unit "ml" give "Cough Syrup 100 ml".
                            product_name = jsonData.getString("name") + " " + jsonData.getString("packing_size") + " " + jsonData.getString("unit");
                            product_quantity = jsonData.getString("quantity");
                            product_mrp = jsonData.getString("mrp");
                            product_price = jsonData.getString("price");

                            // An empty vat becomes "0" so the parseDouble below does not fail; a
                            // missing vat key still throws JSONException and ends the loop.
                            if(jsonData.getString("vat").equals("")){
                                product_vat = "0";
                            }else{
                                product_vat = jsonData.getString("vat");
                            }
                            // The product id becomes the view id of both the name label and the
                            // quantity box; the update handler later reads the id back from the
                            // quantity box.
                            product_id = Integer.parseInt(jsonData.getString("product_id"));

                            tvProductName[i] = new TextView(FbOrderView.this);
                            tvProductName[i].setText(product_name);
                            tvProductName[i].setId(product_id);
                            tvProductName[i].setTextColor(Color.parseColor("#7a518c"));
                            tvProductName[i].setTypeface(null, Typeface.BOLD);

                            tvProductMrp[i] = new TextView(FbOrderView.this);
                            tvProductMrp[i].setText(product_mrp);
                            tvProductMrp[i].setTextColor(Color.parseColor("#7a518c"));
                            tvProductMrp[i].setTypeface(null, Typeface.BOLD);
                            tvProductMrp[i].setGravity(Gravity.END);

                            tvProductPrice[i] = new TextView(FbOrderView.this);
                            tvProductPrice[i].setText(product_price);
                            tvProductPrice[i].setTextColor(Color.parseColor("#7a518c"));
                            tvProductPrice[i].setTypeface(null, Typeface.BOLD);
                            tvProductPrice[i].setGravity(Gravity.END);

                            etProductQuantity[i] = new EditText(FbOrderView.this);
                            etProductQuantity[i].setId(product_id);
                            // The box starts with the quantity stored on the server, so an
                            // unchanged box resends the same quantity.
                            etProductQuantity[i].setText(product_quantity);
                            etProductQuantity[i].setHint("Enter Qty");
                            etProductQuantity[i].setInputType(InputType.TYPE_CLASS_NUMBER);

                            TableLayout.LayoutParams params = new TableLayout.LayoutParams();
                            params.setMargins(10, 10, 10, 20);
                            etProductQuantity[i].setLayoutParams(params);

                            // Each product adds three views in this order: name, price, quantity
                            // box.
                            llOrderProducts.addView(tvProductName[i]);
                            llOrderProducts.addView(tvProductPrice[i]);
                            llOrderProducts.addView(etProductQuantity[i]);


                            // Adds price times quantity plus VAT percent of that. Example: price
                            // 50, quantity 3, vat 5 gives 150 + 7.5 = 157.5.
                            double total = (Double.parseDouble(product_price))*(Double.parseDouble(product_quantity));
                            double total_vat = (((Double.parseDouble(product_price))*(Double.parseDouble(product_quantity))*(Double.parseDouble(product_vat)))/100);
                            order_total = order_total + total + total_vat;
                        }

                        // The match is exact and case-sensitive against the status text from the
                        // list row; any other status hides the button, so only such orders can be
                        // edited.
                        if(orderStatus.equals("Pending")){
                            btnUpdateOrder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    double orderTotal = 0;
                                    try {
                                        // A fresh array on each click keeps repeated clicks from
                                        // appending duplicate products.
                                        jsonSendArray = new JSONArray();
                                        for (int i = 0; i < jsonPrescriptionData.length(); i++) {

                                            // Quantity, id and price are read from the views at
                                            // click time, so the quantities the user typed are the
                                            // ones sent. A cleared quantity counts as 0.
                                            String quantity = etProductQuantity[i].getText().toString().trim();
                                            if(quantity.equals("")){
                                                quantity = "0";
                                            }
                                            // Reads the id set on the box when it was built, which
                                            // is the product_id from the server.
                                            Integer product_id = etProductQuantity[i].getId();
                                            String price = tvProductPrice[i].getText().toString().trim();

                                            JSONObject jsonSendObj = new JSONObject();

                                            jsonSendObj.put("product_id", product_id);
                                            jsonSendObj.put("quantity", quantity);
                                            jsonSendObj.put("price", price);

                                            // This total has no VAT term, unlike the total
                                            // computed after loading. Example: price 50 and
                                            // quantity 3 give 150 whatever the VAT.
                                            double total = (Double.parseDouble(quantity)) * (Double.parseDouble(price));
                                            orderTotal = orderTotal + total;
                                            jsonSendArray.put(jsonSendObj);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Replaces the VAT-inclusive total shown after loading with
                                    // this VAT-less sum, and does so before the connectivity
                                    // check, so it changes even when offline.
                                    tvOrderTotal.setText("Total: " + String.valueOf(orderTotal));

                                    // The request is only started when online; jsonSendArray is
                                    // already rebuilt at this point either way.
                                    if (cd.isOnline()) {
                                        apiRequestUpdateFbOrder api = new apiRequestUpdateFbOrder();
                                        api.execute();

                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }else{
                            btnUpdateOrder.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even if the inner parsing stopped partway, showing the sum of the
                    // products processed before the error.
                    tvOrderTotal.setText("Total: " + String.valueOf(order_total));
                }else{
                    Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
