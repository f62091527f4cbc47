/*
 * Activity that, on creation, starts a background download for the logged-in user and shows a
 * non-cancelable progress dialog until the task ends. A reply with status true empties four local
 * tables: temporary medical stores, temporary prescription products, products and customers. It
 * then refills customers and products from the reply's users and products arrays. serviceUsers
 * must run first because it creates the session whose user id the request sends.
 */
package com.example.alpeshbhai.customlistview.WebAPI;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Database.SyncHelper;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Customer;
import com.example.alpeshbhai.customlistview.Model.Product;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that, when created, downloads users and products for the logged-in user and puts them in
 * place of the local product and customer data.
 */
public class SyncAllData extends AppCompatActivity {
    SessionManager session;
    Boolean status;
    /**
     * Scratch fields overwritten for each parsed record; after the loops they hold the last
     * customer and product read.
     */
    String message, customer_id, full_name, mobile_no, customer_type, name,packing_size, unit, price, mrp ;
    int user_id, product_id;
    JSONObject jsonReturnObj;
    JSONArray jsonUsersData, jsonProductsData;
    /**
     * These helpers get the activity as their context at field initialization, before onCreate
     * runs.
     */
    DatabaseHelper dbhelper = new DatabaseHelper(this);
    SimbanicFunction simbahelper = new SimbanicFunction(this);
    SyncHelper synchelper = new SyncHelper(this);
    // The JVM system property "sync.url" points it at another server, such as a stand-in on this machine.
    String url = System.getProperty("sync.url", "https://sync.example/public/api/users_products");
    String jsonUsersResponse;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceUsers();
    }

    /**
     * Does nothing when no session is logged in. The local rows are cleared only once the download
     * has succeeded, so a failed or refused download leaves them as they were.
     */
    public void serviceUsers() {
        // session is assigned only here, and doInBackground reads it for the user id, so the task
        // must be started from this method.
        session = new SessionManager(getApplicationContext());
        if (session.isLoggedIn()) {
            apiSyncRequest api = new apiSyncRequest();
            api.execute();
        }
    }

    private class apiSyncRequest extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the main thread and cannot be cancelled by the user, so it
            // stays until onPostExecute closes it.
            pDialog = new ProgressDialog(SyncAllData.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
            jsonUsersResponse = sh.makeServiceCall(url, 2, nameValuePair);

            try {
                JSONObject jsonObj = new JSONObject(jsonUsersResponse);
                // Boolean.valueOf gives true only for "true" in any letter case; any other status
                // leaves every table untouched.
                status = Boolean.valueOf(jsonObj.getString("status"));
                message = jsonObj.getString("message");

                if (status == true) {
                    // data, users and products are all read before any table is cleared, so a
                    // reply missing either array throws JSONException first.
                    jsonReturnObj = jsonObj.getJSONObject("data");
                    jsonUsersData = jsonReturnObj.getJSONArray("users");
                    jsonProductsData = jsonReturnObj.getJSONArray("products");

                    /*** Clear temp medical stores, prescriptions, products and customers before sync ***/
                    simbahelper.trucateTempMedicalStore();
                    simbahelper.trucateTempPrescriptionProduct();
                    simbahelper.trucateProducts();
                    simbahelper.trucateCustomers();

                    // After the tables are cleared, a JSONException in any record jumps to the
                    // catch, keeping rows inserted so far and skipping the rest; because users
                    // come first, a bad user record also stops every product insert.
                    for (int j = 0; j < jsonUsersData.length(); j++) {
                        JSONObject jsonuserdata = jsonUsersData.getJSONObject(j);
                        // Example: {"user_id":"7","customer_id":"C12",...} stores a customer with
                        // numeric user id 7, while the customer id stays the text "C12"; only
                        // user_id is parsed as a number.
                        user_id = Integer.parseInt(jsonuserdata.getString("user_id"));
                        customer_id = jsonuserdata.getString("customer_id");
                        full_name = jsonuserdata.getString("full_name");
                        mobile_no = jsonuserdata.getString("mobile_no");
                        customer_type = jsonuserdata.getString("customer_type");

                        Customer customer = new Customer();
                        customer.setUserID(user_id);
                        customer.setCustomerID(customer_id);
                        customer.setFull_name(full_name);
                        customer.setMobileNo(mobile_no);
                        customer.setCustomerType(customer_type);

                        simbahelper.createCustomer(customer);
                    }

                    for(int k = 0; k < jsonProductsData.length(); k++)
                    {
                        JSONObject jsonproductdata = jsonProductsData.getJSONObject(k);
                        // The product id comes from the reply key "id" and the name from
                        // "simbanic_product_name"; packing size, unit, price and mrp are stored as
                        // the strings received.
                        product_id = Integer.parseInt(jsonproductdata.getString("id"));
                        name = jsonproductdata.getString("simbanic_product_name");
                        packing_size = jsonproductdata.getString("packing_size");
                        unit = jsonproductdata.getString("unit");
                        price= jsonproductdata.getString("price");
                        mrp = jsonproductdata.getString("mrp");

                        Product product = new Product();
                        product.setProductID(product_id);
                        product.setProductName(name);
                        product.setProductPackingSize(packing_size);
                        product.setProductUnit(unit);
                        product.setProductPrice(price);
                        product.setProductMrp(mrp);

                        // An IOException from createProduct skips only that product, and the loop
                        // goes on with the next one.
                        try {
                            simbahelper.createProduct(product);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is always null, so onPostExecute cannot tell success from failure; status
            // and message stay in the fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog closes after any normal end of doInBackground, refused or unparsable
            // replies included, since those paths also return null.
            super.onPostExecute(result);
            /**Dismiss dialog after sync */
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }

}
