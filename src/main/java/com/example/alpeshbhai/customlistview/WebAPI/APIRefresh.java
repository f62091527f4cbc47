/*
 * Downloads incremental changes from the sync endpoint and writes them into local storage, and
 * uploads pending ledger customers and collections. getPrescriptions starts an AsyncTask: its
 * background step posts the user id and last sync datetime through callServicePrescriptions, and
 * onPostExecute parses the reply on the main thread, upserting each JSON section through
 * DatabaseHelper or SimbanicFunction before saving the new sync datetime. The upload side starts
 * at checkKhataBook, which sends pending customers first and then chains the collection upload
 * from the customer response. Instance fields act as scratch variables for the parsing loops and
 * as request bodies read later by Volley's getParams callbacks.
 */
package com.example.alpeshbhai.customlistview.WebAPI;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.alpeshbhai.customlistview.Activity.KhataBookModel;
import com.example.alpeshbhai.customlistview.AppFunction;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Customer;
import com.example.alpeshbhai.customlistview.Model.Depot;
import com.example.alpeshbhai.customlistview.Model.InvoiceProductModel;
import com.example.alpeshbhai.customlistview.Model.Prescription;
import com.example.alpeshbhai.customlistview.Model.PrescriptionMedicalStore;
import com.example.alpeshbhai.customlistview.Model.PrescriptionProduct;
import com.example.alpeshbhai.customlistview.Model.PrescriptionSeen;
import com.example.alpeshbhai.customlistview.Model.Product;
import com.example.alpeshbhai.customlistview.Model.RetailerOrder;
import com.example.alpeshbhai.customlistview.Model.RetailerOrderProduct;
import com.example.alpeshbhai.customlistview.Model.RetailerPayment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRefresh {
    /**
     * Supplies the endpoint URLs and the product image path prefix used below; nothing here reads
     * them from elsewhere.
     */
    Constant constant = new Constant();
    String message;
    SessionManager session;
    SimbanicFunction simbahelper;
    /**
     * Scratch values that the section loops in onPostExecute overwrite row by row. After a pass
     * they hold whatever the last row that set them contained, so nothing should read them as
     * per-record state outside a loop.
     */
    String code, mobile_no, detail;
    /**
     * Shared integer scratch fields, filled by Integer.parseInt in the section loops and copied
     * straight into model objects. Several sections reuse the same field, for example product_id
     * in products, prescription products and retailer order products.
     */
    int prescription_seen_id, seen_by,prescription_store_id,prescription_id, prescription_product_id, product_id, user_id, qualified,
            completed_by, display_subsidy_rate, injectable ,display_prescription;
    int created_by,parent_id;
    String customer_type;
    String full_name;
    String customer_id;
    String strImage, name, packing_size, unit, quantity, given_quantity ,price, mrp, vat;
    String injectable_name ,date_created;
    /**
     * Timestamp taken from the latest sync reply and stamped on every row written in that pass. It
     * is only overwritten when a reply carries the key, so a reply without it reuses the value
     * from an earlier pass on this instance, or null on the first.
     */
    String sync_datetime;
    Boolean status;
    /**
     * Stored as the sync status of prescriptions, prescription products, prescription stores,
     * retailer orders and retailer order products written from server data; no shown code assigns
     * it again.
     */
    int sync_status = 1;
    AppFunction appFunction = new AppFunction();
    Context context;
    Bitmap bmp;
    File mypath1;
    ImageLoaderConfiguration config;
    DatabaseHelper db;
    /**
     * Builds the helpers bound to the given context and initialises the process-wide ImageLoader
     * singleton with this configuration. Every new APIRefresh repeats that init call on the same
     * shared instance.
     */
    public APIRefresh(Context _context) {
        simbahelper = new SimbanicFunction(_context);
        session = new SessionManager(_context);
        context = _context;
        db = new DatabaseHelper(context);
        // The downloader is the library's default network and file downloader, and writeDebugLogs
        // turns on the library's own logging.
        config = new ImageLoaderConfiguration.Builder(context).imageDownloader(new BaseImageDownloader(context)).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }
    //background data
    public void getPrescriptions() {
        // Both checks must pass for a request to start. Otherwise the method returns silently: no
        // request, no database change, and the stored sync datetime stays as it was.
        if (session.isLoggedIn()) {
            if (session.getUserID() != null) {
                apiRequestPrescriptions api = new apiRequestPrescriptions();
                // execute runs doInBackground on a worker thread and then onPostExecute on the
                // main thread, so every database write in the sync pass happens on the main thread
                // after the network call returns.
                api.execute();
            }
        }
    }
    /**
     * AsyncTask that takes no arguments; the String parameters are declared but not read, and the
     * result is the raw response body.
     */
    private class apiRequestPrescriptions extends AsyncTask<String, Void, String> {
        /**
         * The task's own flag, set from the reply's status field and forced to true at the end of
         * a successful pass. Inside the retailer_orders loop a local String named status hides it.
         */
        public boolean status = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            // callServicePrescriptions turns a null reply into an empty string. new JSONObject on
            // an empty string throws JSONException, which the catch at the end of onPostExecute
            // swallows, so a failed call writes nothing and leaves the saved sync datetime alone.
            return callServicePrescriptions();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject jsonObj     = new JSONObject(result);
                // Boolean.valueOf(String) is true only for the text "true" in any letter case. A
                // reply of "true" or true passes, while "1" or "yes" gives false, and then nothing
                // below runs.
                status  = Boolean.valueOf(jsonObj.getString("status"));
                // Stored in the outer class field; no shown code reads it after the assignment.
                message = jsonObj.getString("message");
                if (status) {
                    // Rows below are stored with this sync datetime. The marker itself is saved only
                    // after every section is written, so a JSONException in one keeps the old
                    // marker and the next request asks for the same rows again.
                    if(jsonObj.has("sync_datetime")) {
                        sync_datetime = jsonObj.getString("sync_datetime");
                    }
                    // getJSONObject throws JSONException when "data" is missing or not an object.
                    // The whole pass then ends in the catch with no rows written and the marker
                    // unchanged.
                    JSONObject jsonData = jsonObj.getJSONObject("data");
                    // Ledger customers are insert-only. A server id that already exists locally is
                    // skipped, so later edits to an existing customer arriving from the server do
                    // not overwrite the local row here, unlike users and depots, which update.
                    if (jsonData.has("khatabook_customers")) {
                        db = new DatabaseHelper(context);
                        JSONArray jsonCustomersData = jsonData.getJSONArray("khatabook_customers");
                        Log.e("Resposne @ Khatabiok: ", String.valueOf(jsonCustomersData));
                        if (jsonCustomersData.length() != 0) {
                            for (int i = 0; i < jsonCustomersData.length(); i++) {
                                JSONObject jsoncustomerdata = jsonCustomersData.getJSONObject(i);
                                KhataBookModel khataBookCustomer = new KhataBookModel();
                                // optString returns an empty string for a missing key instead of
                                // throwing. A sparse row is therefore still stored, with blank
                                // fields rather than an exception.
                                khataBookCustomer.setStrKhataBookIserver(jsoncustomerdata.optString("id"));
                                khataBookCustomer.setStrUserId(jsoncustomerdata.optString("user_id"));
                                khataBookCustomer.setStrName(jsoncustomerdata.optString("name"));
                                khataBookCustomer.setStrAdd(jsoncustomerdata.optString("address"));
                                khataBookCustomer.setStrNo(jsoncustomerdata.optString("mobile_no"));
                                khataBookCustomer.setStrDelete(jsoncustomerdata.optString("deleted"));
                                // Keyed by the server id read from "id". If the same id appears
                                // twice in one reply, only the first copy is inserted.
                                if(!db.checkKhataBookID(khataBookCustomer.getStrKhataBookIserver())){
                                    db.addKhataBookDetail(khataBookCustomer);
                                }
                            }
                        }
                    }
                    // Collections follow the same insert-only rule as ledger customers, keyed by
                    // their own server id through checkKhataBookIDDetail.
                    if (jsonData.has("khatabook_customer_collections")) {
                        db = new DatabaseHelper(context);
                        JSONArray jsonCollectionsData = jsonData.getJSONArray("khatabook_customer_collections");
                        Log.e("jsonCollectionsData Coll", String.valueOf(jsonCollectionsData));
                        if (jsonCollectionsData.length() != 0) {
                            for (int i = 0; i < jsonCollectionsData.length(); i++) {
                                JSONObject jsoncollectiondata = jsonCollectionsData.getJSONObject(i);
                                KhataBookModelDetail collection = new KhataBookModelDetail();
                                collection.setStrServerId(jsoncollectiondata.optString("id"));
                                collection.setStruser_id(jsoncollectiondata.optString("user_id"));
                                collection.setStrkhatabook_customer_id(jsoncollectiondata.optString("khatabook_customer_id"));
                                // The server sends dates as year-month-day, and the local rows
                                // keep them as day/month/year.
                                // webApiapikhatabookcustomerCollection applies the reverse
                                // conversion when uploading.
                                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy");
                                try {
                                    // An empty or malformed date makes parse throw ParseException.
                                    // The setter is then skipped and the row is still inserted,
                                    // just without a date.
                                    collection.setStrdate(output.format(input.parse(jsoncollectiondata.optString("date"))));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                collection.setStrmethod(jsoncollectiondata.optString("method"));
                                collection.setStramount(jsoncollectiondata.optString("amount"));
                                collection.setStrdeleted(jsoncollectiondata.optString("deleted"));
                                collection.setStrdate_created(jsoncollectiondata.optString("date_created"));
                                collection.setStrdate_modified(jsoncollectiondata.optString("date_modified"));
                                collection.setStrComment(jsoncollectiondata.optString("comment"));
                                // Insert happens only when checkKhataBookIDDetail finds no local
                                // row with this server id.
                                if(!db.checkKhataBookIDDetail(collection.getStrServerId())){
                                    db.addKhataBookDetailDataSync(collection);
                                }
                            }
                        }
                    }
                    // Unlike the ledger sections, these fields use getString, which throws on a
                    // missing key and aborts the pass. Integer.parseInt throws
                    // NumberFormatException on non-numeric text, and that is not a JSONException,
                    // so it escapes the catch at the end of this method.
                    if (jsonData.has("users")) {
                        JSONArray jsonUsersData = jsonData.getJSONArray("users");
                        for (int i = 0; i < jsonUsersData.length(); i++) {
                            JSONObject jsonuserdata = jsonUsersData.getJSONObject(i);
                            // The key, user_id, decides between update and insert below. For
                            // example, a user id already known locally gets updateCustomer with
                            // the new name and type, while an unknown one gets createCustomer.
                            user_id = Integer.parseInt(jsonuserdata.getString("user_id"));
                            customer_id = jsonuserdata.getString("customer_id");
                            full_name = jsonuserdata.getString("full_name");
                            mobile_no = jsonuserdata.getString("mobile_no");
                            customer_type = jsonuserdata.getString("customer_type");
                            display_subsidy_rate = Integer.parseInt(jsonuserdata.getString("display_subsidy_rate"));
                            qualified = Integer.parseInt(jsonuserdata.getString("qualified"));
                            Customer customer = new Customer();
                            customer.setUserID(user_id);
                            customer.setCustomerID(customer_id);
                            customer.setFull_name(full_name);
                            customer.setMobileNo(mobile_no);
                            customer.setCustomerType(customer_type);
                            customer.setDisplaySubsidyRate(display_subsidy_rate);
                            customer.setQualified(qualified);
                            customer.setSyncDateTime(sync_datetime);
                            // Upsert by user id. The customer object is built in full first, so
                            // update and insert receive the same field set, including the sync
                            // datetime.
                            if (simbahelper.checkUserID(user_id)) {
                                simbahelper.updateCustomer(customer);
                            } else {
                                simbahelper.createCustomer(customer);
                            }
                        }
                    }
                    // Depots use the same upsert pattern as users, keyed on user_id through
                    // checkDepotID, but carry only id, customer id, name and mobile number.
                    if (jsonData.has("depots")) {
                        JSONArray jsonDepotsData = jsonData.getJSONArray("depots");
                        for (int i = 0; i < jsonDepotsData.length(); i++) {
                            JSONObject jsondepotdata = jsonDepotsData.getJSONObject(i);

                            user_id = Integer.parseInt(jsondepotdata.getString("user_id"));
                            customer_id = jsondepotdata.getString("customer_id");
                            full_name = jsondepotdata.getString("full_name");
                            mobile_no = jsondepotdata.getString("mobile_no");
                            Depot depot = new Depot();
                            depot.setUserID(user_id);
                            depot.setCustomerID(customer_id);
                            depot.setFull_name(full_name);
                            depot.setMobileNo(mobile_no);
                            depot.setSyncDateTime(sync_datetime);
                            // checkDepotID is a separate lookup from checkUserID, so the same user
                            // id can exist both as a customer and as a depot.
                            if (simbahelper.checkDepotID(user_id)) {
                                simbahelper.updateDepot(depot);
                            } else {
                                simbahelper.createDepot(depot);
                            }
                        }
                    }
                    // Retailer payments are upserted through DatabaseHelper rather than
                    // SimbanicFunction. Every value is kept as an optString string, so numeric
                    // fields never throw here.
                    if(jsonData.has("retailer_payments")){
                        db = new DatabaseHelper(context);
                        JSONArray jsonPaymentsData = jsonData.getJSONArray("retailer_payments");
                        for (int i = 0; i < jsonPaymentsData.length(); i++) {
                            JSONObject jsonpaymentdata = jsonPaymentsData.getJSONObject(i);
                            RetailerPayment retailerPayment = new RetailerPayment();
                            retailerPayment.setId(jsonpaymentdata.optString("id"));
                            retailerPayment.setCreated_by(jsonpaymentdata.optString("created_by"));
                            retailerPayment.setDepot_id(jsonpaymentdata.optString("depot_id"));
                            retailerPayment.setRetailer_id(jsonpaymentdata.optString("retailer_id"));
                            retailerPayment.setCreated_at(jsonpaymentdata.optString("created_at"));
                            retailerPayment.setAmount(jsonpaymentdata.optString("amount"));
                            retailerPayment.setMethod(jsonpaymentdata.optString("method"));
                            retailerPayment.setCash_type(jsonpaymentdata.optString("cash_type"));
                            retailerPayment.setReceipt_no(jsonpaymentdata.optString("receipt_no"));
                            retailerPayment.setCheque_no(jsonpaymentdata.optString("cheque_no"));
                            retailerPayment.setBank_name(jsonpaymentdata.optString("bank_name"));
                            retailerPayment.setBank_branch(jsonpaymentdata.optString("bank_branch"));
                            retailerPayment.setTransfer_id(jsonpaymentdata.optString("transfer_id"));
                            retailerPayment.setDate(jsonpaymentdata.optString("date"));
                            retailerPayment.setRemark(jsonpaymentdata.optString("remark"));
                            retailerPayment.setStatus(jsonpaymentdata.optString("status"));
                            retailerPayment.setDate_pending(jsonpaymentdata.optString("date_pending"));
                            retailerPayment.setDate_done(jsonpaymentdata.optString("date_done"));
                            retailerPayment.setDate_created(jsonpaymentdata.optString("date_created"));
                            retailerPayment.setDate_modified(jsonpaymentdata.optString("date_modified"));
                            retailerPayment.setDeleted(jsonpaymentdata.optString("deleted"));
                            retailerPayment.setConfirm_date(jsonpaymentdata.optString("confirm_date"));
                            // Existing server id leads to an update, otherwise an insert, so
                            // re-receiving the same payment in a later pass refreshes it instead
                            // of duplicating it.
                            if(db.checkPaymentID(retailerPayment.getId())){
                                db.updateretailerPayment1(retailerPayment);
                            }
                            else{
                                db.addRetailerPayment1(retailerPayment);
                            }
                        }
                    }
                    // Invoice product rows are upserted by server id. The DatabaseHelper methods
                    // carry "Payment" in their names but receive InvoiceProductModel objects.
                    if(jsonData.has("retailer_invoice_products")){
                        db = new DatabaseHelper(context);
                        JSONArray jsonInvoiceProductsData = jsonData.getJSONArray("retailer_invoice_products");
                        for (int i = 0; i < jsonInvoiceProductsData.length(); i++) {
                            JSONObject jsonretailerdata = jsonInvoiceProductsData.getJSONObject(i);
                            InvoiceProductModel invoiceProductModel = new InvoiceProductModel();
                            invoiceProductModel.setId(jsonretailerdata.optString("id"));
                            invoiceProductModel.setCreated_by(jsonretailerdata.optString("created_by"));
                            invoiceProductModel.setRetailer_id(jsonretailerdata.optString("retailer_id"));
                            invoiceProductModel.setRetailer_order_id(jsonretailerdata.optString("retailer_order_id"));
                            invoiceProductModel.setRetailer_invoice_id(jsonretailerdata.optString("retailer_invoice_id"));
                            invoiceProductModel.setRetailer_order_product_id(jsonretailerdata.optString("retailer_order_product_id"));
                            invoiceProductModel.setProduct_id(jsonretailerdata.optString("product_id"));
                            invoiceProductModel.setStock_id(jsonretailerdata.optString("stock_id"));
                            invoiceProductModel.setName(jsonretailerdata.optString("name"));
                            invoiceProductModel.setPacking_size(jsonretailerdata.optString("packing_size"));
                            invoiceProductModel.setUnit(jsonretailerdata.optString("unit"));
                            invoiceProductModel.setPrice(jsonretailerdata.optString("price"));
                            invoiceProductModel.setMrp(jsonretailerdata.optString("mrp"));
                            invoiceProductModel.setRetailer_quantity(jsonretailerdata.optString("retailer_quantity"));
                            invoiceProductModel.setOrder_quantity(jsonretailerdata.optString("order_quantity"));
                            invoiceProductModel.setBatch_no(jsonretailerdata.optString("batch_no"));
                            invoiceProductModel.setExpiry_date(jsonretailerdata.optString("expiry_date"));
                            invoiceProductModel.setStock_status(jsonretailerdata.optString("stock_status"));
                            invoiceProductModel.setDate_confirm(jsonretailerdata.optString("date_confirm"));
                            invoiceProductModel.setDate_created(jsonretailerdata.optString("date_created"));
                            invoiceProductModel.setDate_modified(jsonretailerdata.optString("date_modified"));
                            invoiceProductModel.setDeleted(jsonretailerdata.optString("deleted"));
                            invoiceProductModel.setVat(jsonretailerdata.optString("vat"));
                            // Same upsert rule as payments: a row whose id is found locally is
                            // updated in place.
                            if(db.checkInvoicePaymentID(invoiceProductModel.getId())){
                                db.updateretailerInvoicePayment(invoiceProductModel);
                            }
                            else{
                                db.addRetailerInvoicePayment(invoiceProductModel);
                            }
                        }
                    }
                    // Products are read with getString and parseInt, so a missing key or
                    // non-numeric id, parent id, injectable flag or display flag stops processing
                    // as described for users.
                    if (jsonData.has("products")) {
                        Log.e("EnterImagePath657: " , String.valueOf(jsonData.has("products")));
                        JSONArray jsonProductsData = jsonData.getJSONArray("products");
                        for (int i = 0; i < jsonProductsData.length(); i++) {
                            JSONObject jsonproductdata = jsonProductsData.getJSONObject(i);
                            // Medical store sessions read the product id from "product_id" when
                            // the array's text contains that key name, and from "id" otherwise.
                            // All other sessions always use "id".
                            if (session.isMedicalStore()) {
                                if (String.valueOf(jsonProductsData).contains("product_id")) {
                                    product_id = Integer.parseInt(jsonproductdata.getString("product_id"));
                                } else {
                                    product_id = Integer.parseInt(jsonproductdata.getString("id"));
                                }
                            } else {
                                product_id = Integer.parseInt(jsonproductdata.getString("id"));
                            }
                            parent_id = Integer.parseInt(jsonproductdata.getString("parent_id"));
                            name = jsonproductdata.getString("name");
                            packing_size = jsonproductdata.getString("packing_size");
                            unit = jsonproductdata.getString("unit");
                            price = jsonproductdata.getString("price");
                            mrp = jsonproductdata.getString("mrp");
                            vat = jsonproductdata.getString("vat");
                            injectable = Integer.parseInt(jsonproductdata.getString("injectable"));
                            injectable_name = jsonproductdata.getString("injectable_name");
                            display_prescription = Integer.parseInt(jsonproductdata.getString("display_prescription"));
                            // getString throws instead of returning null, so only the empty-string
                            // test decides the branch. With a name, the image path is the site
                            // URL, then the product image path, then the name; without one it is
                            // the two prefixes alone.
                            if (jsonproductdata.getString("imagename") != null && !jsonproductdata.getString("imagename").equals("")) {
                                strImage = constant.SITE_URL + constant.PRODUCT_IMAGE_PATH + jsonproductdata.getString("imagename");
                            } else {
                                strImage = constant.SITE_URL + constant.PRODUCT_IMAGE_PATH ;
                            }
                            Product product = new Product();
                            product.setProductID(product_id);
                            product.setProductName(name);
                            product.setProductPackingSize(packing_size);
                            product.setProductUnit(unit);
                            product.setProductPrice(price);
                            product.setProductMrp(mrp);
                            product.setProductVat(vat);
                            product.setParentID(parent_id);
                            product.setInjectable(injectable);
                            // The injectable name is set only when non-empty, so a blank name
                            // leaves whatever default Product holds.
                            if (injectable_name.length() != 0) {
                                product.setInjectableName(injectable_name);
                            }
                            product.setDisplayPrescription(display_prescription);
                            product.setSyncDateTime(sync_datetime);
                            product.setProductImageName(strImage);
                            if (simbahelper.checkProductID(product_id)) {
                                Log.e("EnterImagefgcc: ", "Check");
                                simbahelper.updateProduct(product);
                            } else {
                                // createProduct declares IOException. Catching it per product
                                // keeps one failed product from stopping the rest of the loop; the
                                // failed product is simply not created.
                                try {
                                    simbahelper.createProduct(product);
                                    Log.e("EnterImagefgcc: ", "CheckElse");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Prescriptions are upserted by server id. The update call also receives the
                    // column name "prescription_id", which tells SimbanicFunction which key to
                    // match on.
                    if (jsonData.has("prescriptions")) {
                        JSONArray jsonArray = jsonData.getJSONArray("prescriptions");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonData1 = jsonArray.getJSONObject(i);
                            prescription_id = Integer.parseInt(jsonData1.getString("id"));
                            created_by = Integer.parseInt(jsonData1.getString("created_by"));
                            completed_by = Integer.parseInt(jsonData1.getString("completed_by"));
                            code = jsonData1.getString("code");
                            mobile_no = jsonData1.getString("mobile_no");
                            detail = jsonData1.getString("detail");
                            date_created = jsonData1.getString("date_created");

                            Prescription prescription = new Prescription();
                            prescription.setPrescriptionID(prescription_id);
                            prescription.setCreatedBy(created_by);
                            prescription.setCompletedBy(completed_by);
                            prescription.setCode(code);
                            prescription.setMobileNo(mobile_no);
                            prescription.setDetail(detail);
                            prescription.setSyncStatus(sync_status);
                            prescription.setSyncDateTime(sync_datetime);
                            prescription.setDateCreated(date_created);
                            // checkPrescriptionID decides update versus insert, so receiving the
                            // same prescription again refreshes it instead of adding a second row.
                            if (simbahelper.checkPrescriptionID(prescription_id)) {
                                simbahelper.updatePrescription(prescription, "prescription_id");
                            } else {
                                simbahelper.createPrescription(prescription);
                            }
                        }
                    }
                    // Prescription product rows carry their parent prescription's server id.
                    // Prescriptions are written in the section before this one, so a parent
                    // arriving in the same reply is already stored.
                    if (jsonData.has("prescriptions_products")) {
                        JSONArray jsonArray = jsonData.getJSONArray("prescriptions_products");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonData1 = jsonArray.getJSONObject(i);
                            prescription_product_id = Integer.parseInt(jsonData1.getString("id"));
                            created_by = Integer.parseInt(jsonData1.getString("created_by"));
                            completed_by = Integer.parseInt(jsonData1.getString("completed_by"));
                            prescription_id = Integer.parseInt(jsonData1.getString("prescription_id"));
                            product_id = Integer.parseInt(jsonData1.getString("product_id"));
                            name = jsonData1.getString("name");
                            packing_size = jsonData1.getString("packing_size");
                            unit = jsonData1.getString("unit");
                            price = jsonData1.getString("price");
                            mrp = jsonData1.getString("mrp");
                            vat = jsonData1.getString("vat");
                            quantity = jsonData1.getString("quantity");
                            given_quantity = jsonData1.getString("given_quantity");
                            date_created = jsonData1.getString("date_created");
                            PrescriptionProduct prescriptionProduct = new PrescriptionProduct();
                            prescriptionProduct.setPrescriptionProductID(prescription_product_id);
                            prescriptionProduct.setPrescriptionID(prescription_id);
                            prescriptionProduct.setCreatedBy(created_by);
                            prescriptionProduct.setCompletedBy(completed_by);
                            prescriptionProduct.setProductID(product_id);
                            prescriptionProduct.setProductName(name);
                            prescriptionProduct.setProductPackingSize(packing_size);
                            prescriptionProduct.setProductUnit(unit);
                            prescriptionProduct.setProductPrice(price);
                            prescriptionProduct.setProductMrp(mrp);
                            prescriptionProduct.setProductQuantity(quantity);
                            prescriptionProduct.setProductGivenQuantity(given_quantity);
                            prescriptionProduct.setSyncStatus(sync_status);
                            prescriptionProduct.setSyncDateTime(sync_datetime);
                            prescriptionProduct.setVat(vat);
                            prescriptionProduct.setDateCreated(date_created);
                            // Upsert by prescription product id, passing the matching key column
                            // name to the update.
                            if (simbahelper.checkPrescriptionProductID(prescription_product_id)) {
                                simbahelper.updatePrescriptionProduct(prescriptionProduct, "prescription_product_id");
                            } else {
                                simbahelper.createPrescriptionProduct(prescriptionProduct);
                            }
                        }
                    }
                    // Links between prescriptions and medical stores, upserted by their own server
                    // id and stamped with the shared sync status and datetime.
                    if (jsonData.has("prescriptions_stores")) {
                        JSONArray jsonArray = jsonData.getJSONArray("prescriptions_stores");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonData1 = jsonArray.getJSONObject(i);
                            prescription_store_id = Integer.parseInt(jsonData1.getString("id"));
                            created_by = Integer.parseInt(jsonData1.getString("created_by"));
                            completed_by = Integer.parseInt(jsonData1.getString("completed_by"));
                            prescription_id = Integer.parseInt(jsonData1.getString("prescription_id"));
                            user_id = Integer.parseInt(jsonData1.getString("user_id"));
                            full_name=jsonData1.getString("full_name");
                            date_created = jsonData1.getString("date_created");
                            PrescriptionMedicalStore prescriptionStore = new PrescriptionMedicalStore();
                            prescriptionStore.setPrescriptionStoreID(prescription_store_id);
                            prescriptionStore.setPrescriptionID(prescription_id);
                            prescriptionStore.setCreatedBy(created_by);
                            prescriptionStore.setCompletedBy(completed_by);
                            prescriptionStore.setUserID(user_id);
                            prescriptionStore.setFullName(full_name);
                            prescriptionStore.setSyncStatus(sync_status);
                            prescriptionStore.setSyncDateTime(sync_datetime);
                            prescriptionStore.setDateCreated(date_created);

                            // Update matches on the "prescription_store_id" column, and insert is
                            // used when that id is not known locally.
                            if (simbahelper.checkPrescriptionStoreID(prescription_store_id)) {
                                simbahelper.updatePrescriptionMedicalStore(prescriptionStore, "prescription_store_id");
                            } else {
                                simbahelper.createPrescriptionMedicalStore(prescriptionStore);
                            }
                        }
                    }
                    // Retailer orders are upserted by server order id. The depot id is filled from
                    // created_by, because the reply row is not read for a separate depot field.
                    if (jsonData.has("retailer_orders")) {
                        JSONArray jsonArray = jsonData.getJSONArray("retailer_orders");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonData1 = jsonArray.getJSONObject(i);
                            int retailer_order_id = Integer.parseInt(jsonData1.getString("id"));
                            created_by = Integer.parseInt(jsonData1.getString("created_by"));
                            int retailer_id = Integer.parseInt(jsonData1.getString("retailer_id"));
                            String comment = jsonData1.getString("comment");
                            // This local String hides the task's boolean status for the rest of
                            // the loop body. The order's text status is stored as given.
                            String status = jsonData1.getString("status");
                            date_created = jsonData1.getString("date_created");
                            RetailerOrder retailerOrder = new RetailerOrder();
                            retailerOrder.setRetailerOrderID(retailer_order_id);
                            retailerOrder.setCreatedBy(created_by);
                            retailerOrder.setRetailerID(retailer_id);
                            // Depot id and created-by end up equal on every order written here.
                            retailerOrder.setDepotID(created_by);
                            retailerOrder.setComment(comment);
                            retailerOrder.setStatus(status);
                            retailerOrder.setSyncStatus(sync_status);
                            retailerOrder.setSyncDateTime(sync_datetime);
                            retailerOrder.setDateCreated(date_created);
                            if (simbahelper.checkRetailerOrderID(retailer_order_id)) {
                                simbahelper.updateRetailerOrder(retailerOrder, "retailer_order_id");
                            } else {
                                simbahelper.createRetailerOrder(retailerOrder);
                            }
                        }
                    }
                    // Order product rows get the same created_by-as-depot mapping as orders, plus
                    // the local id of their parent order.
                    if (jsonData.has("retailer_order_products")) {
                        JSONArray jsonArray = jsonData.getJSONArray("retailer_order_products");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonData1 = jsonArray.getJSONObject(i);
                            int retailer_order_product_id = Integer.parseInt(jsonData1.getString("id"));
                            created_by = Integer.parseInt(jsonData1.getString("created_by"));
                            int retailer_id = Integer.parseInt(jsonData1.getString("retailer_id"));
                            int retailer_order_id = Integer.parseInt(jsonData1.getString("retailer_order_id"));
                            product_id = Integer.parseInt(jsonData1.getString("product_id"));
                            name = jsonData1.getString("name");
                            packing_size = jsonData1.getString("packing_size");
                            unit = jsonData1.getString("unit");
                            price = jsonData1.getString("price");
                            mrp = jsonData1.getString("mrp");
                            vat = jsonData1.getString("vat");
                            quantity = jsonData1.getString("quantity");
                            date_created = jsonData1.getString("date_created");
                            RetailerOrderProduct retailerOrderProduct = new RetailerOrderProduct();
                            retailerOrderProduct.setRetailerOrderProductID(retailer_order_product_id);
                            retailerOrderProduct.setCreatedBy(created_by);
                            retailerOrderProduct.setRetailerID(retailer_id);
                            retailerOrderProduct.setDepotID(created_by);
                            retailerOrderProduct.setRetailerOrderID(retailer_order_id);
                            retailerOrderProduct.setProductID(product_id);
                            retailerOrderProduct.setProductName(name);
                            retailerOrderProduct.setProductPackingSize(packing_size);
                            retailerOrderProduct.setProductUnit(unit);
                            retailerOrderProduct.setProductPrice(price);
                            retailerOrderProduct.setProductMrp(mrp);
                            retailerOrderProduct.setProductQuantity(quantity);
                            retailerOrderProduct.setProductVat(vat);
                            retailerOrderProduct.setSyncStatus(sync_status);
                            retailerOrderProduct.setSyncDateTime(sync_datetime);
                            retailerOrderProduct.setDateCreated(date_created);
                            // Resolves the parent order's local id from its server id. This relies
                            // on the retailer_orders section above running first in the same pass,
                            // so an order and its products arriving together can be linked.
                            int local_retailer_order_id = simbahelper.getLocalRetailerOrderIDFromServerRetailerOrderID(retailer_order_id);
                            retailerOrderProduct.setLocalRetailerOrderID(local_retailer_order_id);
                            if (simbahelper.checkRetailerOrderProductID(retailer_order_product_id)) {
                                simbahelper.updateRetailerOrderProduct(retailerOrderProduct, "retailer_order_product_id");
                            } else {
                                simbahelper.createRetailerOrderProduct(retailerOrderProduct);
                            }
                        }
                    }
                    // Seen markers are insert-only. A seen id already stored is skipped and
                    // nothing is updated.
                    if (jsonData.has("prescriptions_seen")) {
                        JSONArray jsonArray = jsonData.getJSONArray("prescriptions_seen");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonData1 = jsonArray.getJSONObject(i);
                            prescription_seen_id = Integer.parseInt(jsonData1.getString("id"));
                            created_by = Integer.parseInt(jsonData1.getString("created_by"));
                            seen_by = Integer.parseInt(jsonData1.getString("seen_by"));
                            prescription_id = Integer.parseInt(jsonData1.getString("prescription_id"));
                            date_created = jsonData1.getString("date_created");
                            PrescriptionSeen prescriptionSeen = new PrescriptionSeen();
                            prescriptionSeen.setPrescriptionSeenID(prescription_seen_id);
                            prescriptionSeen.setPrescriptionID(prescription_id);
                            prescriptionSeen.setCreatedBy(created_by);
                            prescriptionSeen.setPrescriptionSeenBy(seen_by);
                            prescriptionSeen.setSyncDateTime(sync_datetime);
                            prescriptionSeen.setDateCreated(date_created);
                            // An existing seen id leaves the local row untouched.
                            if (!simbahelper.checkPrescriptionSeenID(prescription_seen_id)) {
                                simbahelper.createPrescriptionSeen(prescriptionSeen);
                                status = true;
                            }
                        }
                        // Runs whether or not any marker was inserted, so the flag does not show
                        // that a new marker was stored.
                        status = true;
                    }
                    // Reached only if every section above finished without JSONException. The same
                    // value is saved both as the general sync marker and as the payment sync
                    // marker.
                    if(jsonObj.has("sync_datetime")) {
                        session.setSyncDatetime(sync_datetime);
                        session.setPaymentSyncDatetime(sync_datetime);
                    }
                    // Called on every successful pass, after all sections are written and after
                    // the marker is saved.
                    simbahelper.assignPrescriptionServerIDs();
                    status = true;
                }

            } catch (JSONException e) {
                // A JSONException in any section ends the pass here. Rows written by earlier
                // sections stay in the database, while the marker keeps its old value.
                e.printStackTrace();
            }
        }
        private String saveToInternalStorage(Bitmap image, String Path) {
            ContextWrapper cw = new ContextWrapper(context);
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            FileOutputStream fos = null;
            try {
                image.compress(Bitmap.CompressFormat.PNG, 20, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return directory.getAbsolutePath();
        }
    }
    /**
     * Runs on the AsyncTask worker thread. It posts the session user id and the last saved sync
     * datetime to the refresh URL and returns the body as text.
     */
    public String callServicePrescriptions() {
        ServiceHandler sh = new ServiceHandler();
        // Capacity 2 matches the two pairs added below.
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("user_id", session.getUserID()));
        nameValuePair.add(new BasicNameValuePair("sync_datetime", session.getSyncDatetime()));
        Log.e("URL_SYNC_REFRESH Send", String.valueOf(nameValuePair));
        // Passes the integer 2 to ServiceHandler as the call mode, together with the form pairs.
        String jsonResponse = sh.makeServiceCall(constant.URL_SYNC_REFRESH, 2, nameValuePair);
        // An empty string stands in for null so doInBackground always returns a non-null value.
        // The empty text then fails JSON parsing in onPostExecute and is discarded there.
        if (jsonResponse == null) jsonResponse = "";
        return jsonResponse;
    }

    /**
     * Working lists for the upload path. arrayList holds collection rows for one user and
     * khataBookModelArrayList holds customer rows; each is recreated on every call.
     */
    ArrayList<KhataBookModel> arrayList;
    ArrayList<KhataBookModel> khataBookModelArrayList;
    /**
     * Request bodies handed to the Volley callbacks. jsonArray is built in checkKhataBook and read
     * by webApiapikhatabookcustomer's getParams; jsonArray1 is built in
     * webApiapikhatabookcustomerCollection and read by webApi_SaveCollectionData's getParams.
     * getParams runs when the request is sent, so it reads the field as it is at that moment.
     */
    JSONArray jsonArray,jsonArray1;
    /**
     * Entry point of the upload chain for one user. It gathers that user's ledger customers,
     * serialises the pending ones, and either uploads them or, if none are pending, goes straight
     * to the collection upload. Nothing is sent when the user has no customers at all.
     */
    public void checkKhataBook(String strId) {
        Log.e("EnterDate: ", strId);
        khataBookModelArrayList = new ArrayList<KhataBookModel>();
        try {
            // A NullPointerException, for example from a null getter, ends the copy loop early.
            // The rows gathered so far are still used below.
            List<KhataBookModel> khataBook = db.AllKhataBook(session.getUserID());
            for (int i = 0; i < khataBook.size(); i++) {
                Log.e("EnterDate: ", khataBook.get(i).getStrNo());
                KhataBookModel khataBookModel = new KhataBookModel();
                // Rows are already queried with the session user id and are then also filtered
                // against strId, so only rows whose user id equals strId are kept. For example, a
                // strId that differs from the session user yields an empty list and no upload.
                if (strId.equals(khataBook.get(i).getStrUserId())) {
                    khataBookModel.setStrNo(khataBook.get(i).getStrNo());
                    khataBookModel.setStrName(khataBook.get(i).getStrName());
                    khataBookModel.setStrDelete(khataBook.get(i).getStrDelete());
                    khataBookModel.setStrId(khataBook.get(i).getStrId());
                    khataBookModel.setStrAdd(khataBook.get(i).getStrAdd());
                    khataBookModel.setStrStatus(khataBook.get(i).getStrStatus());
                    khataBookModel.setStrKhataBookIserver(khataBook.get(i).getStrKhataBookIserver());
                    khataBookModelArrayList.add(khataBookModel);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // An empty list means no upload and no collection step either.
        if (khataBookModelArrayList.size() > 0) {
            try {

                jsonArray = new JSONArray();
                for (int i = 0; i < khataBookModelArrayList.size(); i++) {
                    // Only rows with status "0" are serialised. The response handler later passes
                    // "1" for each id the server returns, which keeps those rows out of the next
                    // payload.
                    if (khataBookModelArrayList.get(i).getStrStatus().equals("0")) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // A server id of "NA" is sent as an empty string, and any other value
                            // is sent unchanged under the same key.
                            if (khataBookModelArrayList.get(i).getStrKhataBookIserver().equals("NA")) {
                                jsonObject.put("khatabook_customer_id", "");
                            } else {
                                jsonObject.put("khatabook_customer_id", khataBookModelArrayList.get(i).getStrKhataBookIserver());
                            }
                            jsonObject.put("deleted", khataBookModelArrayList.get(i).getStrDelete());
                            jsonObject.put("local_id", khataBookModelArrayList.get(i).getStrId());
                            jsonObject.put("name", khataBookModelArrayList.get(i).getStrName());
                            jsonObject.put("address", khataBookModelArrayList.get(i).getStrAdd());
                            jsonObject.put("mobile_no", khataBookModelArrayList.get(i).getStrNo());

                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Collections go straight out when no customer is pending. Otherwise customers go
                // first, and the customer response handler calls UpdateServerLocalDetailColl
                // before starting the collection upload; the collection payload takes its
                // khatabook_customer_id from getStrServerLocalId.
                if (jsonArray.length() == 0) {
                    webApiapikhatabookcustomerCollection(strId);
                } else {
                    webApiapikhatabookcustomer(strId);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and sends the collection payload for one user. Rows come from
     * getKhataBookDetailServer("0") and are filtered by user id, so no request is made when none
     * match.
     */
    private void webApiapikhatabookcustomerCollection(String userID) {
        arrayList = new ArrayList<KhataBookModel>();
        // The "0" argument selects the rows to read; the same value marks records not yet
        // confirmed by the server elsewhere in this class.
        List<KhataBookModel> collections = db.getKhataBookDetailServer("0");
        for (int i = 0; i < collections.size(); i++) {
            KhataBookModel khataBookModel = new KhataBookModel();
            // Filters against the given user id, mirroring the customer filter in checkKhataBook.
            if (userID.equals(collections.get(i).getStrUserId())) {
                khataBookModel.setStrBookId(collections.get(i).getStrBookId());
                khataBookModel.setStrName(collections.get(i).getStrName());
                khataBookModel.setStrAmount(collections.get(i).getStrAmount());
                khataBookModel.setStrDate(collections.get(i).getStrDate());
                khataBookModel.setStrComment(collections.get(i).getStrComment());
                khataBookModel.setStrDebit(collections.get(i).getStrDebit());
                khataBookModel.setStrDelete(collections.get(i).getStrDelete());
                khataBookModel.setStrId(collections.get(i).getStrId());
                khataBookModel.setStrStatus(collections.get(i).getStrStatus());
                khataBookModel.setStrKhataBookIserver(collections.get(i).getStrKhataBookIserver());
                khataBookModel.setStrServerLocalId(collections.get(i).getStrServerLocalId());
                arrayList.add(khataBookModel);
            }
        }
        // Nothing is sent when no row matched, so jsonArray1 keeps the value from any earlier call
        // but is not used.
        if (arrayList.size() > 0) {
            jsonArray1 = new JSONArray();
            for (int i = 0; i < arrayList.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                try {
                    if (arrayList.get(i).getStrKhataBookIserver().equals("NA")) {
                        jsonObject1.put("khatabook_customer_collection_id", "");
                    } else {
                        jsonObject1.put("khatabook_customer_collection_id", arrayList.get(i).getStrKhataBookIserver());
                    }
                    // Reverses the download conversion: a local day/month/year date is sent as
                    // year-month-day.
                    SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy");
                    SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");
                    String stDate = arrayList.get(i).getStrDate();
                    jsonObject1.put("deleted", arrayList.get(i).getStrDelete());
                    jsonObject1.put("local_id", arrayList.get(i).getStrId());
                    jsonObject1.put("comment", arrayList.get(i).getStrComment());
                    jsonObject1.put("khatabook_customer_id", arrayList.get(i).getStrServerLocalId());
                    // A date that fails to parse leaves the "date" key out of this object, but the
                    // rest of the row is still added to the payload.
                    try {
                        jsonObject1.put("date", output.format(input.parse(stDate)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    jsonObject1.put("method", arrayList.get(i).getStrDebit());
                    jsonObject1.put("amount", arrayList.get(i).getStrAmount());
                    jsonArray1.put(jsonObject1);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // Sent even if every row failed and jsonArray1 ended up empty, because only
            // arrayList's size was checked.
            webApi_SaveCollectionData(userID);
        }
    }

    /**
     * Posts the collection payload and, for each item the server returns, stores the server
     * collection id against the local id with status "1".
     */
    private void webApi_SaveCollectionData(final String userID) {
        Log.e("EnterDateS: ", userID);
        // A new Volley RequestQueue is created and started on each call; none is shared or stopped
        // in the shown code.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, constant.URL_KHATABOOK_CUST_COLL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("DKhataBookColl @ R ", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // "data" is read as text and parsed again. A missing key gives an
                            // empty string and new JSONArray throws JSONException, which is
                            // caught, so no local row changes.
                            JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each item pairs the local id sent as "local_id" (returned as
                                    // "id") with the server collection id. Status "1" takes the
                                    // row out of the next getKhataBookDetailServer("0") read.
                                    db.UpdateServerDetailColl(jsonArray.optJSONObject(i).optString("id"), jsonArray.optJSONObject(i).optString("khatabook_customer_collection_id"), "1");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, so no local row is updated and the same collections stay
            // selected for the next upload.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                // String.valueOf turns jsonArray1 into its JSON text, or "null" if it was never
                // built on this instance.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userID);
                params.put("khatabook_customers_collection", String.valueOf(jsonArray1));
                Log.e("DataParams: ", String.valueOf(params));
                return params;
            }
        };

        queue.add(stringRequest);
    }

    /**
     * Posts the pending customers for one user. Only on a successful, parseable reply are their
     * server ids stored and the collection upload started.
     */
    private void webApiapikhatabookcustomer(final String strUserId) {
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, constant.URL_KHATABOOK_CUST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("DKhataBook; ", response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Same parsing as the collection reply: a missing or empty "data"
                            // throws JSONException, which skips both the id updates and the
                            // chained collection upload.
                            JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each returned item updates the customer row with its server id
                                // and status "1", then copies the server customer id into that
                                // customer's collection rows.
                                db.UpdateServerDetail(jsonArray.optJSONObject(i).optString("id"), jsonArray.optJSONObject(i).optString("khatabook_customer_id"), "1");
                                db.UpdateServerLocalDetailColl(jsonArray.optJSONObject(i).optString("id"), jsonArray.optJSONObject(i).optString("khatabook_customer_id"));
                            }

                            // Starting the collection upload only here means collections are
                            // serialised after their customer ids are stored. On a network error
                            // or a JSONException this round sends no collections.
                            webApiapikhatabookcustomerCollection(strUserId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // VolleyError can carry no message, and Log.e rejects a null message with
                    // NullPointerException, which is caught here.
                    Log.e("DKhataBook Erro; ", error.getMessage());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Reads the jsonArray field when Volley sends the request. A checkKhataBook call
                // that rebuilds it before then would change this payload.
                params.put("khatabook_customers", String.valueOf(jsonArray));
                params.put("user_id", strUserId);
                Log.e("DKhataBook P", String.valueOf(params));
                return params;
            }
        };
        queue.add(stringRequest);
    }
}
