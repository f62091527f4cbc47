/*
 * Uploads locally stored retailer orders and their product lines to a sync server, then writes the
 * server-assigned ids and sync markers back into local rows. checkRetailerOrders is the entry
 * point: for a logged-in user with a user id it stamps sync_datetime and starts a background task.
 * That task calls syncAllRetailerOrders and then syncAllRetailerOrderProducts. Each sends the user
 * id with a JSON array, reads a status/message/data reply and, on success, updates rows through
 * SimbanicFunction. The id, status, message and sync_datetime fields are shared instance state
 * that each call overwrites.
 */
package com.example.alpeshbhai.customlistview.WebAPI;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.alpeshbhai.customlistview.AppFunction;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Database.SyncHelper;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.RetailerOrder;
import com.example.alpeshbhai.customlistview.Model.RetailerOrderProduct;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRetailerOrder {
    SyncHelper synchelper;
    SimbanicFunction simbahelper;
    AppFunction appFunction = new AppFunction();
    Constant constant = new Constant();
    SessionManager session;
    /**
     * Scratch values parsed from the latest reply entry; each loop iteration overwrites them, so
     * after a method returns they hold only the last entry.
     */
    int id, retailer_order_id, retailer_order_product_id;
    JSONObject jsonReturnObj;
    JSONArray jsonData, jsonProductData;
    /**
     * sync_datetime holds whatever the last checkRetailerOrders call stored, or null if none ran,
     * and that value goes to setSyncDateTime and setDateCreated in both sync methods.
     */
    String message, sync_datetime;
    Boolean status;
    /**
     * Written as the sync status of every row the server confirms; nothing in this class changes
     * it.
     */
    int sync_status = 1;

    public APIRetailerOrder(Context _context) {
        this.simbahelper = new SimbanicFunction(_context);
        this.synchelper = new SyncHelper(_context);
        this.session = new SessionManager(_context);
    }

    public void checkRetailerOrders() {
        if (session.isLoggedIn()) {
            if (session.getUserID() != null) {
                // The timestamp is taken on the calling thread before the task starts, so every
                // order and product row updated in this run gets the same sync and creation time.
                sync_datetime = appFunction.getCurrentDateTime();
                apiRequestRetailerOrder api = new apiRequestRetailerOrder();
                // The "" argument is ignored by doInBackground; execute returns at once and the
                // uploads run on a background thread.
                api.execute("");
            }
        }
    }

    public void syncAllRetailerOrders() {
        JSONArray jArrayRetailerOrderList = new JSONArray();
        // An empty list leaves the array empty, and the request below is then skipped entirely.
        List<RetailerOrder> retailerOrderList = synchelper.getAllRetailerOrders();

        try {
            for (RetailerOrder retailerOrder : retailerOrderList) {
                /** Unsynchronized retailer order list array start ***/
                JSONObject jObjectRetailerOrderList = new JSONObject();
                // The reply's "id" values are applied below as local row ids, matching what is
                // sent here as local_id.
                jObjectRetailerOrderList.put("local_id", retailerOrder.getId());
                jObjectRetailerOrderList.put("retailer_order_id", retailerOrder.getRetailerOrderID());
                jObjectRetailerOrderList.put("created_by", retailerOrder.getCreatedBy());
                jObjectRetailerOrderList.put("retailer_id", retailerOrder.getRetailerID());
                jObjectRetailerOrderList.put("depot_id", retailerOrder.getDepotID());
                jObjectRetailerOrderList.put("status", retailerOrder.getStatus());
                jObjectRetailerOrderList.put("comment", retailerOrder.getComment());

                jArrayRetailerOrderList.put(jObjectRetailerOrderList);
            }
        } catch (JSONException e) {
            // If a put fails, the loop stops and the orders added before it are still sent.
            e.printStackTrace();
        }
        if (jArrayRetailerOrderList.length() > 0) {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
            nameValuePair.add(new BasicNameValuePair("retailer_orders", jArrayRetailerOrderList.toString()));
            Log.e("Retailer Order nameValuePair", String.valueOf(nameValuePair));
            // The reply comes back as the return value, so this method waits for the server; it is
            // run from the task's doInBackground.
            String jsonRetailerOrderCreateStr = sh.makeServiceCall(constant.URL_SYNC_RETAILER_ORDER, 2, nameValuePair);
            Log.e("RetailerOrder: ", String.valueOf(jsonRetailerOrderCreateStr));
            if (jsonRetailerOrderCreateStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonRetailerOrderCreateStr);
                    // Boolean.valueOf is true only for the text "true" in any letter case, so a
                    // status of "1" or "ok" counts as failure and nothing is updated; a missing
                    // status key throws JSONException, caught below.
                    status = Boolean.valueOf(jsonObj.getString("status"));
                    message = jsonObj.getString("message");
                    if (status == true) {
                        jsonData = jsonObj.getJSONArray("data");
                        for (int i = 0; i < jsonData.length(); i++) {
                            JSONObject jsondata = jsonData.getJSONObject(i);
                            // Example: a data entry {"id":"5","retailer_order_id":"120"} marks
                            // local order 5 with server id 120, sync status 1 and this run's
                            // timestamp. It then passes a product with retailer order id 120 and
                            // local order id 5 to updateRetailerOrderProduct. getString accepts
                            // numeric JSON values too, but non-integer text makes parseInt throw
                            // NumberFormatException, which the JSONException handler does not
                            // catch.
                            id = Integer.parseInt(jsondata.getString("id"));
                            retailer_order_id = Integer.parseInt(jsondata.getString("retailer_order_id"));

                            RetailerOrder retailerOrder = new RetailerOrder();
                            retailerOrder.setId(id);
                            retailerOrder.setRetailerOrderID(retailer_order_id);
                            retailerOrder.setSyncStatus(sync_status);
                            retailerOrder.setSyncDateTime(sync_datetime);
                            retailerOrder.setDateCreated(sync_datetime);

                            simbahelper.updateRetailerOrder(retailerOrder, "id");

                            // This passes the server order id to the products of the local order;
                            // doInBackground runs this method first, so the product upload reads
                            // rows after this update.
                            RetailerOrderProduct retailerOrderProduct = new RetailerOrderProduct();
                            retailerOrderProduct.setRetailerOrderID(retailer_order_id);
                            retailerOrderProduct.setLocalRetailerOrderID(id);
                            simbahelper.updateRetailerOrderProduct(retailerOrderProduct, "local_retailer_order_id");
                        }
                    }
                } catch (JSONException e) {
                    // A parse error mid-reply leaves earlier entries already updated and later
                    // ones untouched.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same upload pattern as syncAllRetailerOrders, but here the reply's data is an object whose
     * optional retailer_order_products array holds the confirmations.
     */
    public void syncAllRetailerOrderProducts() {
        JSONArray jArrayRetailerOrderProducts = new JSONArray();
        List<RetailerOrderProduct> retailerOrderProductList = synchelper.getSyncAllRetailerOrderProducts();
        try {
                 for (RetailerOrderProduct retailerOrderProduct : retailerOrderProductList) {
                    /** Unsynchronized product list array start ***/
                    JSONObject jObjRetailerOrderProduct = new JSONObject();
                     Log.e("Enter1: ", String.valueOf(retailerOrderProductList));
                     Log.e("Enter2: ", String.valueOf(retailerOrderProduct));
                    jObjRetailerOrderProduct.put("local_id", retailerOrderProduct.getId());
                    jObjRetailerOrderProduct.put("retailer_order_product_id", retailerOrderProduct.getRetailerOrderProductID());
                    jObjRetailerOrderProduct.put("created_by", retailerOrderProduct.getCreatedBy());
                    jObjRetailerOrderProduct.put("depot_id", retailerOrderProduct.getDepotID());
                    jObjRetailerOrderProduct.put("retailer_id", retailerOrderProduct.getRetailerID());
                    jObjRetailerOrderProduct.put("retailer_order_id", retailerOrderProduct.getRetailerOrderID());
                    jObjRetailerOrderProduct.put("product_id", retailerOrderProduct.getProductID());
                    jObjRetailerOrderProduct.put("name", retailerOrderProduct.getProductName());
                    jObjRetailerOrderProduct.put("packing_size", retailerOrderProduct.getProductPackingSize());
                    jObjRetailerOrderProduct.put("unit", retailerOrderProduct.getProductUnit());
                    jObjRetailerOrderProduct.put("price", retailerOrderProduct.getProductPrice());
                    jObjRetailerOrderProduct.put("mrp", retailerOrderProduct.getProductMrp());
                    jObjRetailerOrderProduct.put("quantity", retailerOrderProduct.getProductQuantity());

                    jArrayRetailerOrderProducts.put(jObjRetailerOrderProduct);
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jArrayRetailerOrderProducts.length() > 0) {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePairRetailerOrder = new ArrayList<NameValuePair>(2);
            nameValuePairRetailerOrder.add(new BasicNameValuePair("user_id", session.getUserID()));
            nameValuePairRetailerOrder.add(new BasicNameValuePair("retailer_order_products", jArrayRetailerOrderProducts.toString()));
            String jsonRetailerOrderProductStr = sh.makeServiceCall(constant.URL_SYNC_RETAILER_ORDER_PRODUCTS, 2, nameValuePairRetailerOrder);

            if (jsonRetailerOrderProductStr != null) {
                try {
                    JSONObject jsonRetailerOrderObj = new JSONObject(jsonRetailerOrderProductStr);
                    status = Boolean.valueOf(jsonRetailerOrderObj.getString("status"));
                    message = jsonRetailerOrderObj.getString("message");
                    if (status == true) {
                        // data must be an object here; an array or a missing key throws
                        // JSONException, caught below, and no product row is updated.
                        jsonReturnObj = jsonRetailerOrderObj.getJSONObject("data");
                        // A successful reply without retailer_order_products updates nothing.
                        if (jsonReturnObj.has("retailer_order_products")) {
                            jsonProductData = jsonReturnObj.getJSONArray("retailer_order_products");
                            for (int j = 0; j < jsonProductData.length(); j++) {
                                JSONObject jsonproductdata = jsonProductData.getJSONObject(j);
                                // Example: {"id":"9","retailer_order_product_id":"310"} gives
                                // local product row 9 server id 310, sync status 1 and the run's
                                // timestamp.
                                id = Integer.parseInt(jsonproductdata.getString("id"));
                                retailer_order_product_id = Integer.parseInt(jsonproductdata.getString("retailer_order_product_id"));

                                RetailerOrderProduct retailerOrderProduct = new RetailerOrderProduct();
                                retailerOrderProduct.setId(id);
                                retailerOrderProduct.setRetailerOrderProductID(retailer_order_product_id);
                                retailerOrderProduct.setSyncStatus(sync_status);
                                retailerOrderProduct.setSyncDateTime(sync_datetime);
                                retailerOrderProduct.setDateCreated(sync_datetime);

                                simbahelper.updateRetailerOrderProduct(retailerOrderProduct, "id");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs both upload methods back to back on one background thread; the onPreExecute override
     * only calls super.
     */
    private class apiRequestRetailerOrder extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {

            syncAllRetailerOrders();
            syncAllRetailerOrderProducts();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // result is always null because doInBackground returns null, so this only logs "null"
            // and reports no success or failure.
            Log.e("Result", String.valueOf(result));
        }
    }
}
