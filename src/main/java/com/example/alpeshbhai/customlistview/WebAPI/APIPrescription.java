/*
 * Sends locally stored prescriptions, then their products and medical stores, to the server and
 * writes the server's ids back into the local database. checkPrescriptions, only for a logged-in
 * doctor with a user id, stamps one sync time and starts a background task that calls
 * syncAllPrescription and then syncAllPrescriptionProductsStores. The first call uploads
 * prescriptions and, for each row returned, marks the local prescription synced and copies the
 * server prescription id onto its linked products and stores. The second uploads pending products
 * and stores and marks each returned one synced with its server id. Parsed replies and per-row ids
 * live in instance fields both calls share.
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
import com.example.alpeshbhai.customlistview.Model.Prescription;
import com.example.alpeshbhai.customlistview.Model.PrescriptionMedicalStore;
import com.example.alpeshbhai.customlistview.Model.PrescriptionProduct;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIPrescription {

    SimbanicFunction simbahelper;
    SyncHelper synchelper;
    SessionManager session;
    Constant constant = new Constant();
    AppFunction appFunction = new AppFunction();
    JSONObject jsonReturnObj;
    JSONArray jsonData, jsonProductData, jsonStoreData;
    /**
     * sync_datetime is set only in checkPrescriptions; calling a sync method directly leaves it
     * null or at the time of an earlier run, and that value is still written as sync and creation
     * time.
     */
    String sync_datetime, message;
    Boolean status;
    /**
     * sync_status is the value written to every row the server acknowledges; the id fields are
     * scratch values overwritten for each response row.
     */
    int id, prescription_id, prescription_product_id, prescription_store_id, sync_status = 1;

    public APIPrescription(Context _context) {
        this.simbahelper = new SimbanicFunction(_context);
        this.synchelper = new SyncHelper(_context);
        this.session = new SessionManager(_context);
    }

    public void checkPrescriptions() {
        if(session.isLoggedIn() && session.getUserID() != null) {
            // Taken once before the task starts, so every row updated in one run gets the same
            // timestamp.
            sync_datetime = appFunction.getCurrentDateTime();
            if(session.isDoctor()) {
                apiRequestPrescription prescription = new apiRequestPrescription();
                // Returns at once; the network work runs on the task's thread, and the empty
                // string argument is never read.
                prescription.execute("");
            }
        }
    }

    /**
     * Runs its network call on the calling thread, so it is meant to be called from the background
     * task below.
     */
    public void syncAllPrescription() {

        JSONArray jArrayPrescriptionList = new JSONArray();

        List<Prescription> allPrescription = synchelper.getAllPrescription();
        // A JSONException ends the loop early, but the objects already added are still sent.
        try {
            for (Prescription prescription : allPrescription) {
                JSONObject jObjectPrescriptionList = new JSONObject();
                jObjectPrescriptionList.put("local_id", prescription.getId());
                jObjectPrescriptionList.put("prescription_id", prescription.getPrescriptionID());
                jObjectPrescriptionList.put("created_by", prescription.getCreatedBy());
                jObjectPrescriptionList.put("mobile_no", prescription.getMobileNo());
                jObjectPrescriptionList.put("code", prescription.getCode());
                jObjectPrescriptionList.put("detail", prescription.getDetail());

                jArrayPrescriptionList.put(jObjectPrescriptionList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no local prescriptions nothing is sent and no row changes.
        if(jArrayPrescriptionList.length() > 0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // Making a request to url and getting response

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
            nameValuePair.add(new BasicNameValuePair("prescriptions", jArrayPrescriptionList.toString()));
            Log.e("jArrayPrescriptionList", String.valueOf(nameValuePair));

            // The reply is read as JSON with status, message and a data array of id and
            // prescription_id pairs.
            String jsonPrescriptionCreateStr = sh.makeServiceCall(constant.URL_SYNC_PRESCRIPTION, 2, nameValuePair);

            if (jsonPrescriptionCreateStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonPrescriptionCreateStr);
                    // Only "true" in any letter case passes; any other status text skips all the
                    // updates below, and a missing key throws and skips them too.
                    status = Boolean.valueOf(jsonObj.getString("status"));
                    message = jsonObj.getString("message");

                    if (status) {
                        jsonData = jsonObj.getJSONArray("data");

                        for(int i = 0; i < jsonData.length(); i++) {
                            JSONObject jsondata = jsonData.getJSONObject(i);

                            // Integer.parseInt throws NumberFormatException on non-numeric text,
                            // which the JSONException catch does not handle, so it leaves this
                            // method and the products and stores step does not run.
                            id = Integer.parseInt(jsondata.getString("id"));
                            prescription_id = Integer.parseInt(jsondata.getString("prescription_id"));

                            // Each response row's "id" is treated as the local prescription row
                            // id.
                            Prescription prescription = new Prescription();
                            prescription.setId(id);
                            prescription.setPrescriptionID(prescription_id);
                            prescription.setSyncStatus(sync_status);
                            prescription.setSyncDateTime(sync_datetime);
                            prescription.setDateCreated(sync_datetime);
                            // Matched on the "id" column named in the second argument; the
                            // prescription is marked synced with the shared sync time as both sync
                            // and creation time.
                            simbahelper.updatePrescription(prescription, "id");

                            // Example: a row {"id":"5","prescription_id":"120"} sets prescription
                            // 5 to server id 120, then asks for prescription id 120 on the
                            // products and stores matched by local_prescription_id 5.
                            PrescriptionProduct prescriptionProduct = new PrescriptionProduct();
                            prescriptionProduct.setPrescriptionID(prescription_id);
                            prescriptionProduct.setLocalPrescriptionID(id);
                            simbahelper.updatePrescriptionProduct(prescriptionProduct, "local_prescription_id");

                            PrescriptionMedicalStore prescriptionMedicalStore = new PrescriptionMedicalStore();
                            prescriptionMedicalStore.setPrescriptionID(prescription_id);
                            prescriptionMedicalStore.setLocalPrescriptionID(id);
                            simbahelper.updatePrescriptionMedicalStore(prescriptionMedicalStore, "local_prescription_id");
                        }
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Reads pending products and pending stores separately and sends both in one request when
     * either list has entries; an empty list is sent as "[]".
     */
    public void syncAllPrescriptionProductsStores() {

        JSONArray jArrayPrescriptionProducts = new JSONArray();
        JSONArray jArrayPrescriptionStores = new JSONArray();

        List<PrescriptionProduct> syncAllPrescriptionProducts = synchelper.getSyncAllPrescriptionProducts();

        // Products and stores are built in separate try blocks, so an error while building one
        // list still lets the other be built and sent.
        try {
            for (PrescriptionProduct prescriptionProduct : syncAllPrescriptionProducts) {
                JSONObject jObjPrescriptionProduct = new JSONObject();
                jObjPrescriptionProduct.put("local_id", prescriptionProduct.getId());
                jObjPrescriptionProduct.put("prescription_product_id", prescriptionProduct.getPrescriptionProductID());
                jObjPrescriptionProduct.put("created_by", prescriptionProduct.getCreatedBy());
                jObjPrescriptionProduct.put("prescription_id", prescriptionProduct.getPrescriptionID());
                jObjPrescriptionProduct.put("product_id", prescriptionProduct.getProductID());
                jObjPrescriptionProduct.put("name", prescriptionProduct.getProductName());
                jObjPrescriptionProduct.put("packing_size", prescriptionProduct.getProductPackingSize());
                jObjPrescriptionProduct.put("unit", prescriptionProduct.getProductUnit());
                jObjPrescriptionProduct.put("price", prescriptionProduct.getProductPrice());
                jObjPrescriptionProduct.put("mrp", prescriptionProduct.getProductMrp());
                jObjPrescriptionProduct.put("quantity", prescriptionProduct.getProductQuantity());

                jArrayPrescriptionProducts.put(jObjPrescriptionProduct);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<PrescriptionMedicalStore> syncAllPrescriptionMedicalStores = synchelper.getSyncAllPrescriptionMedicalStores();

        try {
            for (PrescriptionMedicalStore prescriptionStore : syncAllPrescriptionMedicalStores) {
                JSONObject jObjPrescriptionStore = new JSONObject();
                jObjPrescriptionStore.put("local_id", prescriptionStore.getId());
                jObjPrescriptionStore.put("prescription_store_id", prescriptionStore.getPrescriptionStoreID());
                jObjPrescriptionStore.put("created_by", prescriptionStore.getCreatedBy());
                jObjPrescriptionStore.put("prescription_id", prescriptionStore.getPrescriptionID());
                jObjPrescriptionStore.put("user_id", prescriptionStore.getUserID());
                jObjPrescriptionStore.put("full_name", prescriptionStore.getFullName());

                jArrayPrescriptionStores.put(jObjPrescriptionStore);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: 0 products and 2 stores still makes the request, with prescription_products
        // sent as "[]".
        if (jArrayPrescriptionProducts.length() > 0 || jArrayPrescriptionStores.length() > 0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // Making a request to url and getting response
            List<NameValuePair> nameValuePairPrescription = new ArrayList<NameValuePair>(2);
            nameValuePairPrescription.add(new BasicNameValuePair("user_id", session.getUserID()));
            nameValuePairPrescription.add(new BasicNameValuePair("prescription_products", jArrayPrescriptionProducts.toString()));
            nameValuePairPrescription.add(new BasicNameValuePair("prescription_stores", jArrayPrescriptionStores.toString()));

            Log.e("Prescription pS", String.valueOf(nameValuePairPrescription));
            String jsonPrescriptionProductStoreStr = sh.makeServiceCall(constant.URL_SYNC_PRESCRIPTION_PRODUCTS_STORES, 2, nameValuePairPrescription);

            if (jsonPrescriptionProductStoreStr != null) {
                try {
                    JSONObject jsonPrescriptionObj = new JSONObject(jsonPrescriptionProductStoreStr);
                    status = Boolean.valueOf(jsonPrescriptionObj.getString("status"));
                    message = jsonPrescriptionObj.getString("message");

                    if (status) {
                        // Here "data" must be an object, not an array as in syncAllPrescription;
                        // anything else throws and skips every update.
                        jsonReturnObj = jsonPrescriptionObj.getJSONObject("data");
                        // has() lets the reply leave out either array, and only the arrays present
                        // are applied.
                        if (jsonReturnObj.has("prescription_products")) {
                            Log.e("prescription_products", String.valueOf(jsonReturnObj));
                            jsonProductData = jsonReturnObj.getJSONArray("prescription_products");
                            for(int i = 0; i < jsonProductData.length(); i++) {
                                JSONObject jsonproductdata = jsonProductData.getJSONObject(i);
                                Log.e("jsonproductdata", String.valueOf(jsonproductdata));
                                // Here "id" is the local product row id, written into the same
                                // field syncAllPrescription uses.
                                id = Integer.parseInt(jsonproductdata.getString("id"));
                                prescription_product_id = Integer.parseInt(jsonproductdata.getString("prescription_product_id"));

                                PrescriptionProduct prescriptionProduct = new PrescriptionProduct();
                                prescriptionProduct.setId(id);
                                prescriptionProduct.setPrescriptionProductID(prescription_product_id);
                                prescriptionProduct.setSyncStatus(sync_status);
                                prescriptionProduct.setSyncDateTime(sync_datetime);
                                prescriptionProduct.setDateCreated(sync_datetime);
                                // Matched on the "id" column named in the second argument.
                                simbahelper.updatePrescriptionProduct(prescriptionProduct, "id");
                            }
                        }

                        if (jsonReturnObj.has("prescription_stores")) {
                            jsonStoreData = jsonReturnObj.getJSONArray("prescription_stores");
                            for(int i = 0; i < jsonStoreData.length(); i++) {
                                JSONObject jsonstoredata = jsonStoreData.getJSONObject(i);

                                // As with products, a non-numeric id throws NumberFormatException
                                // past the catch and the rest of the reply is not applied.
                                id = Integer.parseInt(jsonstoredata.getString("id"));
                                prescription_store_id = Integer.parseInt(jsonstoredata.getString("prescription_store_id"));

                                PrescriptionMedicalStore prescriptionMedicalStore = new PrescriptionMedicalStore();
                                prescriptionMedicalStore.setId(id);
                                prescriptionMedicalStore.setPrescriptionStoreID(prescription_store_id);
                                prescriptionMedicalStore.setSyncStatus(sync_status);
                                prescriptionMedicalStore.setSyncDateTime(sync_datetime);
                                prescriptionMedicalStore.setDateCreated(sync_datetime);
                                // Matched on the "id" column, marking the store synced with its
                                // server prescription_store_id.
                                simbahelper.updatePrescriptionMedicalStore(prescriptionMedicalStore, "id");
                            }
                        }
                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Async task class to sync prescriptions by making HTTP calls
     * */
    private class apiRequestPrescription extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Prescriptions go first so the server prescription ids are written onto products and
         * stores before the second step reads and sends them.
         */
        protected Void doInBackground(String... arg0) {
            syncAllPrescription();
            syncAllPrescriptionProductsStores();
            // There is no result; onPostExecute does no more than the base class.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

}
