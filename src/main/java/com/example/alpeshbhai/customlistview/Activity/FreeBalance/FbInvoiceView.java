/*
 * Shows one invoice's header, its product lines and a total, and lets the user confirm stock
 * receipt for a pending invoice. onCreate reads the four extras sent by the invoice list and
 * writes the header through displayInvoiceDetail. It then starts apiRequestInvoiceProducts, which
 * fetches the products in the background and builds a name, price and quantity view for each one
 * inside llInvoiceProducts. The same task either wires the received-stock button to
 * apiRequestCompleteInvoice or hides it, and a successful confirmation returns to FbInvoiceList.
 * Both tasks share the pDialog, status and message fields.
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

public class FbInvoiceView extends AppCompatActivity {
    /**
     * fb_invoice_id comes from the intent extra and is the invoice key sent in both requests.
     */
    int fb_invoice_id, id, productsLength;
    Integer product_id;
    /**
     * Sum of price times quantity plus VAT over all products; reset before each products load.
     */
    double invoice_total;
    String invoiceStatus, invoiceDate, message, product_name, depotName, product_quantity, product_price, product_mrp,
            product_vat, retailer_quantity, mobile_no, jsonPrescriptionProducts;
    ProgressDialog pDialog;
    /**
     * Parallel arrays indexed by each product's position in the response's data array; they are
     * sized in the products task's onPostExecute.
     */
    TextView[] tvProductName, tvQty, tvProductPrice, tvProductMrp;
    EditText[] etProductQuantity;
    LinearLayout llInvoiceProducts;
    TextView tvFbInvoiceID, tvDepotName, tvFbInvoiceDate, tvInvoiceTotal;
    Button btnReceivedStock;
    Boolean status;
    Constant constant = new Constant();
    JSONArray jsonPrescriptionData, jsonSendArray;
    SessionManager session;
    ConnectionDetector cd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_invoice_view);

        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());

        invoice_total = 0;

        jsonSendArray = new JSONArray();

        tvFbInvoiceID = (TextView) findViewById(R.id.fb_invoice_id);
        tvDepotName = (TextView) findViewById(R.id.depot_name);
        tvFbInvoiceDate = (TextView) findViewById(R.id.fb_invoice_date);
        tvInvoiceTotal = (TextView) findViewById(R.id.invoice_total);
        btnReceivedStock = (Button) findViewById(R.id.received_stock);

        //Get Bundle Data
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extra must be integer text, since the list screen passes the displayed id;
        // non-numeric text throws NumberFormatException here.
        fb_invoice_id = Integer.parseInt(bundle.getString("fb_invoice_id"));
        depotName = bundle.getString("depot_name");
        invoiceStatus = bundle.getString("invoice_status");
        invoiceDate = bundle.getString("invoice_date");

        llInvoiceProducts = (LinearLayout) findViewById(R.id.fb_invoice_products);

        // The header is filled before the fetch starts, so it shows while the progress dialog is
        // up.
        displayInvoiceDetail();

        apiRequestInvoiceProducts api = new apiRequestInvoiceProducts();
        api.execute();
    }


    //Go back to the invoice list on back press
    @Override
    public void onBackPressed() {
        // Starts the list screen instead of finishing, so the list is created again and reloads
        // from the server.
        Intent i = new Intent(this, FbInvoiceList.class);
        startActivity(i);
    }

    //Top Menu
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

    //Home menu action
    public void SimbanicHome() {
        Intent i = new Intent(this, DashboardActivity.class);
        startActivity(i);
    }


    //Display Invoice Details
    public void displayInvoiceDetail() {
        // append adds to whatever text the layout already gives these views, so any label text
        // from the layout stays in front of the value.
        tvFbInvoiceID.append(String.valueOf(fb_invoice_id));
        tvDepotName.append(depotName);
        tvFbInvoiceDate.append(invoiceDate);
    }


    //Get Invoice Products
    public String displayPrescriptionProductList() {
        // Called from doInBackground; it posts user_id and fb_invoice_id with 1 as the request
        // type argument. A null response becomes an empty string, which the JSON parse in
        // onPostExecute rejects into its catch.
        ServiceHandler sh = new ServiceHandler();
        List<NameValuePair> nameValuePair = new ArrayList<>(2);
        nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
        nameValuePair.add(new BasicNameValuePair("fb_invoice_id", String.valueOf(fb_invoice_id)));

        Log.e("Test", String.valueOf(nameValuePair));

        jsonPrescriptionProducts = sh.makeServiceCall(Constant.URL_GET_FB_INVOICE_PRODUCTS, 1, nameValuePair);
        Log.i("Loging", String.valueOf(jsonPrescriptionProducts));
        if (jsonPrescriptionProducts != null) {
            return jsonPrescriptionProducts;
        } else {
            return "";
        }
    }


    /*Received Stock.*/
    private class apiRequestCompleteInvoice extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(FbInvoiceView.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only user_id and fb_invoice_id are sent, with 2 as the request type argument;
            // nothing from the on-screen quantity fields is part of this request.
            ServiceHandler sh = new ServiceHandler();

            List<NameValuePair> nameValuePair = new ArrayList<>(2);

            nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
            nameValuePair.add(new BasicNameValuePair("fb_invoice_id", String.valueOf(fb_invoice_id)));

            Log.e("nameValuePair", String.valueOf(nameValuePair));

            String response_invoice = sh.makeServiceCall(Constant.URL_FB_INVOICE_CONFIRM, 2, nameValuePair);

            Log.e("Loging", String.valueOf(response_invoice));
            // Null becomes an empty string so onPostExecute always gets text; empty text fails
            // JSON parsing and ends in the catch with no toast.
            return response_invoice != null ? response_invoice : "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (pDialog.isShowing())
                pDialog.dismiss();

            try {
                JSONObject jsonObj = new JSONObject(result);
                // As in the list screen, only a case-insensitive "true" counts as success.
                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");

                Log.e("status", String.valueOf(status));
                Log.e("message", String.valueOf(message));

                // On success a new list screen is started, which fetches the invoices again.
                if (status) {
                    Toast.makeText(getApplicationContext(), "Thank You. "+session.getUserName(), Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(FbInvoiceView.this, FbInvoiceList.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Loads the product lines and is started once from onCreate. Its onPostExecute is where the
     * confirm button gets wired, so the button does nothing until products have loaded with a true
     * status.
     */
    private class apiRequestInvoiceProducts extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(FbInvoiceView.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return displayPrescriptionProductList();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // pDialog is shared with the confirm task; the button that starts that task is wired
            // only at the end of this method, so this dismisses the dialog this task created.
            if (pDialog.isShowing())
                pDialog.dismiss();

            try {
                JSONObject jsonObj = new JSONObject(result);
                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");

                Log.e("status", String.valueOf(status));
                Log.e("message", String.valueOf(message));

                if (status) {
                    try {
                        jsonPrescriptionData = jsonObj.getJSONArray("data");

                        Log.e("Response Invoice: ", jsonPrescriptionData.toString());
                        productsLength = jsonPrescriptionData.length();

                        etProductQuantity = new EditText[productsLength];
                        tvProductName = new TextView[productsLength];
                        tvProductMrp = new TextView[productsLength];
                        tvProductPrice = new TextView[productsLength];
                        tvQty = new TextView[productsLength];

                        // Reset so that this parse does not add onto an earlier sum.
                        invoice_total = 0;

                        for (int i = 0; i < jsonPrescriptionData.length(); i++) {
                            // Storing each json item
                            JSONObject jsonData = jsonPrescriptionData.getJSONObject(i);
                            // The display name joins three fields with spaces: name Syrup,
                            // packing_size 100 and unit ml give "Syrup 100 ml".
                            product_name = jsonData.getString("name") + " " + jsonData.getString("packing_size") + " " + jsonData.getString("unit");
                            product_quantity = jsonData.getString("quantity");
                            product_mrp = jsonData.getString("mrp");
                            product_price = jsonData.getString("price");

                            Log.e("Vat Invoice1: ", jsonData.getString("vat"));
                            Log.e("Vat Invoice2: ", jsonData.getString("price"));

                            // An empty vat is treated as 0 percent so the later parseDouble gets a
                            // number; a missing vat key throws JSONException and leaves the loop.
                            if(jsonData.getString("vat").equals("")){
                                product_vat = "0";
                                Log.e("Vat Invoice1If: ", product_vat);
                            } else {
                                Log.e("Vat Invoice1 Else: ", jsonData.getString("vat"));
                                product_vat = jsonData.getString("vat");
                            }

                            product_id = Integer.parseInt(jsonData.getString("product_id"));

                            // Listing Products
                            tvProductName[i] = new TextView(FbInvoiceView.this);
                            tvProductName[i].setText(product_name);
                            // The name view and the quantity field both take product_id as their
                            // view id, so that id does not pick out one view uniquely.
                            tvProductName[i].setId(product_id);
                            tvProductName[i].setTextColor(Color.parseColor("#7a518c"));
                            tvProductName[i].setTypeface(null, Typeface.BOLD);

                            tvProductMrp[i] = new TextView(FbInvoiceView.this);
                            tvProductMrp[i].setText(product_mrp);
                            tvProductMrp[i].setTextColor(Color.parseColor("#7a518c"));
                            tvProductMrp[i].setTypeface(null, Typeface.BOLD);
                            tvProductMrp[i].setGravity(Gravity.END);

                            tvProductPrice[i] = new TextView(FbInvoiceView.this);
                            tvProductPrice[i].setText(product_price);
                            tvProductPrice[i].setTextColor(Color.parseColor("#7a518c"));
                            tvProductPrice[i].setTypeface(null, Typeface.BOLD);
                            tvProductPrice[i].setGravity(Gravity.END);

                            //Enter Quantity
                            etProductQuantity[i] = new EditText(FbInvoiceView.this);
                            etProductQuantity[i].setId(product_id);
                            etProductQuantity[i].setText(product_quantity);
                            etProductQuantity[i].setHint("Enter Qty");
                            etProductQuantity[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                            // TableLayout params are a LinearLayout params subtype, so they fit
                            // this LinearLayout child; the margins are pixels, 10 on three sides
                            // and 20 at the bottom.
                            TableLayout.LayoutParams params = new TableLayout.LayoutParams();
                            params.setMargins(10, 10, 10, 20);
                            etProductQuantity[i].setLayoutParams(params);

                            //Add Textviews in Linearlayout
                            llInvoiceProducts.addView(tvProductName[i]);
                            llInvoiceProducts.addView(tvProductPrice[i]);
                            llInvoiceProducts.addView(etProductQuantity[i]);

                            // Totals use the server quantity read above, not any value later typed
                            // into the field. For example, price 50, quantity 4 and vat 5 give 200
                            // plus 10 VAT, adding 210 to invoice_total.
                            double total = Double.parseDouble(product_price) * Double.parseDouble(product_quantity);
                            double totalVat = (Double.parseDouble(product_price) * Double.parseDouble(product_quantity) * Double.parseDouble(product_vat)) / 100;

                            invoice_total = invoice_total + total + totalVat;
                        }

                        // Exact, case-sensitive match on the status string passed from the list;
                        // any other value hides the button.
                        if (invoiceStatus.equals("Pending")) {
                            btnReceivedStock.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Connectivity is checked on each tap, not when the listener
                                    // is set.
                                    if (cd.isOnline()) {
                                        apiRequestCompleteInvoice api = new apiRequestCompleteInvoice();
                                        api.execute();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } else {
                            btnReceivedStock.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs after the inner try even if it failed partway, so the total then covers
                    // only products parsed before the error; String.valueOf prints a double such
                    // as 210.0.
                    tvInvoiceTotal.append(String.valueOf(invoice_total));
                } else {
                    // A false status shows the server message, leaving the product area empty and
                    // the button without a listener.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
