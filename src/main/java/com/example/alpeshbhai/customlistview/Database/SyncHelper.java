/*
 * Reads every row whose sync_status is 0 from five local SQLite tables and turns each row into a
 * model object: prescriptions, their products and medical stores, retailer orders and their
 * products. Every method follows the same path. It gets the database through the inherited helper,
 * runs a fixed raw query with no arguments, walks the cursor from the first row, copies each
 * column by name into a fresh object through its setters, closes the cursor and returns the list.
 * The methods share no state beyond the helper's database, so they can be called in any order, and
 * a table with no matching rows gives an empty list.
 */
package com.example.alpeshbhai.customlistview.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.alpeshbhai.customlistview.Model.Prescription;
import com.example.alpeshbhai.customlistview.Model.PrescriptionMedicalStore;
import com.example.alpeshbhai.customlistview.Model.PrescriptionProduct;
import com.example.alpeshbhai.customlistview.Model.RetailerOrder;
import com.example.alpeshbhai.customlistview.Model.RetailerOrderProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds only read methods to DatabaseHelper; the database each method queries comes from
 * getWritableDatabase, reached through that parent.
 */
public class SyncHelper extends DatabaseHelper {

    /**
     * Passes the context to DatabaseHelper; nothing else is set up here.
     */
    public SyncHelper(Context context) {
        super(context);
    }

    // Get All Prescriptions
    public List<Prescription> getAllPrescription() {

        List<Prescription> prescriptionList = new ArrayList<Prescription>();

        // The filter keeps only rows with sync_status 0, so with rows flagged 0, 1 and 0 the list
        // holds the first and third. There is no ORDER BY, so list order is whatever SQLite
        // returns.
        String selectQuery = "SELECT  * FROM simbanic_prescription WHERE sync_status = 0";

        SQLiteDatabase db = this.getWritableDatabase();

        // No selection arguments are passed because the query text is fixed.
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            // moveToFirst returns false on an empty result, so the do-while body is skipped and an
            // empty list, not null, comes back.
            do {
                Prescription table_prescription = new Prescription();

                // Each column is looked up by name with getColumnIndex, which returns -1 for a
                // name the table lacks, so these names must match the table's schema.
                table_prescription.setId(c.getInt(c.getColumnIndex("id")));
                table_prescription.setPrescriptionID(c.getInt(c.getColumnIndex("prescription_id")));
                table_prescription.setCreatedBy(c.getInt(c.getColumnIndex("created_by")));
                table_prescription.setCompletedBy(c.getInt(c.getColumnIndex("completed_by")));
                table_prescription.setCode(c.getString(c.getColumnIndex("code")));
                table_prescription.setMobileNo(c.getString(c.getColumnIndex("mobile_no")));
                table_prescription.setDetail(c.getString(c.getColumnIndex("detail")));
                table_prescription.setSyncStatus(c.getInt(c.getColumnIndex("sync_status")));
                // Both dates are copied as stored text; no parsing or formatting happens here.
                table_prescription.setSyncDateTime(c.getString(c.getColumnIndex("sync_datetime")));
                table_prescription.setDateCreated(c.getString(c.getColumnIndex("date_created")));

                // adding to prescriptions list
                prescriptionList.add(table_prescription);
            } while (c.moveToNext());
        }

