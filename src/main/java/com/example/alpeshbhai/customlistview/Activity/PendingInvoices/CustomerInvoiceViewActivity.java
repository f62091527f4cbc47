/*
 * Shows one invoice's header and product lines and lets the user confirm receipt of a pending
 * invoice. onCreate reads the invoice fields from the intent extras, fills the header and starts
 * apiRequestInvoiceProducts. That task posts user_id and invoice_id to the server, parses the JSON
 * reply into rows (a header, one row per product, a blank row and a totals row) and binds them to
 * the ListView through a SimpleAdapter. When the invoice status is "Pending", the button starts
 * apiRequestCompleteInvoice, which posts to the confirm URL, marks the local retailer order
 * Complete and returns to PendingInvoiceActivity. Both tasks share pDialog, status and message,
 * and the second task reads retailer_order_id, which only the first task sets.
 */
package com.example.alpeshbhai.customlistview.Activity.PendingInvoices;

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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.alpeshbhai.customlistview.Activity.DashboardActivity;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.RetailerOrder;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.ServiceHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInvoiceViewActivity extends AppCompatActivity {

    ListView lvInvoiceProductsList;
    SimbanicFunction simbahelper;
    ProgressDialog pDialog;
    /**
     * The product_* strings are overwritten on every pass of the parsing loop, so once parsing
     * ends they hold the last product's values.
     */
    String message, jsonPrescriptionProducts, invoiceStatus, depotName, invoiceDate,
            product_name, product_quantity, product_price, product_mrp;
    Boolean status;
    int invoice_id;

    /**
     * Per-product view arrays are indexed by the product's position in the JSON "data" array and
     * are sized to productsLength by the products task.
     */
    TextView tvProductName[], tvProductMrp[], tvProductPrice[], tvProductQty[], tvProductTotal[], tvQty[],
            tvInvoiceID, tvDepotName, tvInvoiceDate, tvInvoiceTotal;
    EditText etProductQuantity[];
    JSONArray jsonPrescriptionData, jsonSendArray;
    ArrayList<HashMap<String, String>> productList;
    LinearLayout llInvoiceProducts;
    ListAdapter laProductList;
    int productsLength;
    String product_vat, product_tex, retailer_quantity, mobile_no;
    SessionManager session;
    Button btnReceivedStock;
    ConnectionDetector cd;
    /**
     * The products task overwrites retailer_order_id for each product, so it ends up holding the
     * last product's order ID. The completion task reads that value to update the local record.
     */
    Integer product_id, retailer_order_id;
    /**
     * Running totals are reset to zero before each parse, so they reflect only the latest
     * response.
     */
    Integer invoice_qty = 0;
    double invoice_total = 0, invoice_price = 0;

    int id;


    Constant constant = new Constant();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_invoice_view);

        session = new SessionManager(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        simbahelper = new SimbanicFunction(getApplicationContext());

        jsonSendArray = new JSONArray();
        lvInvoiceProductsList = (ListView) findViewById(R.id.invoice_products_list);

        productList = new ArrayList<>();

        tvInvoiceID = (TextView) findViewById(R.id.invoice_id);
        tvDepotName = (TextView) findViewById(R.id.depot_name);
        tvInvoiceDate = (TextView) findViewById(R.id.invoice_date);
        tvInvoiceTotal = (TextView) findViewById(R.id.invoice_total);
        btnReceivedStock = (Button) findViewById(R.id.received_stock);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The "invoice_id" extra arrives as a String. Integer.parseInt throws
        // NumberFormatException if it is missing or not numeric, and a null bundle would fail here
        // too.
        invoice_id = Integer.parseInt(bundle.getString("invoice_id"));
        depotName = bundle.getString("depot_name");
        invoiceStatus = bundle.getString("invoice_status");
        invoiceDate = bundle.getString("invoice_date");

        llInvoiceProducts = (LinearLayout) findViewById(R.id.invoice_products);

        // The header is filled from the extras before the network call, so it is visible while the
        // product list loads.
        displayInvoiceDetail();

        // The request runs on a background thread; the list is built in onPostExecute on the UI
        // thread.
        apiRequestInvoiceProducts api = new apiRequestInvoiceProducts();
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
        // Only action_home is handled here; any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_home:
                SimbanicHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Opens the dashboard without calling finish(), so this screen stays on the back stack.
     */
    public void SimbanicHome() {

        Intent intent = new Intent(this, DashboardActivity.class);
        startActivity(intent);
    }

    public void displayInvoiceDetail() {

        // append() keeps the label text already set in the layout and adds the value after it, so
        // calling this method twice would duplicate the values.
        tvInvoiceID.append(String.valueOf(invoice_id));
        tvDepotName.append(depotName);
        tvInvoiceDate.append(invoiceDate);


    }

    /**
     * Called from doInBackground, so it runs off the UI thread. A null reply becomes "", which
     * then fails in new JSONObject and is caught by the outer JSONException handler, leaving the
     * list empty.
     */
    public String displayPrescriptionProductList() {

        // Creating service handler class instance
        ServiceHandler sh = new ServiceHandler();

        // Building request parameters
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
        nameValuePair.add(new BasicNameValuePair("invoice_id", String.valueOf(invoice_id)));

        jsonPrescriptionProducts = sh.makeServiceCall(Constant.URL_GET_INVOICE_PRODUCTS, 1, nameValuePair);
        return jsonPrescriptionProducts != null ? jsonPrescriptionProducts : "";
    }

    /**
     * Loads the invoice's product lines, then builds the list rows and totals from the reply.
     */
    private class apiRequestInvoiceProducts extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // pDialog is a shared field that the completion task also reassigns. It is made
            // non-cancelable so the user waits for the reply.
            pDialog = new ProgressDialog(CustomerInvoiceViewActivity.this);
            // Showing progress dialog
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
            // The dialog is dismissed before parsing, so it closes even when the reply cannot be
            // parsed.
            if (pDialog.isShowing())
                pDialog.dismiss();

            Log.e("ResultLog: ", result);


            try {
                JSONObject jsonObj = new JSONObject(result);

                // Boolean.valueOf yields true only for the text "true" (any case). Any other
                // value, such as "1", counts as failure, and the server message is shown.
                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");

                Log.e("status", String.valueOf(status));
                Log.e("message", String.valueOf(message));

                if (status) {


                    try {
                        jsonPrescriptionData = jsonObj.getJSONArray("data");


                        // The arrays get one slot per product; with an empty "data" array they
                        // have length zero and only the header, blank and total rows appear.
                        productsLength = jsonPrescriptionData.length();

                        etProductQuantity = new EditText[productsLength];
                        tvProductName = new TextView[productsLength];
                        tvProductMrp = new TextView[productsLength];
                        tvProductPrice = new TextView[productsLength];
                        tvProductQty = new TextView[productsLength];
                        tvProductTotal = new TextView[productsLength];
                        tvQty = new TextView[productsLength];
                        // productList itself is not cleared, so a second run of this task would
                        // append after the earlier rows.
                        invoice_total = 0;
                        invoice_qty = 0;
                        invoice_price = 0;

                        // The header row uses the same keys as the product rows, so SimpleAdapter
                        // shows the column titles in the same text views as the data.
                        HashMap<String, String> tmpProductHeader = new HashMap<String, String>();
                        tmpProductHeader.put("product_name", "Name");
                        tmpProductHeader.put("product_quantity", "Qty");
                        tmpProductHeader.put("product_price", "Price");
                        tmpProductHeader.put("product_total", "Total");
                        productList.add(tmpProductHeader);

                        for (int i = 0; i < jsonPrescriptionData.length(); i++) {
                            JSONObject jsonData = jsonPrescriptionData.getJSONObject(i);

                            // The display name joins three fields with spaces; for example, name
                            // "X", packing_size "10" and unit "ml" give "X 10 ml".
                            product_name = jsonData.getString("name") + " " + jsonData.getString("packing_size") + " " + jsonData.getString("unit");
                            product_quantity = jsonData.getString("order_quantity");
                            product_mrp = jsonData.getString("mrp");
                            product_price = jsonData.getString("price");
                            product_tex = jsonData.getString("vatrs");
                            product_vat = jsonData.getString("vat");
                            // parseInt throws NumberFormatException on non-numeric IDs, and
                            // neither JSONException handler catches that.
                            product_id = Integer.parseInt(jsonData.getString("product_id"));
                            retailer_order_id = Integer.parseInt(jsonData.getString("retailer_order_id"));


                            tvProductName[i] = new TextView(CustomerInvoiceViewActivity.this);
                            tvProductName[i].setText(product_name);
                            // The same product_id is also set as the ID of the matching EditText,
                            // so both views share one view ID.
                            tvProductName[i].setId(product_id);
                            tvProductName[i].setTextColor(Color.parseColor("#7a518c"));
                            tvProductName[i].setTypeface(null, Typeface.BOLD);
                            tvProductName[i].setMaxWidth(100);

                            tvProductMrp[i] = new TextView(CustomerInvoiceViewActivity.this);
                            tvProductMrp[i].setText(product_mrp);
                            tvProductMrp[i].setTextColor(Color.parseColor("#7a518c"));
                            tvProductMrp[i].setTypeface(null, Typeface.BOLD);
                            tvProductMrp[i].setGravity(Gravity.END);

                            tvProductPrice[i] = new TextView(CustomerInvoiceViewActivity.this);
                            tvProductPrice[i].setText("Rate: " + product_price);
                            tvProductPrice[i].setTextColor(Color.parseColor("#7a518c"));
                            tvProductPrice[i].setTypeface(null, Typeface.BOLD);
                            tvProductPrice[i].setMaxWidth(100);

                            tvProductQty[i] = new TextView(CustomerInvoiceViewActivity.this);
                            tvProductQty[i].setText("Qty: " + product_quantity);
                            tvProductQty[i].setTextColor(Color.parseColor("#7a518c"));
                            tvProductQty[i].setTypeface(null, Typeface.BOLD);
                            tvProductQty[i].setGravity(Gravity.START);

                            // The line total is price times quantity; for example, price "12.5"
                            // and quantity "4" give 50.0, which prints as "50.0" because it is a
                            // Double.
                            Double total = (Double.parseDouble(product_price) * Double.parseDouble(product_quantity));

                            tvProductTotal[i] = new TextView(CustomerInvoiceViewActivity.this);
                            tvProductTotal[i].setText("Total: " + total);
                            tvProductTotal[i].setTextColor(Color.parseColor("#7a518c"));
                            tvProductTotal[i].setTypeface(null, Typeface.BOLD);
                            tvProductTotal[i].setGravity(Gravity.START);


                            etProductQuantity[i] = new EditText(CustomerInvoiceViewActivity.this);
                            etProductQuantity[i].setId(product_id);
                            etProductQuantity[i].setText(product_quantity);
                            etProductQuantity[i].setHint("Enter Qty");
                            etProductQuantity[i].setInputType(InputType.TYPE_CLASS_NUMBER);

                            TableLayout.LayoutParams params = new TableLayout.LayoutParams();
                            params.setMargins(10, 10, 10, 20);
                            etProductQuantity[i].setLayoutParams(params);

                            HashMap<String, String> tmpProduct = new HashMap<String, String>();
                            tmpProduct.put("product_name", product_name);
                            // An empty or "0" vat shows the plain quantity. Otherwise "GST" is
                            // added on a new line under the quantity.
                            if (product_vat.equals("") || product_vat.equals("0")) {
                                tmpProduct.put("product_quantity", product_quantity);
                            } else tmpProduct.put("product_quantity", product_quantity + " \nGST");

                            // With a non-zero vat the rate goes under the price; for example,
                            // price "100" and vat "5" show "100 \n 5 %".
                            if (product_vat.equals("") || product_vat.equals("0")) {
                                tmpProduct.put("product_price", product_price);
                            } else
                                tmpProduct.put("product_price", product_price + " \n " + product_vat + " %");

                            // The vatrs amount is shown under the line total unless it is empty or
                            // "0".
                            if (product_tex.equals("") || product_tex.equals("0")) {
                                tmpProduct.put("product_total", String.valueOf(total));
                            } else
                                tmpProduct.put("product_total", String.valueOf(total) + " \n " + product_tex);
                            productList.add(tmpProduct);

                            // The invoice total adds each line total plus its vatrs amount, with
                            // empty vatrs treated as 0. For example, 50.0 plus "2.5" gives 52.5,
                            // running across all products.
                            invoice_total = (invoice_total + total);
                            invoice_total = invoice_total + Double.parseDouble(product_tex.equals("") ? "0" : product_tex);
                            // Integer.valueOf accepts only whole-number text, so order_quantity
                            // must be an integer here. A NumberFormatException is not caught by
                            // the JSONException handlers.
                            invoice_price = (invoice_price + Double.parseDouble(product_price));
                            invoice_qty = (invoice_qty + Integer.valueOf(product_quantity));

                            Log.e("ENterTotal: ", String.valueOf(invoice_total));

                        }
                        // A blank row separates the products from the totals row that follows.
                        HashMap<String, String> tmpProductFooter = new HashMap<String, String>();
                        tmpProductFooter.put("product_name", "");
                        tmpProductFooter.put("product_quantity", "");
                        tmpProductFooter.put("product_price", "");
                        tmpProductFooter.put("product_total", "");
                        productList.add(tmpProductFooter);

                        // "#.##" keeps at most two decimals and drops trailing zeros; for example,
                        // 52.5 becomes "52.5", 52.456 becomes "52.46" and 52.0 becomes "52".
                        DecimalFormat f = new DecimalFormat("#.##");
                        tmpProductFooter = new HashMap<String, String>();
                        tmpProductFooter.put("product_name", "Total");
                        tmpProductFooter.put("product_quantity", String.valueOf(invoice_qty));
                        tmpProductFooter.put("product_price", "");
                        tmpProductFooter.put("product_total", f.format(invoice_total));
                        productList.add(tmpProductFooter);

                        // The key array and the ID array are matched by position, so each key
                        // fills the text view at the same index in product_list_view.
                        laProductList = new SimpleAdapter(CustomerInvoiceViewActivity.this, productList, R.layout.product_list_view,
                                new String[]{"product_name", "product_quantity", "product_price", "product_total"},
                                new int[]{R.id.product_name, R.id.product_qty, R.id.product_price, R.id.product_total});

                        lvInvoiceProductsList.setAdapter(laProductList);

                        // invoiceStatus comes from the extras, and equals() throws
                        // NullPointerException if that extra was missing. Non-pending invoices get
                        // no listener, and their button is hidden.
                        if (invoiceStatus.equals("Pending")) {
                            btnReceivedStock.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Connectivity is checked at click time, so an offline tap
                                    // only shows a toast and sends no request.
                                    if (cd.isOnline()) {

                                        apiRequestCompleteInvoice api = new apiRequestCompleteInvoice();
                                        api.execute();

                                    } else Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();

                                }
                            });
                        } else btnReceivedStock.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // When status is false, only the server's message is shown and the list stays
                    // empty.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirms receipt of the whole invoice on the server, then mirrors that in the local
     * database.
     */
    private class apiRequestCompleteInvoice extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(CustomerInvoiceViewActivity.this);
            // Showing progress dialog
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        protected String doInBackground(String... params) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Building request parameters
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
            nameValuePair.add(new BasicNameValuePair("invoice_id", String.valueOf(invoice_id)));

            Log.e("nameValuePair", String.valueOf(nameValuePair));

            // Sends the same user_id and invoice_id pair as the products request, but to the
            // confirm URL and with 2 instead of 1 as the second argument.
            String jsonDisplay = sh.makeServiceCall(Constant.URL_INVOICE_CONFIRM, 2, nameValuePair);
            // A null reply becomes "", which makes new JSONObject throw in onPostExecute. The
            // handler only prints the stack trace, so the user sees no message.
            String responce = jsonDisplay != null ? jsonDisplay : "";
            Log.e("Loging", responce);
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();

            try {
                JSONObject jsonObj = new JSONObject(result);

                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");

                Log.e("status", String.valueOf(status));
                Log.e("message", String.valueOf(message));

                if (status) {

                    // The local order is found by the retailer_order_id column, using the ID taken
                    // from the last product in the list.
                    RetailerOrder retailerOrder = new RetailerOrder();
                    retailerOrder.setRetailerOrderID(retailer_order_id);
                    retailerOrder.setStatus("Complete");
                    simbahelper.updateRetailerOrder(retailerOrder, "retailer_order_id");

                    Toast.makeText(getApplicationContext(), "Thank You. " + session.getUserName() , Toast.LENGTH_SHORT).show();
                    // A fresh PendingInvoiceActivity is started and this screen is finished, so
                    // Back does not return to a confirmed invoice.
                    Intent intent = new Intent(CustomerInvoiceViewActivity.this, PendingInvoiceActivity.class);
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

    @Override
    public void onBackPressed() {
        // Back always opens a new PendingInvoiceActivity and finishes this screen, instead of
        // returning to whatever screen was below it on the back stack.
        Intent intent = new Intent(CustomerInvoiceViewActivity.this, PendingInvoiceActivity.class);
        startActivity(intent);
        finish();
    }
}
