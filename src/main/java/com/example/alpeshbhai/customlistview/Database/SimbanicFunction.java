/*
 * Keeps the app's local SQLite copy of customers, depots, products, prescriptions (with their
 * product lines, medical stores and seen records) and retailer orders, offering list queries,
 * single-field lookups, existence checks, inserts, updates and table wipes over the inherited
 * writable database. Inserts and updates copy into ContentValues only the model fields that differ
 * from a per-field sentinel (usually 0 or null, but 1 or 2 for some product flags), so unset
 * fields keep their stored or default column values. Most rows carry both a local id and a server
 * id column, and a source argument picks which one a lookup or update matches. Product inserts and
 * updates can also fetch an image over HTTP and store its bytes in the row.
 * assignPrescriptionServerIDs walks prescriptions that have a server id and writes their local id
 * onto matching product and store rows through the update methods.
 */
package com.example.alpeshbhai.customlistview.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Model.Customer;
import com.example.alpeshbhai.customlistview.Model.Depot;
import com.example.alpeshbhai.customlistview.Model.Prescription;
import com.example.alpeshbhai.customlistview.Model.PrescriptionMedicalStore;
import com.example.alpeshbhai.customlistview.Model.PrescriptionProduct;
import com.example.alpeshbhai.customlistview.Model.PrescriptionSeen;
import com.example.alpeshbhai.customlistview.Model.Product;
import com.example.alpeshbhai.customlistview.Model.RetailerOrder;
import com.example.alpeshbhai.customlistview.Model.RetailerOrderProduct;
import com.example.alpeshbhai.customlistview.Model.TempPrescriptionProduct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SimbanicFunction extends DatabaseHelper {
/**
 * Supplies SITE_URL and PRODUCT_IMAGE_PATH, whose concatenation createProduct and updateProduct
 * treat as an image URL with no file name, and so as no image.
 */
Constant constant;
    /**
     * The Constant instance must exist before createProduct or updateProduct runs, because both
     * read it for their image URL check.
     */
    public SimbanicFunction(Context context){
        super(context);
        constant = new Constant();
    }
    /*******          Customer functions         **********/
    public List<Customer> getDoctors(){
        List<Customer> doctors = new ArrayList<Customer>();

        // Only rows whose customer_type is exactly 'doctor' are listed, sorted by full_name; other
        // customer types written by createCustomer stay in the table but are left out here.
        String selectQuery = "SELECT * FROM simbanic_customer WHERE customer_type = 'doctor' ORDER BY full_name ASC ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);

        // moveToFirst is false on an empty result, so a table with no doctors yields an empty
        // list, never null.
        if (c.moveToFirst()){
            do {
                Customer customer = new Customer();
                // Columns are read by name, so the table must keep these exact column names; an
                // unknown name makes getColumnIndex return -1 and the read fails.
                customer.setId(c.getInt(c.getColumnIndex("id")));
                customer.setUserID(c.getInt(c.getColumnIndex("user_id")));
                customer.setCustomerID(c.getString(c.getColumnIndex("customer_id")));
                customer.setMobileNo(c.getString(c.getColumnIndex("mobile_no")));
                customer.setFull_name(c.getString(c.getColumnIndex("full_name")));
                customer.setCustomerType(c.getString(c.getColumnIndex("customer_type")));
                customer.setSyncDateTime(c.getString(c.getColumnIndex("sync_datetime")));
                customer.setDateCreated(c.getString(c.getColumnIndex("date_created")));

                doctors.add(customer);
            }while (c.moveToNext());
        }

        return doctors;
    }
    /*******          Depot functions         **********/
    public List<Depot> getDepots(){
        List<Depot> depots = new ArrayList<Depot>();

        // Unlike getDoctors there is no filter and no ORDER BY, so every depot comes back in
        // whatever order SQLite returns it.
        String selectQuery = "SELECT * FROM simbanic_depot";
        Log.e("Depot Query",selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);

        if (c.moveToFirst()){
            do {
                Depot depot = new Depot();
                depot.setId(c.getInt(c.getColumnIndex("id")));
                depot.setUserID(c.getInt(c.getColumnIndex("user_id")));
                depot.setCustomerID(c.getString(c.getColumnIndex("customer_id")));
                depot.setMobileNo(c.getString(c.getColumnIndex("mobile_no")));
                depot.setFull_name(c.getString(c.getColumnIndex("full_name")));
                depot.setSyncDateTime(c.getString(c.getColumnIndex("sync_datetime")));
                depot.setDateCreated(c.getString(c.getColumnIndex("date_created")));

                depots.add(depot);
            }while (c.moveToNext());
        }

        return depots;
    }


    /**
     * Start Sales Order methods
     */

    public List<RetailerOrder> getRetailerOrders(int retailerID){
        List<RetailerOrder> retailer_orders = new ArrayList<RetailerOrder>();
        // Each order row is joined to its product lines through local_retailer_order_id and
        // grouped per order, so total is the sum of quantity times price; lines of 2 at 10.5 and 3
        // at 4 give 33.0, and an order with no lines gets a NULL total. Orders without a server
        // retailer_order_id sort first, then newest date_created, then highest server id.
        String selectQuery = "SELECT sro.*, SUM(srop.quantity * srop.price) As total"+
                " FROM simbanic_retailer_order As sro LEFT JOIN simbanic_retailer_order_product As srop ON sro.id"+
                " = srop.local_retailer_order_id WHERE sro.retailer_id = "+retailerID +" GROUP BY sro.id"+
                " ORDER BY sro.retailer_order_id IS NULL DESC, sro.date_created DESC, sro.retailer_order_id DESC";
        Log.e("query",selectQuery);
        SQLiteDatabase db =  this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);

        if (c.moveToFirst()) {
            do {
                RetailerOrder retailerOrder = new RetailerOrder();
                // id is the local key that product lines reference through
                // local_retailer_order_id, while retailer_order_id is the server id.
                retailerOrder.setId(c.getInt(c.getColumnIndex("id")));
                retailerOrder.setRetailerOrderID(c.getInt(c.getColumnIndex("retailer_order_id")));
                retailerOrder.setCreatedBy(c.getInt(c.getColumnIndex("created_by")));
                retailerOrder.setRetailerID(c.getInt(c.getColumnIndex("retailer_id")));
                retailerOrder.setDepotID(c.getInt(c.getColumnIndex("depot_id")));
                retailerOrder.setComment(c.getString(c.getColumnIndex("comment")));
                retailerOrder.setStatus(c.getString(c.getColumnIndex("status")));
                // The SUM comes back as text through getString, so the model holds a value such as
                // "33.0" rather than a number.
                retailerOrder.setTotal(c.getString(c.getColumnIndex("total")));
                retailerOrder.setSyncStatus(c.getInt(c.getColumnIndex("sync_status")));
                retailerOrder.setSyncDateTime(c.getString(c.getColumnIndex("sync_datetime")));
                retailerOrder.setDateCreated(c.getString(c.getColumnIndex("date_created")));
                retailer_orders.add(retailerOrder);
            } while (c.moveToNext());
        }
        return retailer_orders;
    }

    /*******          Prescription functions         **********/
    public List<Prescription> getPrescriptions(int userID){
        // seen_by is the name of the completing customer when completed_by is set, and otherwise
        // the comma-joined names of customers found through the seen table; status is 'Complete'
        // when completed_by is set, 'Pending' when no seen row joins to a customer, and 'Seen'
        // otherwise. Rows are grouped per local prescription id, and prescriptions without a
        // server id sort first, then newest date_created.
        List<Prescription> prescriptionList = new ArrayList<Prescription>();

        // The inner query builds changeP per prescription from this user's product lines. When at
        // least one given_quantity is non-empty, it compares the comma-joined given quantities
        // with the comma-joined quantities: quantities 2,3 with given 2,3 give 1, and given 2,1
        // give 0. When the given quantities are all NULL, the CASE falls to its empty-string
        // branch.
        String selectQuery = "SELECT sp.*, CASE WHEN sp.completed_by IS NOT NULL THEN ssc.full_name"+
                " WHEN sc.user_id IS NOT NULL THEN GROUP_CONCAT(sc.full_name, ', ') END As seen_by"+
                ", CASE WHEN sp.completed_by"+
                " IS NOT NULL THEN 'Complete' WHEN sc.user_id"+
                " IS NULL THEN 'Pending' ELSE 'Seen' END As status"+
                ", changeP"+
                " FROM simbanic_prescription as sp LEFT JOIN simbanic_prescription_seen"+
                " As sps ON sp.prescription_id = sps.prescription_id"+
                " LEFT JOIN(SELECT prescription_id,"+
                " CASE WHEN GROUP_CONCAT(distinct given_quantity)  != '' THEN " +
                "GROUP_CONCAT(given_quantity) = GROUP_CONCAT(quantity) ELSE '' END As changeP"+
                " FROM simbanic_prescription_product As spp WHERE created_by"+
                " = "+userID+" GROUP BY prescription_id"+
                " ORDER BY product_id ASC) As simba ON sp.prescription_id = simba.prescription_id"+
                " LEFT JOIN simbanic_customer"+
                " As sc ON sps.seen_by"+
                " = sc.user_id LEFT JOIN simbanic_customer"+
                " As ssc ON sp.completed_by"+
                " = ssc.user_id"+
                " WHERE sp.created_by"+
                " = "+userID +
                " GROUP BY sp.id"+
                " ORDER BY sp.prescription_id"+
                " IS NULL DESC, sp.date_created DESC, sp.prescription_id DESC";

        Log.e("query",selectQuery);

        SQLiteDatabase db =  this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);

        if (c.moveToFirst()) {
            do {
                Prescription prescription = new Prescription();
                prescription.setId(c.getInt(c.getColumnIndex("id")));
                prescription.setPrescriptionID(c.getInt(c.getColumnIndex("prescription_id")));
                prescription.setCreatedBy(c.getInt(c.getColumnIndex("created_by")));
                prescription.setCompletedBy(c.getInt(c.getColumnIndex("completed_by")));
                prescription.setCode(c.getString(c.getColumnIndex("code")));
                prescription.setMobileNo(c.getString(c.getColumnIndex("mobile_no")));
                prescription.setDetail(c.getString(c.getColumnIndex("detail")));
                // status here is the computed CASE alias from the query, not a stored column.
                prescription.setPrescriptionStatus(c.getString(c.getColumnIndex("status")));
                // seen_by is the computed name text, not the numeric seen_by id of the seen table,
                // which the query never selects.
                prescription.setPrescriptionSeen(c.getString(c.getColumnIndex("seen_by")));
                prescription.setSyncStatus(c.getInt(c.getColumnIndex("sync_status")));
                prescription.setSyncDateTime(c.getString(c.getColumnIndex("sync_datetime")));
                prescription.setDateCreated(c.getString(c.getColumnIndex("date_created")));
                // changeP arrives as "1", "0" or an empty string, or as null when the left join
                // finds no product lines of this user for the prescription.
                prescription.setChangeP(c.getString(c.getColumnIndex("changeP")));

                prescriptionList.add(prescription);
            }while (c.moveToNext());
        }

        return prescriptionList;
    }

    /**
     * The cursor is returned open and unpositioned; the caller must move it before reading and
     * close it afterwards. The "live" branch matches the server prescription_id, and any other
     * source matches the local id.
     */
    public Cursor getPrescription(String source,int id){
        String selectQuery = "SELECT * FROM simbanic_prescription";
        if (source == "live"){
            selectQuery += " WHERE prescription_id = "+id;
        }else {
            selectQuery += " WHERE id = "+id;
        }
        Log.e("query",selectQuery);
        return this.getWritableDatabase().rawQuery(selectQuery,null);
    }

    public List<PrescriptionProduct> getPrescriptionProducts(String source,int id){
        List<PrescriptionProduct> prescriptionProducts = new ArrayList<PrescriptionProduct>();

        // The "live" branch matches product lines by server prescription_id; any other source
        // matches local_prescription_id, the line's link to the local prescription row.
        String selectQuery = "SELECT  * FROM simbanic_prescription_product";
        if (source == "live"){
            selectQuery += " WHERE prescription_id = "+ id;
        }else {
            selectQuery += " WHERE local_prescription_id = "+ id;
        }

        Log.e("SelectQuery", selectQuery);

        SQLiteDatabase db =  this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);

        if (c.moveToFirst()) {
            do {
                PrescriptionProduct prescriptionProduct = new PrescriptionProduct();
                prescriptionProduct.setId(c.getInt(c.getColumnIndex("id")));
                prescriptionProduct.setPrescriptionProductID(c.getInt(c.getColumnIndex("prescription_product_id")));
                prescriptionProduct.setCreatedBy(c.getInt(c.getColumnIndex("created_by")));
                prescriptionProduct.setCompletedBy(c.getInt(c.getColumnIndex("completed_by")));
                prescriptionProduct.setLocalPrescriptionID(c.getInt(c.getColumnIndex("local_prescription_id")));
                prescriptionProduct.setPrescriptionID(c.getInt(c.getColumnIndex("prescription_id")));
                prescriptionProduct.setPrescriptionProductID(c.getInt(c.getColumnIndex("prescription_product_id")));
                prescriptionProduct.setProductID(c.getInt(c.getColumnIndex("product_id")));
                // Name, packing size, unit, price and mrp are the copies stored on the line
                // itself, not values looked up in simbanic_product.
                prescriptionProduct.setProductName(c.getString(c.getColumnIndex("name")));
                prescriptionProduct.setProductPackingSize(c.getString(c.getColumnIndex("packing_size")));
                prescriptionProduct.setProductUnit(c.getString(c.getColumnIndex("unit")));
                prescriptionProduct.setProductPrice(c.getString(c.getColumnIndex("price")));
                prescriptionProduct.setProductMrp(c.getString(c.getColumnIndex("mrp")));
                prescriptionProduct.setProductQuantity(c.getString(c.getColumnIndex("quantity")));
                // given_quantity is the column that the changeP check in getPrescriptions compares
                // against quantity.
                prescriptionProduct.setProductGivenQuantity(c.getString(c.getColumnIndex("given_quantity")));
                prescriptionProduct.setSyncStatus(c.getInt(c.getColumnIndex("sync_status")));
                prescriptionProduct.setSyncDateTime(c.getString(c.getColumnIndex("sync_datetime")));
                prescriptionProduct.setDateCreated(c.getString(c.getColumnIndex("date_created")));

                prescriptionProducts.add(prescriptionProduct);
            }while (c.moveToNext());
        }

        return prescriptionProducts;
    }

    public List<PrescriptionMedicalStore> getPrescriptionStores(String source,int id,String checkSeen){
        List<PrescriptionMedicalStore> prescriptionStores = new ArrayList<PrescriptionMedicalStore>();

        // The status CASE is tested in order: a store row with sync_status 0 is 'Pending' even
        // when completed; otherwise it is 'Complete' when the prescription's completed_by is this
        // store's user_id, 'Seen' when a seen row has this store's user as seen_by, and 'Received'
        // when neither join matches. Both joins also require the same prescription_id, so a store
        // that completed another prescription does not count here.
        String selectQuery = "SELECT spms.*, sp.completed_by, sps.seen_by"+
                ","+
                "CASE WHEN spms.sync_status = 0 THEN 'Pending' "+
                "WHEN sp.completed_by IS NOT NULL THEN 'Complete' "+
                "WHEN sps.seen_by IS NOT NULL THEN 'Seen' ELSE 'Received' END As status"+
                " FROM simbanic_prescription_medical_store as spms "+
                "LEFT JOIN simbanic_prescription As sp "+
                "ON sp.completed_by"+
                " = spms.user_id"+
                " AND sp.prescription_id = spms.prescription_id"+
                " LEFT JOIN simbanic_prescription_seen"
                +" As sps ON sps.seen_by"+
                " = spms.user_id"+
                " AND sps.prescription_id = spms.prescription_id ";
        // The "live" branch filters stores by server prescription_id; any other source uses
        // local_prescription_id.
        if (source == "live"){
            selectQuery += " WHERE spms.prescription_id = "+ id;
        }else {
            selectQuery += " WHERE local_prescription_id = "+ id;
        }
        // When checkSeen is non-null and passes the "0" test, rows are grouped by user_id, so each
        // store user appears once even when several seen rows join to it.
        if (checkSeen != null && checkSeen != "0"){
            selectQuery += " GROUP BY user_id";
        }

        Log.e("selectQuery",selectQuery);

        SQLiteDatabase db =  this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);

        if (c.moveToFirst()) {
            do {
                PrescriptionMedicalStore prescriptionStore = new PrescriptionMedicalStore();
                prescriptionStore.setId(c.getInt(c.getColumnIndex("id")));
                prescriptionStore.setPrescriptionStoreID(c.getInt(c.getColumnIndex("prescription_store_id")));
                prescriptionStore.setCreatedBy(c.getInt(c.getColumnIndex("created_by")));
                prescriptionStore.setCompletedBy(c.getInt(c.getColumnIndex("completed_by")));
                prescriptionStore.setLocalPrescriptionID(c.getInt(c.getColumnIndex("local_prescription_id")));
                prescriptionStore.setPrescriptionID(c.getInt(c.getColumnIndex("prescription_id")));
                prescriptionStore.setUserID(c.getInt(c.getColumnIndex("user_id")));
                // full_name comes from the store row, as written by createPrescriptionMedicalStore
                // or updatePrescriptionMedicalStore.
                prescriptionStore.setFullName(c.getString(c.getColumnIndex("full_name")));
                prescriptionStore.setPrescriptionStatus(c.getString(c.getColumnIndex("status")));
                prescriptionStore.setSyncStatus(c.getInt(c.getColumnIndex("sync_status")));
                prescriptionStore.setSyncDateTime(c.getString(c.getColumnIndex("sync_datetime")));
                prescriptionStore.setDateCreated(c.getString(c.getColumnIndex("date_created")));

                prescriptionStores.add(prescriptionStore);
            }while (c.moveToNext());
        }

        return prescriptionStores;
    }

    /**
     * Fields left at 0 or null are omitted, so they keep their stored values, but sync_status is
     * always written; a caller that leaves it at 0 resets the row's sync_status to 0.
     */
    public void updatePrescription(Prescription prescription,String source){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (prescription.getCreatedBy() != 0){
            values.put("created_by",prescription.getCreatedBy());
        }
        if (prescription.getCompletedBy() != 0){
            values.put("completed_by",prescription.getCompletedBy());
        }
        if (prescription.getPrescriptionID() != 0){
            values.put("prescription_id",prescription.getPrescriptionID());
        }
        if (prescription.getCode() != null){
            values.put("code",prescription.getCode());
        }
        if (prescription.getMobileNo() != null){
            values.put("mobile_no",prescription.getMobileNo());
        }
        if (prescription.getDetail() != null){
            values.put("detail",prescription.getDetail());
        }
        values.put("sync_status",prescription.getSyncStatus());
        if (prescription.getSyncDateTime() != null){
            values.put("sync_datetime",prescription.getSyncDateTime());
        }
        if (prescription.getDateCreated() != null){
            values.put("date_created",prescription.getDateCreated());
        }

        String simbanic = null;

        // A source of "prescription_id" matches by server id and any other value matches the local
        // id; with prescription id 120, the WHERE clause is prescription_id = 120 and that same
        // value is also written back into the row.
        if (source == "prescription_id"){
            simbanic = "prescription_id = "+prescription.getPrescriptionID();
        }else{
            simbanic = "id = "+prescription.getId();
        }
        Log.e("Prescription", String.valueOf(prescription));
        Log.e("simbanic", String.valueOf(simbanic));
        db.update("simbanic_prescription",values,simbanic,null);
    }

    public void updatePrescriptionProduct(PrescriptionProduct prescriptionProduct,String source){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Zero ids and null texts are skipped, so an update built from a nearly empty model, such
        // as the one assignPrescriptionServerIDs creates, touches only the columns it sets plus
        // sync_status.
        if (prescriptionProduct.getCreatedBy() != 0){
            values.put("created_by",prescriptionProduct.getCreatedBy());
        }
        if (prescriptionProduct.getCompletedBy() != 0){
            values.put("completed_by",prescriptionProduct.getCompletedBy());
        }
        if (prescriptionProduct.getLocalPrescriptionID() != 0){
            values.put("local_prescription_id",prescriptionProduct.getLocalPrescriptionID());
        }
        if (prescriptionProduct.getPrescriptionID() != 0){
            values.put("prescription_id",prescriptionProduct.getPrescriptionID());
        }
        if (prescriptionProduct.getPrescriptionProductID() != 0){
            values.put("prescription_product_id",prescriptionProduct.getPrescriptionProductID());
        }
        if (prescriptionProduct.getProductID() != 0){
            values.put("product_id",prescriptionProduct.getProductID());
        }
        if (prescriptionProduct.getProductName() != null){
            values.put("name",prescriptionProduct.getProductName());
        }
        if (prescriptionProduct.getProductPackingSize() != null){
            values.put("packing_size",prescriptionProduct.getProductPackingSize());
        }
        if (prescriptionProduct.getProductUnit() != null){
            values.put("unit",prescriptionProduct.getProductUnit());
        }
        if (prescriptionProduct.getProductPrice() != null){
            values.put("price",prescriptionProduct.getProductPrice());
        }
        if (prescriptionProduct.getProductMrp() != null){
            values.put("mrp",prescriptionProduct.getProductMrp());
        }
        if (prescriptionProduct.getProductQuantity() != null){
            values.put("quantity",prescriptionProduct.getProductQuantity());
        }
        if (prescriptionProduct.getProductGivenQuantity() != null){
            values.put("given_quantity",prescriptionProduct.getProductGivenQuantity());
        }
        if (prescriptionProduct.getVat() != null){
            values.put("vat",prescriptionProduct.getVat());
        }
        // sync_status is written unconditionally, unlike in createPrescriptionProduct, where a 0
        // is left out.
        values.put("sync_status",prescriptionProduct.getSyncStatus());
        if (prescriptionProduct.getSyncDateTime() != null){
            values.put("sync_datetime",prescriptionProduct.getSyncDateTime());
        }
        String simbanicID = "";
        // "local_prescription_id" or "prescription_id" updates every product line of that
        // prescription at once; "prescription_product_id" updates the line with that server id; any
        // other source updates the single row by local id.
        if (source == "local_prescription_id"){
            simbanicID = "local_prescription_id = "+prescriptionProduct.getLocalPrescriptionID();
        }else if(source == "prescription_id"){
            simbanicID = "prescription_id = "+prescriptionProduct.getPrescriptionID();
        }else if(source == "prescription_product_id"){
            simbanicID = "prescription_product_id = "+prescriptionProduct.getPrescriptionProductID();
        }else{
            simbanicID = "id = "+prescriptionProduct.getId();
        }
        Log.e("simbanicID", simbanicID);
        Log.e("values", String.valueOf(values));
        db.update("simbanic_prescription_product",values,simbanicID,null);

    }

    /**
     * Follows the same sentinel rules as updatePrescriptionProduct: zero ids and null names are
     * left out, and sync_status is always written.
     */
    public void updatePrescriptionMedicalStore(PrescriptionMedicalStore prescriptionMedicalStore,String source){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (prescriptionMedicalStore.getPrescriptionStoreID() != 0){
            values.put("prescription_store_id",prescriptionMedicalStore.getPrescriptionStoreID());
        }
        if (prescriptionMedicalStore.getCreatedBy() != 0){
            values.put("created_by",prescriptionMedicalStore.getCreatedBy());
        }
        if (prescriptionMedicalStore.getCompletedBy() != 0){
            values.put("completed_by",prescriptionMedicalStore.getCompletedBy());
        }
        if (prescriptionMedicalStore.getLocalPrescriptionID() != 0){
            values.put("local_prescription_id",prescriptionMedicalStore.getLocalPrescriptionID());
        }
        if (prescriptionMedicalStore.getPrescriptionID() != 0){
            values.put("prescription_id",prescriptionMedicalStore.getPrescriptionID());
        }
        if (prescriptionMedicalStore.getUserID() != 0){
            values.put("user_id",prescriptionMedicalStore.getUserID());
        }
        if (prescriptionMedicalStore.getFullName() != null){
            values.put("full_name",prescriptionMedicalStore.getFullName());
        }
        // Writing sync_status here feeds the 'Pending' test in getPrescriptionStores: setting it
        // to 0 makes the store show as 'Pending' whatever its completed or seen state.
        values.put("sync_status",prescriptionMedicalStore.getSyncStatus());
        if (prescriptionMedicalStore.getSyncDateTime() != null){
            values.put("sync_datetime",prescriptionMedicalStore.getSyncDateTime());
        }
        String simbanicID = "";
        // Like updatePrescriptionProduct, the two prescription keys update every store row of that
        // prescription; the server store id or the fallback local id targets one row.
        if (source == "local_prescription_id"){
            simbanicID = "local_prescription_id = "+prescriptionMedicalStore.getLocalPrescriptionID();
        }else if(source == "prescription_id"){
            simbanicID = "prescription_id = "+prescriptionMedicalStore.getPrescriptionID();
        }else if(source == "prescription_store_id"){
            simbanicID = "prescription_store_id = "+prescriptionMedicalStore.getPrescriptionStoreID();
        }else{
            simbanicID = "id = "+prescriptionMedicalStore.getId();
        }
        db.update("simbanic_prescription_medical_store",values,simbanicID,null);

    }

    /**
     * The caller receives an open cursor and must position and close it; the "live" branch matches
     * the server retailer_order_id, and any other source matches the local id.
     */
    public Cursor getRetailerOrder(String source,int id){
        String selectQuery = "SELECT * FROM simbanic_retailer_order";
        if (source == "live"){
            selectQuery += " WHERE retailer_order_id = "+id;
        }else {
            selectQuery += " WHERE id = "+id;
        }

        Log.e("query",selectQuery);

        return this.getWritableDatabase().rawQuery(selectQuery,null);
    }

    public List<RetailerOrderProduct> getRetailerOrderProducts(String source,int id){
        List<RetailerOrderProduct> retailerOrderProducts = new ArrayList<RetailerOrderProduct>();

        // The "live" branch selects lines by server retailer_order_id; any other source uses
        // local_retailer_order_id, the same link getRetailerOrders joins on to compute totals.
        String selectQuery = "SELECT  * FROM simbanic_retailer_order_product";
        if (source == "live"){
            selectQuery += " WHERE retailer_order_id = "+ id;
        }else {
            selectQuery += " WHERE local_retailer_order_id = "+ id;
        }

        Log.e("SelectQuery", selectQuery);

        SQLiteDatabase db =  this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);

        if (c.moveToFirst()) {
            do {
                RetailerOrderProduct retailerOrderProduct = new RetailerOrderProduct();
                retailerOrderProduct.setId(c.getInt(c.getColumnIndex("id")));
                retailerOrderProduct.setRetailerOrderProductID(c.getInt(c.getColumnIndex("retailer_order_product_id")));
                retailerOrderProduct.setCreatedBy(c.getInt(c.getColumnIndex("created_by")));
                retailerOrderProduct.setRetailerID(c.getInt(c.getColumnIndex("retailer_id")));
                retailerOrderProduct.setDepotID(c.getInt(c.getColumnIndex("depot_id")));
                retailerOrderProduct.setLocalRetailerOrderID(c.getInt(c.getColumnIndex("local_retailer_order_id")));
                retailerOrderProduct.setRetailerOrderID(c.getInt(c.getColumnIndex("retailer_order_id")));
                retailerOrderProduct.setProductID(c.getInt(c.getColumnIndex("product_id")));
                retailerOrderProduct.setProductName(c.getString(c.getColumnIndex("name")));
                retailerOrderProduct.setProductPackingSize(c.getString(c.getColumnIndex("packing_size")));
                retailerOrderProduct.setProductUnit(c.getString(c.getColumnIndex("unit")));
                retailerOrderProduct.setProductPrice(c.getString(c.getColumnIndex("price")));
                retailerOrderProduct.setProductMrp(c.getString(c.getColumnIndex("mrp")));
                retailerOrderProduct.setProductQuantity(c.getString(c.getColumnIndex("quantity")));
                retailerOrderProduct.setProductGivenQuantity(c.getString(c.getColumnIndex("given_quantity")));
                retailerOrderProduct.setSyncStatus(c.getInt(c.getColumnIndex("sync_status")));
                retailerOrderProduct.setSyncDateTime(c.getString(c.getColumnIndex("sync_datetime")));
                retailerOrderProduct.setDateCreated(c.getString(c.getColumnIndex("date_created")));

                retailerOrderProducts.add(retailerOrderProduct);
            }while (c.moveToNext());
        }

        return retailerOrderProducts;
    }

    /**
     * date_confirm is written only when set, and sync_status always, so passing a model with
     * sync_status 0 marks the order as unsynced again.
     */
    public void updateRetailerOrder(RetailerOrder retailerOrder,String source){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (retailerOrder.getCreatedBy() != 0){
            values.put("created_by",retailerOrder.getCreatedBy());
        }
        if (retailerOrder.getRetailerOrderID() != 0){
            values.put("retailer_order_id",retailerOrder.getRetailerOrderID());
        }
        if (retailerOrder.getRetailerID() != 0){
            values.put("retailer_id",retailerOrder.getRetailerID());
        }
        if (retailerOrder.getDepotID() != 0){
            values.put("depot_id",retailerOrder.getDepotID());
        }
        if (retailerOrder.getStatus() != null){
            values.put("status",retailerOrder.getStatus());
        }
        if (retailerOrder.getComment() != null){
            values.put("comment",retailerOrder.getComment());
        }
        values.put("sync_status",retailerOrder.getSyncStatus());
        if (retailerOrder.getSyncDateTime() != null){
            values.put("sync_datetime",retailerOrder.getSyncDateTime());
        }
        if (retailerOrder.getDateCreated() != null){
            values.put("date_created",retailerOrder.getDateCreated());
        }
        if (retailerOrder.getDateConfirm() != null){
            values.put("date_confirm",retailerOrder.getDateConfirm());
        }

        String simbanic = null;

        // A source of "retailer_order_id" targets the row with that server id; any other value
        // targets the local id.
        if (source == "retailer_order_id"){
            simbanic = "retailer_order_id = "+retailerOrder.getRetailerOrderID();
        }else {
            simbanic = "id = "+retailerOrder.getId();
        }

        Log.e("retailerOrder", String.valueOf(retailerOrder));
        Log.e("simbanic", String.valueOf(simbanic));
        Log.e("Values", String.valueOf(values));
        db.update("simbanic_retailer_order",values,simbanic,null);
    }

    /**
     * Writes given_quantity and vat, two columns that createRetailerOrderProduct never sets on
     * insert.
     */
    public void updateRetailerOrderProduct(RetailerOrderProduct retailerOrderProduct,String source){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (retailerOrderProduct.getCreatedBy() != 0){
            values.put("created_by",retailerOrderProduct.getCreatedBy());
        }
        if (retailerOrderProduct.getLocalRetailerOrderID() != 0){
            values.put("local_retailer_order_id",retailerOrderProduct.getLocalRetailerOrderID());
        }
        if (retailerOrderProduct.getRetailerOrderID() != 0){
            values.put("retailer_order_id",retailerOrderProduct.getRetailerOrderID());
        }
        if (retailerOrderProduct.getRetailerOrderProductID() != 0){
            values.put("retailer_order_product_id",retailerOrderProduct.getRetailerOrderProductID());
        }
        if (retailerOrderProduct.getProductID() != 0){
            values.put("product_id",retailerOrderProduct.getProductID());
        }
        if (retailerOrderProduct.getProductName() != null){
            values.put("name",retailerOrderProduct.getProductName());
        }
        if (retailerOrderProduct.getProductPackingSize() != null){
            values.put("packing_size",retailerOrderProduct.getProductPackingSize());
        }
        if (retailerOrderProduct.getProductUnit() != null){
            values.put("unit",retailerOrderProduct.getProductUnit());
        }
        if (retailerOrderProduct.getProductPrice() != null){
            values.put("price",retailerOrderProduct.getProductPrice());
        }
        if (retailerOrderProduct.getProductMrp() != null){
            values.put("mrp",retailerOrderProduct.getProductMrp());
        }
        if (retailerOrderProduct.getProductQuantity() != null){
            values.put("quantity",retailerOrderProduct.getProductQuantity());
        }
        if (retailerOrderProduct.getProductGivenQuantity() != null){
            values.put("given_quantity",retailerOrderProduct.getProductGivenQuantity());
        }
        if (retailerOrderProduct.getProductVat() != null){
            values.put("vat",retailerOrderProduct.getProductVat());
        }
        values.put("sync_status",retailerOrderProduct.getSyncStatus());
        if (retailerOrderProduct.getSyncDateTime() != null){
            values.put("sync_datetime",retailerOrderProduct.getSyncDateTime());
        }
        String simbanicID = "";
        // The two order keys update every line of that order at once; "retailer_order_product_id"
        // and the local-id fallback target a single line.
        if (source == "local_retailer_order_id"){
            simbanicID = "local_retailer_order_id = "+retailerOrderProduct.getLocalRetailerOrderID();
        }else if(source == "retailer_order_id"){
            simbanicID = "retailer_order_id = "+retailerOrderProduct.getRetailerOrderID();
        }else if(source == "retailer_order_product_id"){
            simbanicID = "retailer_order_product_id = "+retailerOrderProduct.getRetailerOrderProductID();
        }else{
            simbanicID = "id = "+retailerOrderProduct.getId();
        }

        Log.e("simbanicID", simbanicID);
        Log.e("values", String.valueOf(values));
        db.update("simbanic_retailer_order_product",values,simbanicID,null);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public long createCustomer(Customer customer){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (customer.getUserID() != 0){
            values.put("user_id" , customer.getUserID());
        }
        if(customer.getCustomerID() != null){
            values.put("customer_id", customer.getCustomerID());
        }
        if (customer.getMobileNo() != null){
            values.put("mobile_no", customer.getMobileNo());
        }
        if (customer.getFull_name() != null){
            values.put("full_name", customer.getFull_name());
        }
        if (customer.getCustomerType() != null){
            values.put("customer_type", customer.getCustomerType());
        }
        // display_subsidy_rate and qualified use 0 as their unset marker, so a real value of 0 is
        // never written and the column keeps its default.
        if (customer.getDisplaySubsidyRate() != 0){
            values.put("display_subsidy_rate", customer.getDisplaySubsidyRate());
        }
        if (customer.getQualified() != 0){
            values.put("qualified", customer.getQualified());
        }
        if (customer.getSyncDateTime() != null){
            values.put("sync_datetime", customer.getSyncDateTime());
        }
        return db.insert("simbanic_customer", null,values);
    }
    /**
     * Matches every row whose user_id equals the model's user id; user_id itself is never
     * rewritten, so the server user id acts as the key.
     */
    public void updateCustomer(Customer customer){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        if(customer.getCustomerID() != null){
            values.put("customer_id", customer.getCustomerID());
        }
        if (customer.getMobileNo() != null){
            values.put("mobile_no", customer.getMobileNo());
        }
        if (customer.getFull_name() != null){
            values.put("full_name", customer.getFull_name());
        }
        if (customer.getCustomerType() != null){
            values.put("customer_type", customer.getCustomerType());
        }
        if (customer.getDisplaySubsidyRate() != 0){
            values.put("display_subsidy_rate", customer.getDisplaySubsidyRate());
        }
        if (customer.getQualified() != 0){
            values.put("qualified", customer.getQualified());
        }
        if (customer.getSyncDateTime() != null){
            values.put("sync_datetime", customer.getSyncDateTime());
        }
        String simbanic = "user_id = "+customer.getUserID();
        db.update("simbanic_customer",values,simbanic,null);
    }
    /**
     * Depots are stored like customers but without type, subsidy or qualified fields; returns the
     * insert row id, or -1 on failure.
     */
    public long createDepot(Depot depot){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (depot.getUserID() != 0){
            values.put("user_id" , depot.getUserID());
        }
        if(depot.getCustomerID() != null){
            values.put("customer_id", depot.getCustomerID());
        }
        if (depot.getMobileNo() != null){
            values.put("mobile_no", depot.getMobileNo());
        }
        if (depot.getFull_name() != null){
            values.put("full_name", depot.getFull_name());
        }
        if (depot.getSyncDateTime() != null){
            values.put("sync_datetime", depot.getSyncDateTime());
        }
        return db.insert("simbanic_depot", null,values);
    }
    /**
     * Keyed on user_id like updateCustomer; a depot whose user id is 0 matches only rows stored
     * with user_id 0.
     */
    public void updateDepot(Depot depot){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        if(depot.getCustomerID() != null){
            values.put("customer_id", depot.getCustomerID());
        }
        if (depot.getMobileNo() != null){
            values.put("mobile_no", depot.getMobileNo());
        }
        if (depot.getFull_name() != null){
            values.put("full_name", depot.getFull_name());
        }
        if (depot.getSyncDateTime() != null){
            values.put("sync_datetime", depot.getSyncDateTime());
        }
        String simbanic = "user_id = "+depot.getUserID();
        db.update("simbanic_depot",values,simbanic,null);
    }
    /******* Product functions ***********/
    public long createProduct(Product product) throws IOException {

        // Inserts one product row and returns its row id or -1; the optional image download makes
        // this call do network I/O before the insert.
        Log.e("EnterProducts: ","enter");
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (product.getProductID() != 0){
            values.put("product_id" , product.getProductID());
        }
        // parent_id uses 1 as its unset marker, so a parent id of 0 is stored while 1 is left out.
        if(product.getParentID() != 1){
            values.put("parent_id", product.getParentID());
        }
        if (product.getProductName() != null){
            values.put("name", product.getProductName());
        }
        if (product.getProductPackingSize() != null){
            values.put("packing_size", product.getProductPackingSize());
        }
        if (product.getProductUnit() != null){
            values.put("unit", product.getProductUnit());
        }
        if (product.getProductPrice() != null){
            values.put("price", product.getProductPrice());
        }
        if (product.getProductMrp() != null){
            values.put("mrp", product.getProductMrp());
        }
        if (product.getProductVat() != null){
            values.put("vat", product.getProductVat());
        }
        // Download the product image and store its bytes, unless no image name is set
        String url_ = product.getProductImageName();
        // The download is skipped when there is no image name, when it is empty, or when it is
        // exactly SITE_URL + PRODUCT_IMAGE_PATH with nothing appended.
        if (url_ != null && !url_.equals(constant.SITE_URL+constant.PRODUCT_IMAGE_PATH) && !product.getProductImageName().equals("")){
            try {
                DefaultHttpClient mHttpClient = new DefaultHttpClient();
                HttpGet mHttpGet = new HttpGet(product.getProductImageName());
                // The request runs synchronously on the calling thread and waits for the response
                // before the insert continues.
                HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);

                // Any status other than 200 leaves imagename unset, so the row is inserted without
                // image bytes.
                if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = mHttpResponse.getEntity();
                    if (entity != null) {
                        // The whole response body is stored as a BLOB in imagename, which
                        // getUniqueProductPackingSize later reads back with getBlob.
                        values.put("imagename",EntityUtils.toByteArray(entity));
                    }
                }
            }catch (NetworkOnMainThreadException e){
                e.printStackTrace();
            }
        }
        // On insert, injectable skips 0 and display_prescription skips 1; updateProduct uses 2 for
        // both, so the same model value can be stored by one method and skipped by the other.
        if (product.getInjectable() != 0){
            values.put("injectable", product.getInjectable());
        }
        if (product.getInjectableName() != null){
            values.put("injectable_name", product.getInjectableName());
        }
        if (product.getDisplayPrescription() != 1){
            values.put("display_prescription", product.getDisplayPrescription());
        }
        if (product.getSyncDateTime() != null){
            values.put("sync_datetime", product.getSyncDateTime());
        }

        Log.e("EnterInert: 0 ","Enter");
        Log.e("EnterInert: 0 ", String.valueOf(values));
        // Returns the insert row id; an existing product_id is not checked here, and the caller
        // can use checkProductID to choose between this and updateProduct.
        return db.insert("simbanic_product", null,values);
    }
    public void updateProduct(Product product){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The sentinels differ from createProduct: parent_id still skips 1, but injectable and
        // display_prescription skip 2, so an injectable value of 0 is written on update though it
        // is left out on insert.
        if(product.getParentID() != 1){
            values.put("parent_id", product.getParentID());
        }
        if (product.getProductName() != null){
            values.put("name", product.getProductName());
        }
        if (product.getProductPackingSize() != null){
            values.put("packing_size", product.getProductPackingSize());
        }
        if (product.getProductUnit() != null){
            values.put("unit", product.getProductUnit());
        }
        if (product.getProductPrice() != null){
            values.put("price", product.getProductPrice());
        }
        if (product.getProductMrp() != null){
            values.put("mrp", product.getProductMrp());
        }
        if (product.getProductVat() != null){
            values.put("vat", product.getProductVat());
        }
        if (product.getInjectable() != 2){
            values.put("injectable", product.getInjectable());
        }
        if (product.getInjectableName() != null){
            values.put("injectable_name", product.getInjectableName());
        }
        if (product.getDisplayPrescription() != 2){
            values.put("display_prescription", product.getDisplayPrescription());
        }
        if (product.getSyncDateTime() != null){
            values.put("sync_datetime", product.getSyncDateTime());
        }
        String url_ = product.getProductImageName();
        // The same URL test as in createProduct decides whether to download, so an empty name or a
        // bare image path keeps the stored image.
        if (url_ != null && !url_.equals(constant.SITE_URL+constant.PRODUCT_IMAGE_PATH) && !product.getProductImageName().equals("")){
            try {
                DefaultHttpClient mHttpClient = new DefaultHttpClient();
                HttpGet mHttpGet = new HttpGet(product.getProductImageName());
                HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
                if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = mHttpResponse.getEntity();
                    if (entity != null) {
                        values.put("imagename",EntityUtils.toByteArray(entity));
                    }
                }
            }catch (IOException e){
                e.printStackTrace();
            }

        }
        // Rows are matched by server product_id; product_id itself is never rewritten.
        String simbanic = "product_id = "+product.getProductID();
        db.update("simbanic_product",values,simbanic,null);
    }
    /**
     * Empties nine tables in sequence and always returns true; the two retailer order tables are
     * not cleared here.
     */
    public boolean trucateAllTable(){
        trucateCustomers();
        trucateDepots();
        trucateProducts();
        trucatePrescriptions();
        trucatePrescriptionProducts();
        trucatePrescriptionMedicalStores();
        trucatePrescriptionSeens();
        trucateTempPrescriptionProduct();
        trucateTempMedicalStore();
        return true;
    }
    public boolean trucatePrescriptions(){
        // DELETE without a WHERE clause removes every row but keeps the table and its schema.
        this.getWritableDatabase().execSQL("DELETE FROM simbanic_prescription");
        return true;
    }
    public boolean trucatePrescriptionProducts(){
        this.getWritableDatabase().execSQL("DELETE FROM simbanic_prescription_product");
        return true;
    }
    public boolean trucatePrescriptionMedicalStores(){
        this.getWritableDatabase().execSQL("DELETE FROM simbanic_prescription_medical_store");
        return true;
    }
    public boolean trucatePrescriptionSeens(){
        this.getWritableDatabase().execSQL("DELETE FROM simbanic_prescription_seen");
        return true;
    }

    public boolean trucateProducts(){
        this.getWritableDatabase().execSQL("DELETE FROM simbanic_product");
        return true;
    }
    public boolean trucateCustomers(){
        this.getWritableDatabase().execSQL("DELETE FROM simbanic_customer");
        return true;
    }
    public boolean trucateDepots(){
        this.getWritableDatabase().execSQL("DELETE FROM simbanic_depot");
        return true;
    }

    @Override
    public boolean trucateTempPrescriptionProduct(){
        this.getWritableDatabase().execSQL("DELETE FROM simbanic_temp_prescription_product");
        return true;
    }
    @Override
    public boolean trucateTempMedicalStore(){
        this.getWritableDatabase().execSQL("DELETE FROM simbanic_temp_medical_store");
        return true;
    }

    /**
     * Only quantity is written, matched by the local row id; every other field of the model is
     * ignored.
     */
    public void updateTempPrescriptionProduct(TempPrescriptionProduct tempPrescriptionProduct){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (tempPrescriptionProduct.getProductQuantity() != null){
            values.put("quantity", tempPrescriptionProduct.getProductQuantity());
        }

        String simbanic = "id = "+tempPrescriptionProduct.getId();
        db.update("simbanic_temp_prescription_product",values,simbanic,null);
    }
    @Override
    public void deleteTempMedicalStore(int temp_store_id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("simbanic_temp_medical_store","id = ?",new String[]{String.valueOf(temp_store_id)});
    }


    /**
     * Returns the customer's full_name only when exactly one row has this user_id; no match or
     * duplicate rows both give an empty string.
     */
    public String getUserName(int user_id){
        String simbanic = "user_id = "+user_id;
        String query = "SELECT * FROM simbanic_customer WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        String user_name = "";
        if (cursor.getCount() == 1){
            cursor.moveToFirst();
            user_name = cursor.getString(cursor.getColumnIndex("full_name"));
        }
        cursor.close();
        return user_name;
    }
    /**
     * Same single-match rule as getUserName, reading name from simbanic_product by server
     * product_id; zero or several matches return an empty string.
     */
    public String getProductName(int product_id){
        String simbanic = "product_id = "+product_id;
        String query = "SELECT * FROM simbanic_product WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        String product_name = "";
        if (cursor.getCount() == 1){
            cursor.moveToFirst();
            product_name = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return product_name;
    }
    /**
     * Returns packing_size under the same exactly-one-row rule, otherwise an empty string.
     */
    public String getProductPackingSize(int product_id){
        String simbanic = "product_id = "+product_id;
        String query = "SELECT * FROM simbanic_product WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        String product_packing_size = "";
        if (cursor.getCount() == 1){
            cursor.moveToFirst();
            product_packing_size = cursor.getString(cursor.getColumnIndex("packing_size"));
        }
        cursor.close();
        return product_packing_size;
    }
    /**
     * Returns unit under the same exactly-one-row rule, otherwise an empty string.
     */
    public String getProductUnit(int product_id){
        String simbanic = "product_id = "+product_id;
        String query = "SELECT * FROM simbanic_product WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        String product_unit = "";
        if (cursor.getCount() == 1){
            cursor.moveToFirst();
            product_unit = cursor.getString(cursor.getColumnIndex("unit"));
        }
        cursor.close();
        return product_unit;
    }
    /**
     * Returns price as stored text under the same exactly-one-row rule, otherwise an empty string.
     */
    public String getProductPrice(int product_id){
        String simbanic = "product_id = "+product_id;
        String query = "SELECT * FROM simbanic_product WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        String product_price = "";
        if (cursor.getCount() == 1){
            cursor.moveToFirst();
            product_price = cursor.getString(cursor.getColumnIndex("price"));
        }
        cursor.close();
        return product_price;
    }
    /**
     * Returns mrp as stored text under the same exactly-one-row rule, otherwise an empty string.
     */
    public String getProductMrp(int product_id){
        String simbanic = "product_id = "+product_id;
        String query = "SELECT * FROM simbanic_product WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        String product_mrp = "";
        if (cursor.getCount() == 1){
            cursor.moveToFirst();
            product_mrp = cursor.getString(cursor.getColumnIndex("mrp"));
        }
        cursor.close();
        return product_mrp;
    }
    /**
     * Looks a depot up by its exact full_name and returns its user_id, or 0 when no row or several
     * rows match; String.valueOf turns a null name into the text "null".
     */
    public int getDepotID(String full_name){
        String simbanic = "full_name = ?";
        String query = "SELECT * FROM simbanic_depot WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(full_name)});
        int user_id = 0;
        if (cursor.getCount() == 1){
            cursor.moveToFirst();
            user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
        }
        return user_id;
    }
    /*******          Insert Prescription functions         **********/
    public long createPrescription(Prescription prescription){
        // Unlike updatePrescription, sync_status is written only when nonzero, so a 0 leaves the
        // column at its default; returns the new local id, or -1 on failure.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (prescription.getCreatedBy() != 0){
            values.put("created_by" , prescription.getCreatedBy());
        }
        if(prescription.getCompletedBy() != 0){
            values.put("completed_by" , prescription.getCompletedBy());
        }
        if (prescription.getPrescriptionID() != 0){
            values.put("prescription_id", prescription.getPrescriptionID());
        }
        if (prescription.getCode() != null){
            values.put("code", prescription.getCode());
        }
        if (prescription.getMobileNo() != null){
            values.put("mobile_no", prescription.getMobileNo());
        }
        if (prescription.getDetail() != null){
            values.put("detail", prescription.getDetail());
        }
        if (prescription.getSyncStatus() != 0){
            values.put("sync_status", prescription.getSyncStatus());
        }
        if (prescription.getSyncDateTime() != null){
            values.put("sync_datetime", prescription.getSyncDateTime());
        }
        if (prescription.getDateCreated() != null){
            values.put("date_created", prescription.getDateCreated());
        }

        return db.insert("simbanic_prescription", null,values);
    }
    /**
     * vat and given_quantity are stored only when non-null, and sync_status only when nonzero; the
     * returned row id is the line's local id.
     */
    public long createPrescriptionProduct(PrescriptionProduct prescriptionProduct){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (prescriptionProduct.getCreatedBy() != 0){
            values.put("created_by" , prescriptionProduct.getCreatedBy());
        }
        if (prescriptionProduct.getCompletedBy() != 0){
            values.put("completed_by" , prescriptionProduct.getCompletedBy());
        }
        if (prescriptionProduct.getLocalPrescriptionID() != 0){
            values.put("local_prescription_id" , prescriptionProduct.getLocalPrescriptionID());
        }
        if (prescriptionProduct.getPrescriptionID() != 0){
            values.put("prescription_id", prescriptionProduct.getPrescriptionID());
        }
        if (prescriptionProduct.getPrescriptionProductID() != 0){
            values.put("prescription_product_id", prescriptionProduct.getPrescriptionProductID());
        }
        if (prescriptionProduct.getProductID() != 0){
            values.put("product_id", prescriptionProduct.getProductID());
        }
        if (prescriptionProduct.getProductName() != null){
            values.put("name", prescriptionProduct.getProductName());
        }
        if (prescriptionProduct.getProductPackingSize() != null){
            values.put("packing_size", prescriptionProduct.getProductPackingSize());
        }
        if (prescriptionProduct.getProductUnit() != null){
            values.put("unit", prescriptionProduct.getProductUnit());
        }
        if (prescriptionProduct.getProductPrice() != null){
            values.put("price", prescriptionProduct.getProductPrice());
        }
        if (prescriptionProduct.getProductMrp() != null){
            values.put("mrp", prescriptionProduct.getProductMrp());
        }
        if (prescriptionProduct.getProductQuantity() != null){
            values.put("quantity", prescriptionProduct.getProductQuantity());
        }
        if (prescriptionProduct.getProductGivenQuantity() != null){
            values.put("given_quantity", prescriptionProduct.getProductGivenQuantity());
        }
        if (prescriptionProduct.getVat() != null){
            values.put("vat", prescriptionProduct.getVat());
        }
        if (prescriptionProduct.getSyncStatus() != 0){
            values.put("sync_status", prescriptionProduct.getSyncStatus());
        }
        if (prescriptionProduct.getSyncDateTime() != null){
            values.put("sync_datetime", prescriptionProduct.getSyncDateTime());
        }

        return db.insert("simbanic_prescription_product", null,values);
    }
    /**
     * A store row can be linked by local_prescription_id, by server prescription_id, or by both;
     * zero values of either are left out.
     */
    public long createPrescriptionMedicalStore(PrescriptionMedicalStore prescriptionMedicalStore){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (prescriptionMedicalStore.getPrescriptionStoreID() != 0){
            values.put("prescription_store_id" , prescriptionMedicalStore.getPrescriptionStoreID());
        }
        if (prescriptionMedicalStore.getCreatedBy() != 0){
            values.put("created_by" , prescriptionMedicalStore.getCreatedBy());
        }
        if (prescriptionMedicalStore.getCompletedBy() != 0){
            values.put("completed_by" , prescriptionMedicalStore.getCompletedBy());
        }
        if (prescriptionMedicalStore.getLocalPrescriptionID() != 0){
            values.put("local_prescription_id" , prescriptionMedicalStore.getLocalPrescriptionID());
        }
        if (prescriptionMedicalStore.getPrescriptionID() != 0){
            values.put("prescription_id", prescriptionMedicalStore.getPrescriptionID());
        }
        if (prescriptionMedicalStore.getUserID() != 0){
            values.put("user_id", prescriptionMedicalStore.getUserID());
        }
        if (prescriptionMedicalStore.getFullName() != null){
            values.put("full_name", prescriptionMedicalStore.getFullName());
        }
        if (prescriptionMedicalStore.getSyncStatus() != 0){
            values.put("sync_status", prescriptionMedicalStore.getSyncStatus());
        }
        if (prescriptionMedicalStore.getSyncDateTime() != null){
            values.put("sync_datetime", prescriptionMedicalStore.getSyncDateTime());
        }

        return db.insert("simbanic_prescription_medical_store", null,values);
    }
    /**
     * Seen rows record who (seen_by) saw which server prescription; getPrescriptions and
     * getPrescriptionStores join on these two columns to derive 'Seen' status.
     */
    public long createPrescriptionSeen(PrescriptionSeen prescriptionSeen){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (prescriptionSeen.getCreatedBy() != 0){
            values.put("created_by" , prescriptionSeen.getCreatedBy());
        }
        if (prescriptionSeen.getPrescriptionSeenID() != 0){
            values.put("prescription_seen_id" , prescriptionSeen.getPrescriptionSeenID());
        }
        if (prescriptionSeen.getPrescriptionSeenBy() != 0){
            values.put("seen_by" , prescriptionSeen.getPrescriptionSeenBy());
        }
        if (prescriptionSeen.getPrescriptionID() != 0){
            values.put("prescription_id", prescriptionSeen.getPrescriptionID());
        }
        if (prescriptionSeen.getSyncDateTime() != null){
            values.put("sync_datetime", prescriptionSeen.getSyncDateTime());
        }

        return db.insert("simbanic_prescription_seen", null,values);
    }
    /*******          Find Prescription functions         **********/
    public Boolean checkPrescriptionID(int prescription_id){
        // True only when exactly one row has this server prescription id; zero rows or duplicates
        // both return false.
        String simbanic = "prescription_id = "+prescription_id;
        String query = "SELECT * FROM simbanic_prescription WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        Boolean check = false;
        if (cursor.getCount() == 1){
            check = true;
        }
        cursor.close();
        return check;
    }
    public Boolean checkPrescriptionProductID(int prescription_product_id){
        // Same exactly-one-row rule applied to a prescription product's server id.
        String simbanic = "prescription_product_id = "+prescription_product_id;
        String query = "SELECT * FROM simbanic_prescription_product WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        Boolean check = false;
        if (cursor.getCount() == 1){
            check = true;
        }
        cursor.close();
        return check;
    }
    public Boolean checkPrescriptionStoreID(int prescription_store_id){
        // Same exactly-one-row rule applied to a medical store's server id.
        String simbanic = "prescription_store_id = "+prescription_store_id ;
        String query = "SELECT * FROM simbanic_prescription_medical_store WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        Boolean check = false;
        if (cursor.getCount() == 1){
            check = true;
        }
        cursor.close();
        return check;
    }
    public Boolean checkUserID(int user_id){
        // Same exactly-one-row rule on customer user_id, the key that updateCustomer uses.
        String simbanic = "user_id = "+user_id;
        String query = "SELECT * FROM simbanic_customer WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        Boolean check = false;
        if (cursor.getCount() == 1){
            check = true;
        }
        cursor.close();
        return check;
    }
    public Boolean checkDepotID(int user_id){
        // Same exactly-one-row rule on depot user_id, the key that updateDepot uses.
        String simbanic = "user_id = "+user_id;
        String query = "SELECT * FROM simbanic_depot WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        Boolean check = false;
        if (cursor.getCount() == 1){
            check = true;
        }
        cursor.close();
        return check;
    }
    public Boolean checkProductID(int product_id){
        // Same exactly-one-row rule on product_id, the key that updateProduct matches.
        String simbanic = "product_id = "+product_id;
        String query = "SELECT * FROM simbanic_product WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        Boolean check = false;
        if (cursor.getCount() == 1){
            check = true;
        }
        cursor.close();
        return check;
    }

    public Boolean checkPrescriptionSeenID(int prescription_seen_id){
        String simbanic = "prescription_seen_id = "+prescription_seen_id;
        String query = "SELECT * FROM simbanic_prescription_seen WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        Boolean check = false;
        // Unlike the other checks, any count above zero returns true, so duplicate seen rows still
        // report the id as present.
        if (cursor.getCount() > 0){
            check = true;
        }
        cursor.close();
        return check;
    }

    /********  Assign Server ID in Medical Store and Prescription Products ************/
    public void assignPrescriptionServerIDs(){
        // For every prescription that has a server id, writes its local id onto the product and
        // store rows that carry that server id and marks them synced.
        String selectQuery = "SELECT * FROM simbanic_prescription WHERE prescription_id IS NOT NULL";
        SQLiteDatabase db =  this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);

        if (c.moveToFirst()) {
            do {
                // id is the local prescription key and prescription_id is the server key; both are
                // copied into the child models below.
                int prescription_id = c.getInt(c.getColumnIndex("id"));
                int server_id = c.getInt(c.getColumnIndex("prescription_id"));

                PrescriptionProduct prescriptionProduct = new PrescriptionProduct();
                prescriptionProduct.setLocalPrescriptionID(prescription_id);
                prescriptionProduct.setPrescriptionID(server_id);
                prescriptionProduct.setSyncStatus(1);

                // With source "prescription_id", the update matches rows by server id:
                // prescription 7 with server id 120 sets local_prescription_id to 7 and
                // sync_status to 1 on every product line whose prescription_id is 120.
                updatePrescriptionProduct(prescriptionProduct,"prescription_id");

                PrescriptionMedicalStore prescriptionMedicalStore = new PrescriptionMedicalStore();
                prescriptionMedicalStore.setLocalPrescriptionID(prescription_id);
                prescriptionMedicalStore.setPrescriptionID(server_id);
                prescriptionMedicalStore.setSyncStatus(1);

                // Store rows get the same treatment, so their 'Pending' status from
                // getPrescriptionStores clears once sync_status becomes 1.
                updatePrescriptionMedicalStore(prescriptionMedicalStore,"prescription_id");
            }while (c.moveToNext());
        }
        c.close();
    }

     /* Sales order Insert */
    public long createRetailerOrder(RetailerOrder retailerOrder){
        // Inserts an order header; unset ids and a zero sync_status are left out, and the returned
        // value is the local id that product lines store as local_retailer_order_id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (retailerOrder.getCreatedBy() != 0){
            values.put("created_by" , retailerOrder.getCreatedBy());
        }
        if(retailerOrder.getRetailerOrderID() != 0){
            values.put("retailer_order_id", retailerOrder.getRetailerOrderID());
        }
        if (retailerOrder.getRetailerID() != 0){
            values.put("retailer_id", retailerOrder.getRetailerID());
        }
        if (retailerOrder.getDepotID() != 0){
            values.put("depot_id", retailerOrder.getDepotID());
        }
        if (retailerOrder.getStatus() != null){
            values.put("status", retailerOrder.getStatus());
        }
        if (retailerOrder.getComment() != null){
            values.put("comment", retailerOrder.getComment());
        }
        if (retailerOrder.getSyncStatus() != 0){
            values.put("sync_status", retailerOrder.getSyncStatus());
        }
        if (retailerOrder.getSyncDateTime() != null){
            values.put("sync_datetime", retailerOrder.getSyncDateTime());
        }
        if (retailerOrder.getDateCreated() != null){
            values.put("date_created", retailerOrder.getDateCreated());
        }
        if (retailerOrder.getDateConfirm() != null){
            values.put("date_confirm", retailerOrder.getDateConfirm());
        }
        return db.insert("simbanic_retailer_order", null,values);
    }
    /* Sales Order Product Insert */
    public long createRetailerOrderProduct(RetailerOrderProduct retailerOrderProduct){
        // given_quantity and vat are not written on insert; only updateRetailerOrderProduct sets
        // them.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (retailerOrderProduct.getCreatedBy() != 0){
            values.put("created_by" , retailerOrderProduct.getCreatedBy());
        }
        if (retailerOrderProduct.getLocalRetailerOrderID() != 0){
            values.put("local_retailer_order_id" , retailerOrderProduct.getLocalRetailerOrderID());
        }
        if (retailerOrderProduct.getRetailerOrderProductID() != 0){
            values.put("retailer_order_product_id" , retailerOrderProduct.getRetailerOrderProductID());
        }
        if (retailerOrderProduct.getRetailerID() != 0){
            values.put("retailer_id" , retailerOrderProduct.getRetailerID());
        }
        if (retailerOrderProduct.getRetailerOrderID() != 0){
            values.put("retailer_order_id", retailerOrderProduct.getRetailerOrderID());
        }
        if (retailerOrderProduct.getDepotID() != 0){
            values.put("depot_id", retailerOrderProduct.getDepotID());
        }
        if (retailerOrderProduct.getProductID() != 0){
            values.put("product_id", retailerOrderProduct.getProductID());
        }
        if (retailerOrderProduct.getProductName() != null){
            values.put("name", retailerOrderProduct.getProductName());
        }
        if (retailerOrderProduct.getProductPackingSize() != null){
            values.put("packing_size", retailerOrderProduct.getProductPackingSize());
        }
        if (retailerOrderProduct.getProductUnit() != null){
            values.put("unit", retailerOrderProduct.getProductUnit());
        }
        if (retailerOrderProduct.getProductPrice() != null){
            values.put("price", retailerOrderProduct.getProductPrice());
        }
        if (retailerOrderProduct.getProductMrp() != null){
            values.put("mrp", retailerOrderProduct.getProductMrp());
        }
        if (retailerOrderProduct.getProductQuantity() != null){
            values.put("quantity", retailerOrderProduct.getProductQuantity());
        }
        if (retailerOrderProduct.getSyncStatus() != 0){
            values.put("sync_status", retailerOrderProduct.getSyncStatus());
        }
        if (retailerOrderProduct.getSyncDateTime() != null){
            values.put("sync_datetime", retailerOrderProduct.getSyncDateTime());
        }
        return db.insert("simbanic_retailer_order_product", null,values);
    }

    public ArrayList<String> getUniqueProducts(){
        ArrayList<String> productList = new ArrayList<>();
        // GROUP BY name collapses every packing-size variant into one entry per distinct product
        // name.
        String selectQuery = "SELECT name FROM simbanic_product GROUP BY name ";

        SQLiteDatabase db =  this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);
        if (c.moveToFirst()) {
            do {
                String name = c.getString(c.getColumnIndex("name"));
                productList.add(name);
            }while (c.moveToNext());
        }
        c.close();
        return productList;
    }

    public ArrayList<Product> getUniqueProductPackingSize(){
        ArrayList<Product> aProducts = new ArrayList<>();
        // Builds one grouped product per distinct name, with all of that name's variants attached
        // as spinner options.
        String selectQuery = "SELECT product_id, name FROM simbanic_product GROUP BY name ";

        SQLiteDatabase db =  this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);
        if (c.moveToFirst()) {
            do {
                String name = c.getString(c.getColumnIndex("name"));
                List<Product> products = new ArrayList<Product>();
                // If the variant lookup throws NumberFormatException, the name is still added,
                // with an empty option list and no selected product.
                try {
                    products.addAll(getUniqueProductPackingSize(name));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Product product = new Product();
                product.setProductName(name);
                product.setProductOptions(products);
                // Quantity starts empty, and when variants exist the first one is preselected at
                // spinner position 0; with no variants, neither is set.
                product.setProductQuantity("");
                if (products.size() > 0){
                    product.setSelectedProduct(products.get(0));
                    product.setSpinnerPosition(0);
                }

                aProducts.add(product);
            }while (c.moveToNext());
        }
        c.close();
        return aProducts;
    }

    public List<Product> getUniqueProductPackingSize(String productName){
        List<Product> products = new ArrayList<>();
        // Each variant is joined to the temp prescription line with the same product_id, so
        // quantity carries any amount already entered; a variant with no temp line gets a null
        // quantity, and several temp lines for one product repeat that variant.
        String selectQuery = "SELECT sp.*, stpp.quantity FROM simbanic_product"+
                " As sp  LEFT JOIN simbanic_temp_prescription_product"+
                " As stpp ON sp.product_id"+
                " = stpp.product_id"+
                " WHERE sp.name = ? ";

        SQLiteDatabase db =  this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,new String[]{String.valueOf(productName)});
        if (c.moveToFirst()) {
            do {
                Product product = new Product();
                product.setProductID(c.getInt(c.getColumnIndex("product_id")));
                product.setProductName(c.getString(c.getColumnIndex("name")));
                product.setProductPackingSize(c.getString(c.getColumnIndex("packing_size")));
                product.setProductUnit(c.getString(c.getColumnIndex("unit")));
                product.setProductPrice(c.getString(c.getColumnIndex("price")));
                product.setProductMrp(c.getString(c.getColumnIndex("mrp")));
                // imagename holds the raw bytes stored by createProduct or updateProduct, or null
                // when no image was downloaded.
                product.setImagebyte(c.getBlob(c.getColumnIndex("imagename")));
                product.setProductVat(c.getString(c.getColumnIndex("vat")));
                product.setProductQuantity(c.getString(c.getColumnIndex("quantity")));
                products.add(product);
            }while (c.moveToNext());
        }
        c.close();
        return products;
    }
    /*******          Find Retailer Order functions         **********/
    public Boolean checkRetailerOrderID(int retailer_order_id){
        // True only when exactly one order has this server id; none or duplicates return false.
        String simbanic = "retailer_order_id = "+retailer_order_id;
        String query = "SELECT * FROM simbanic_retailer_order WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        Boolean check = false;
        if (cursor.getCount() == 1){
            check = true;
        }
        cursor.close();
        return check;
    }
    public Boolean checkRetailerOrderProductID(int retailer_order_product_id){
        // Same exactly-one-row rule applied to a retailer order line's server id.
        String simbanic = "retailer_order_product_id = "+retailer_order_product_id;
        String query = "SELECT * FROM simbanic_retailer_order_product WHERE "+simbanic;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        Boolean check = false;
        if (cursor.getCount() == 1){
            check = true;
        }
        cursor.close();
        return check;
    }

    /********  Local id of the retailer order with the given server id ************/
    public int getLocalRetailerOrderIDFromServerRetailerOrderID(int retailer_order_id){
        // Maps a server order id to the local id that product lines reference through
        // local_retailer_order_id.
        String selectQuery = "SELECT * FROM simbanic_retailer_order WHERE retailer_order_id = "+retailer_order_id;
        SQLiteDatabase db =  this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery,null);
        int return_local_id = 0;
        // The loop keeps overwriting the result, so with duplicate server ids the last row read
        // wins, and no match returns 0.
        if (c.moveToFirst()) {
            do {
                return_local_id = c.getInt(c.getColumnIndex("id"));

            }while (c.moveToNext());
        }
        c.close();
        return return_local_id;
    }
}