        // The cursor is closed only after the loop has copied every row, since the objects hold
        // the values read out of it rather than the cursor itself.
        c.close();
        return prescriptionList;
    }

    // Get All Sync Prescription Products
    public List<PrescriptionProduct> getSyncAllPrescriptionProducts() {

        List<PrescriptionProduct> prescriptionProductList = new ArrayList<PrescriptionProduct>();

        // Same pattern for product lines: rows are picked by their own sync_status whatever their
        // prescription, so one call can return products from several prescriptions.
        String selectQuery = "SELECT  * FROM simbanic_prescription_product WHERE sync_status = 0";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {

                PrescriptionProduct tablePrescriptionProduct = new PrescriptionProduct();

                tablePrescriptionProduct.setId(c.getInt(c.getColumnIndex("id")));
                tablePrescriptionProduct.setPrescriptionProductID(c.getInt(c.getColumnIndex("prescription_product_id")));
                tablePrescriptionProduct.setCreatedBy(c.getInt(c.getColumnIndex("created_by")));
                tablePrescriptionProduct.setCompletedBy(c.getInt(c.getColumnIndex("completed_by")));
                // Both local_prescription_id and prescription_id are copied from the row, so both
                // keys reach the caller.
                tablePrescriptionProduct.setLocalPrescriptionID(c.getInt(c.getColumnIndex("local_prescription_id")));
                tablePrescriptionProduct.setPrescriptionID(c.getInt(c.getColumnIndex("prescription_id")));
                tablePrescriptionProduct.setPrescriptionProductID(c.getInt(c.getColumnIndex("prescription_product_id")));
                tablePrescriptionProduct.setProductID(c.getInt(c.getColumnIndex("product_id")));
                // Name, packing size and unit are read from this table's own columns, so no join
                // with another table is needed.
                tablePrescriptionProduct.setProductName(c.getString(c.getColumnIndex("name")));
                tablePrescriptionProduct.setProductPackingSize(c.getString(c.getColumnIndex("packing_size")));
                tablePrescriptionProduct.setProductUnit(c.getString(c.getColumnIndex("unit")));
                // Price, mrp, quantity and given quantity are read with getString, so the model
                // receives text and any numeric conversion is left to its user.
                tablePrescriptionProduct.setProductPrice(c.getString(c.getColumnIndex("price")));
                tablePrescriptionProduct.setProductMrp(c.getString(c.getColumnIndex("mrp")));
                tablePrescriptionProduct.setProductQuantity(c.getString(c.getColumnIndex("quantity")));
                tablePrescriptionProduct.setProductGivenQuantity(c.getString(c.getColumnIndex("given_quantity")));
                tablePrescriptionProduct.setSyncStatus(c.getInt(c.getColumnIndex("sync_status")));
                tablePrescriptionProduct.setSyncDateTime(c.getString(c.getColumnIndex("sync_datetime")));
                tablePrescriptionProduct.setDateCreated(c.getString(c.getColumnIndex("date_created")));

                // adding to prescription products list
                prescriptionProductList.add(tablePrescriptionProduct);
            } while (c.moveToNext());
        }

        // The cursor is closed here whether the list is empty or full; the database object itself
        // is not closed.
        c.close();
        return prescriptionProductList;
    }

    // Get All Sync Prescription Stores
    public List<PrescriptionMedicalStore> getSyncAllPrescriptionMedicalStores() {

        List<PrescriptionMedicalStore> prescriptionStoreList = new ArrayList<PrescriptionMedicalStore>();

        // Only rows with sync_status 0 are read; an empty result again yields an empty list.
        String selectQuery = "SELECT  * FROM simbanic_prescription_medical_store WHERE sync_status = 0";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                PrescriptionMedicalStore tablePrescriptionStore = new PrescriptionMedicalStore();

                tablePrescriptionStore.setId(c.getInt(c.getColumnIndex("id")));
                tablePrescriptionStore.setPrescriptionStoreID(c.getInt(c.getColumnIndex("prescription_store_id")));
                tablePrescriptionStore.setCreatedBy(c.getInt(c.getColumnIndex("created_by")));
                tablePrescriptionStore.setCompletedBy(c.getInt(c.getColumnIndex("completed_by")));
                // Like the product lines, each store row carries local_prescription_id and
                // prescription_id, both copied unchanged.
                tablePrescriptionStore.setLocalPrescriptionID(c.getInt(c.getColumnIndex("local_prescription_id")));
                tablePrescriptionStore.setPrescriptionID(c.getInt(c.getColumnIndex("prescription_id")));
                // user_id and full_name come from this table itself, so the name is available
                // without reading any other table.
                tablePrescriptionStore.setUserID(c.getInt(c.getColumnIndex("user_id")));
                tablePrescriptionStore.setFullName(c.getString(c.getColumnIndex("full_name")));
                tablePrescriptionStore.setSyncStatus(c.getInt(c.getColumnIndex("sync_status")));
                tablePrescriptionStore.setSyncDateTime(c.getString(c.getColumnIndex("sync_datetime")));
                tablePrescriptionStore.setDateCreated(c.getString(c.getColumnIndex("date_created")));

                // adding to prescription stores list
                prescriptionStoreList.add(tablePrescriptionStore);
            } while (c.moveToNext());
        }

        c.close();
        return prescriptionStoreList;
    }

    // Get All Retailer Orders
    public List<RetailerOrder> getAllRetailerOrders() {

        List<RetailerOrder> retailerOrderList = new ArrayList<RetailerOrder>();

        // Only retailer orders with sync_status 0 are selected; each keeps its own id and
        // retailer_order_id, both copied below.
        String selectQuery = "SELECT  * FROM simbanic_retailer_order WHERE sync_status = 0";
        Log.e("getAllRetailerOrders selectQuery", "" + selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                RetailerOrder tableRetailerOrder = new RetailerOrder();

                tableRetailerOrder.setId(c.getInt(c.getColumnIndex("id")));
                tableRetailerOrder.setRetailerOrderID(c.getInt(c.getColumnIndex("retailer_order_id")));
                tableRetailerOrder.setRetailerID(c.getInt(c.getColumnIndex("retailer_id")));
                tableRetailerOrder.setDepotID(c.getInt(c.getColumnIndex("depot_id")));
                tableRetailerOrder.setCreatedBy(c.getInt(c.getColumnIndex("created_by")));
                // status and comment stay strings exactly as stored; no check on their values is
                // made here.
                tableRetailerOrder.setStatus(c.getString(c.getColumnIndex("status")));
                tableRetailerOrder.setComment(c.getString(c.getColumnIndex("comment")));
                tableRetailerOrder.setSyncStatus(c.getInt(c.getColumnIndex("sync_status")));
                tableRetailerOrder.setSyncDateTime(c.getString(c.getColumnIndex("sync_datetime")));
                tableRetailerOrder.setDateCreated(c.getString(c.getColumnIndex("date_created")));

                // adding to retailer orders list
                retailerOrderList.add(tableRetailerOrder);
            } while (c.moveToNext());
        }

        c.close();
        return retailerOrderList;
    }

    // Get All Retailer Order Products
    public List<RetailerOrderProduct> getSyncAllRetailerOrderProducts() {

        List<RetailerOrderProduct> retailerOrderProductList = new ArrayList<RetailerOrderProduct>();

        // Product lines are picked by their own sync_status, not by the parent order's
        // sync_status, so a line can be returned while its order is not.
        String selectQuery = "SELECT  * FROM simbanic_retailer_order_product WHERE sync_status = 0";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {

                RetailerOrderProduct tableRetailerOrderProduct = new RetailerOrderProduct();

                tableRetailerOrderProduct.setId(c.getInt(c.getColumnIndex("id")));
                tableRetailerOrderProduct.setRetailerOrderProductID(c.getInt(c.getColumnIndex("retailer_order_product_id")));
                tableRetailerOrderProduct.setCreatedBy(c.getInt(c.getColumnIndex("created_by")));
                // Both local_retailer_order_id and retailer_order_id are copied, and depot_id and
                // retailer_id are repeated on each line, so a line carries these values without
                // reading the order row.
                tableRetailerOrderProduct.setLocalRetailerOrderID(c.getInt(c.getColumnIndex("local_retailer_order_id")));
                tableRetailerOrderProduct.setRetailerOrderID(c.getInt(c.getColumnIndex("retailer_order_id")));
                tableRetailerOrderProduct.setDepotID(c.getInt(c.getColumnIndex("depot_id")));
                tableRetailerOrderProduct.setRetailerID(c.getInt(c.getColumnIndex("retailer_id")));
                tableRetailerOrderProduct.setProductID(c.getInt(c.getColumnIndex("product_id")));
                tableRetailerOrderProduct.setProductName(c.getString(c.getColumnIndex("name")));
                tableRetailerOrderProduct.setProductPackingSize(c.getString(c.getColumnIndex("packing_size")));
                tableRetailerOrderProduct.setProductUnit(c.getString(c.getColumnIndex("unit")));
                // As with prescription products, price, mrp and the quantities arrive as text from
                // getString.
                tableRetailerOrderProduct.setProductPrice(c.getString(c.getColumnIndex("price")));
                tableRetailerOrderProduct.setProductMrp(c.getString(c.getColumnIndex("mrp")));
                tableRetailerOrderProduct.setProductQuantity(c.getString(c.getColumnIndex("quantity")));
                tableRetailerOrderProduct.setProductGivenQuantity(c.getString(c.getColumnIndex("given_quantity")));
                tableRetailerOrderProduct.setSyncStatus(c.getInt(c.getColumnIndex("sync_status")));
                tableRetailerOrderProduct.setSyncDateTime(c.getString(c.getColumnIndex("sync_datetime")));
                tableRetailerOrderProduct.setDateCreated(c.getString(c.getColumnIndex("date_created")));

                // adding to retailer order products list
                retailerOrderProductList.add(tableRetailerOrderProduct);
            } while (c.moveToNext());
        }

        // Closes the cursor before returning; the list stays valid because each object holds its
        // own copied values.
        c.close();
        return retailerOrderProductList;
    }


}
