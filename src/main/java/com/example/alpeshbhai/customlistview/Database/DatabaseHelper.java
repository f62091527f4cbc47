/*
 * Keeps the app's local SQLite store: onCreate builds fifteen tables, onUpgrade and refresh drop
 * and rebuild them all, and the other methods read and write rows. Two scratch tables hold picked
 * products and medical stores, which the product and store lists left-join to return a quantity or
 * a checked marker. Invoice product lines (debits) and retailer payments (credits) are inserted or
 * updated by server id, then merged by UNION ALL queries into a per-retailer ledger and per-depot
 * totals. A customer table and its entries table form a ledger whose sync_status and server-id
 * columns the sync methods fill.
 */
package com.example.alpeshbhai.customlistview.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.alpeshbhai.customlistview.Activity.KhataBookModel;
import com.example.alpeshbhai.customlistview.Model.Customer;
import com.example.alpeshbhai.customlistview.Model.DataBaseModel;
import com.example.alpeshbhai.customlistview.Model.InvoiceProductModel;
import com.example.alpeshbhai.customlistview.Model.Product;
import com.example.alpeshbhai.customlistview.Model.RetailerPayment;
import com.example.alpeshbhai.customlistview.Model.TempMedicalStore;
import com.example.alpeshbhai.customlistview.Model.TempPrescriptionProduct;
import com.example.alpeshbhai.customlistview.WebAPI.KhataBookModelDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method reaches the database through getWritableDatabase or getReadableDatabase, which hand
 * out the same cached connection. Methods that call close() on it end that connection for every
 * caller of this instance, until the next get call opens it again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String LOG = "DatabaseHelper";
    /**
     * Passed only by refresh as the new version to onUpgrade, which ignores both version numbers.
     * It never reaches SQLiteOpenHelper, so the version stored in the file stays DATABASE_VERSION.
     */
    private static final int DATABASE_NEW_VERSION = 20;
    /**
     * Schema version given to SQLiteOpenHelper. When a device holds a file with a lower number,
     * the framework runs onUpgrade on first open, and that drops and recreates every table, so
     * raising this value erases all local rows.
     */
    private static final int DATABASE_VERSION = 19;

    /**
     * File name under the app's databases directory; changing it starts a new empty database and
     * leaves the old file where it is.
     */
    private static final String DATABASE_NAME = "walartpharma_db";
    /**
     * The CREATE_TABLE_* strings for the first eleven tables spell their table names literally
     * instead of using these constants. A renamed constant therefore changes the DROP statements
     * and queries but not the table onCreate builds, so both must be kept in step.
     */
    protected static final String TABLE_CUSTOMER = "simbanic_customer";
    protected static final String TABLE_DEPOT = "simbanic_depot";
    protected static final String TABLE_PRODUCT = "simbanic_product";
    protected static final String TABLE_PRESCRIPTION = "simbanic_prescription";
    protected static final String TABLE_PRESCRIPTION_PRODUCT = "simbanic_prescription_product";
    protected static final String TABLE_PRESCRIPTION_MEDICAL_STORE = "simbanic_prescription_medical_store";
    protected static final String TABLE_TEMP_PRESCRIPTION_PRODUCT = "simbanic_temp_prescription_product";
    protected static final String TABLE_TEMP_MEDICAL_STORE = "simbanic_temp_medical_store";
    protected static final String TABLE_PRESCRIPTION_SEEN = "simbanic_prescription_seen";
    protected static final String TABLE_RETAILER_ORDER = "simbanic_retailer_order";
    protected static final String TABLE_RETAILER_ORDER_PRODUCT = "simbanic_retailer_order_product";
    /**
     * Ledger customer rows; their local id is the parent key that TABLE_KHATABOOK_DATA rows carry
     * in local_khatabook_customer_id.
     */
    protected static final String TABLE_KHATABOOK= "simbanic_khatabook_customer";
    /**
     * Ledger entries, one per debit or credit. AllKhataBook sums them per customer, and the sync
     * methods match them by khatabook_customer_collection_id.
     */
    protected static final String TABLE_KHATABOOK_DATA= "simbanic_khatabook_customer_collection";


    // COLUMN NAME
    protected static final String KEY_ID = "id";
    protected static final String KEY_ID_K = "id";
    protected static final String KEY_ID_R = "id";
    /**
     * Shared by the invoice product table's create, insert and update code; the ledger queries
     * read this column as the depot id.
     */
    protected static final String KEY_CREATED_BY = "created_by";
    protected static final String KEY_DATE_CREATED = "date_created";
    protected static final String KEY_SYNC_DATETIME = "sync_datetime";

    protected static final String KEY_DATE_CONFIRM = "date_confirm";

    protected static final String KEY_DELETED_K_D = "deleted";
    protected static final String KEY_USERID_K_D = "user_id";
    /**
     * Copy of the customer's name kept on each entry. addKhataBookDetailDataSync fills it from the
     * matching customer row, and addKhataBookDetailDataUpdate rewrites it for all entries of a
     * customer.
     */
    protected static final String KEY_NAME_K_D = "Name";
    protected static final String KEY_ID__K_D = "id";
    protected static final String KEY_COMMENT_K_D = "comment";
    protected static final String KEY_AMOUNT_K_D = "amount";
    /**
     * Local id of the parent row in TABLE_KHATABOOK, stored as text. AllKhataBook joins on it, and
     * getKhataBookDetail and removeAllContact filter by it.
     */
    protected static final String KEY_BOOK_K_D = "local_khatabook_customer_id";
    /**
     * Server id of the parent customer. The sync methods fill it from getStrkhatabook_customer_id,
     * and UpdateServerLocalId writes it to every entry of one local customer.
     */
    protected static final String KEY_BOOK_SERVER_K_D = "local_khatabook_customer_id_server";
    /**
     * Holds the entry kind. AllKhataBook counts only the exact strings 'debit' and 'credit', so
     * any other value adds nothing to a balance.
     */
    protected static final String KEY_DEBIT_K_D = "method";
    protected static final String KEY_DATE_K_D = "date";
    /**
     * Stored as text. Rows written from server data get '1', and getKhataBookDetailServer selects
     * entries by whatever value it is passed.
     */
    protected static final String KEY_SYNC_STATUS_K_D = "sync_status";
    /**
     * Server id of the entry itself; checkKhataBookIDDetail and updateKhataBookDetailSync match on
     * it.
     */
    protected static final String KEY_KHATA_BOOK_CUST_COLL_ID_K_D = "khatabook_customer_collection_id";


    // KHATABOOK
    protected static final String KEY_UERID_K = "user_id";
    protected static final String KEY_NAME_K = "name";
    protected static final String KEY_ADD_K = "address";
    protected static final String KEY_NUMBER_K = "mobile_no";
    protected static final String KEY_DATE_K = "date";
    protected static final String KEY_DEBIT_K = "method";
    /**
     * Text flag: addKhataBookData writes '0' for a new local customer, and the methods that copy
     * server rows write '1'.
     */
    protected static final String KEY_SYNC_STATUS_K = "sync_status";
    /**
     * Amount stored on the customer row by addKhataBookData, updateKhataBook and
     * updateKhataBookDetail. AllKhataBook returns a total computed from the entries in its place.
     */
    protected static final String KEY_AMOUNT_K = "amount";
    protected static final String KEY_COMMENT_K = "comment";
    protected static final String KEY_DATE_CREATED_K = "date_created";
    protected static final String KEY_CREATED_R = "created_by";
    /**
     * Server id of the customer. addKhataBookData stores "NA" until UpdateServerDetail writes the
     * real id, and checkKhataBookID, updateKhataBookSync and addKhataBookDetailDataSync look
     * customers up by it.
     */
    protected static final String KEY_KHATABOOK_CUST_ID_K = "khatabook_customer_id";
    protected static final String KEY_DATE_MODIFIED_K = "date_modified";
    /**
     * Soft-delete flag compared with the text '0' by AllKhataBook; rows holding any other value
     * drop out of the list.
     */
    protected static final String KEY_DELETED_K = "deleted";


    // RETAILER_INVOICE_PRODUCT
    protected static final String TABLE_RETAILER_INVOICE_PRODUCT = "simbanic_retailer_invoice_product";
    /**
     * Server id of an invoice line, separate from the local id column; checkInvoicePaymentID and
     * updateretailerInvoicePayment match on it.
     */
    protected static final String KEY_INVOICE_PRODUCT_ID_R = "retailer_invoice_product_id";
    protected static final String KEY_RETAILER_ID_R = "retailer_id";
    protected static final String KEY_RETAILER_ORDER_ID_R = "retailer_order_id";
    protected static final String KEY_RETAILER_INVOICE_ID_R = "retailer_invoice_id";
    protected static final String KEY_RETAILER_ORDER_PRODUCT_ID_R = "retailer_order_product_id";
    protected static final String KEY_RETAILER_PRODUCT_ID_R = "product_id";
    protected static final String KEY_RETAILER_STOCK_ID_R = "stock_id";
    protected static final String KEY_RETAILER_NAME_R = "name";
    protected static final String KEY_RETAILER_PACKING_SIZE_R = "packing_size";
    protected static final String KEY_RETAILER_PRICE_R = "price";
    protected static final String KEY_RETAILER_MRP_R = "mrp";
    protected static final String KEY_RETAILER_QUANTITY_R = "retailer_quantity";
    protected static final String KEY_RETAILER_UNIT_R = "unit";
    /**
     * Multiplied as stored into the tax totals of AllInvoiceData and DepoNameOutStanding.
     * addRetailerInvoicePayment and updateretailerInvoicePayment write it, while
     * addRetailerInvoiceproduct leaves it out, so lines from that path keep NULL here.
     */
    protected static final String KEY_VAT_R = "vat";
    protected static final String KEY_RETAILER__EXPIRY_DATE_R = "expiry_date";
    protected static final String KEY_RETAILER__BATCH_NO_R = "batch_no";
    /**
     * AllInvoiceData and DepoNameOutStanding skip invoice lines where this is NULL, so unconfirmed
     * lines add nothing to their totals.
     */
    protected static final String KEY_RETAILER__DATE_CONFIRM_R = "date_confirm";
    protected static final String KEY_RETAILER__DATE_CREATED_R = "date_created";
    protected static final String KEY_RETAILER__DATE_MODIFIED_R = "date_modified";
    /**
     * Compared with the text '0'; the ledger queries that test it keep only lines holding exactly
     * that value.
     */
    protected static final String KEY_RETAILER__DELETED_R = "deleted";
    protected static final String KEY_RETAILER__STOCK_STATUS_R = "stock_status";
    /**
     * The ledger queries multiply this column, not retailer_quantity, by price to get debit
     * amounts.
     */
    protected static final String KEY_RETAILER__ORDER_QUANTITY_R = "order_quantity";


    // RETAILER_PAYMENT
    private static final String KEY_PAYMENT_ID_R_P = "retailer_payment_id";
    private static final String KEY_CREATE_R_P = "created_by";
    private static final String KEY_DEPOT_R_P = "depot_id";
    private static final String KEY_CREATED_AT__R_P = "created_at";
    private static final String KEY_AMOUNT_R_P = "amount";
    private static final String KEY_METHOD_R_P = "method";
    private static final String KEY_CASH_R_P = "cash_type";
    private static final String KEY_RECEIPT_R_P = "receipt_no";
    private static final String KEY_CHEQUE_R_P = "cheque_no";
    private static final String KEY_BANK_NAME_R_P = "bank_name";
    private static final String KEY_BANK_BRANCH_R_P = "bank_branch";
    private static final String KEY_TRANSFER_ID_R_P = "transfer_id";
    private static final String KEY_DATE_R_P = "date";
    private static final String KEY_REMARK_R_P = "remark";
    /**
     * The ledger queries count a payment as a credit only when this is exactly 'Done'.
     */
    private static final String KEY_STATUS_R_P = "status";
    private static final String KEY_DATE_DONE_R_P = "date_done";
    private static final String KEY_DATE_PENDING_R_P = "date_pending";
    private static final String KEY_DATE_CREATED_R_P = "date_created";
    private static final String KEY_DATE_MODIFIED_R_P = "date_modified";
    private static final String KEY_DELETED_R_P = "deleted";
    private static final String KEY_RETAILER_R_P = "retailer_id";
    private static final String KEY_ID_R_P = "id";
    /**
     * Credit date used by the ledger. AllInvoiceData and DepoNameOutStanding drop payments where
     * it is NULL, and AllInvoiceDataH does not.
     */
    private static final String KEY_CONFIRM_DATE_R_P = "confirm_date";
    private static final String TABLE_RETAILER_PAYMENT = "simbanic_retailer_payment";



    /**
     * customer_type and display_subsidy_rate decide the product filter in getAllProducts and
     * getPendingAfterAddProducts, which find the row by user_id. The CURRENT_TIMESTAMP defaults
     * store UTC text of the form YYYY-MM-DD HH:MM:SS.
     */
    private static final String CREATE_TABLE_CUSTOMER = "CREATE TABLE simbanic_customer(id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, user_id INTEGER, customer_id VARCHAR, full_name VARCHAR, mobile_no VARCHAR, state VARCHAR, district VARCHAR, area VARCHAR, customer_type VARCHAR, display_subsidy_rate INTEGER DEFAULT 0, qualified INTEGER DEFAULT 0, sync_datetime DATETIME DEFAULT CURRENT_TIMESTAMP, date_created DATETIME DEFAULT CURRENT_TIMESTAMP )";

    /**
     * Depot names come from here. The ledger queries join depot_id to this table's user_id and
     * return a NULL full_name when no row matches.
     */
    private static final String CREATE_TABLE_DEPOT = "CREATE TABLE simbanic_depot(id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, user_id INTEGER, customer_id VARCHAR, full_name VARCHAR, mobile_no VARCHAR, sync_datetime DATETIME DEFAULT CURRENT_TIMESTAMP, date_created DATETIME DEFAULT CURRENT_TIMESTAMP )";

    /**
     * product_id is the id joined against other tables, separate from the local id.
     * display_prescription defaults to 1 and is tested by the product filters, and imagename holds
     * raw bytes that DemoImage reads.
     */
    private static final String CREATE_TABLE_PRODUCT = "CREATE TABLE simbanic_product(id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, product_id INTEGER, parent_id INTEGER, name VARCHAR, packing_size VARCHAR, unit VARCHAR, price VARCHAR, mrp VARCHAR, imagename BLOB, vat VARCHAR, imagepath VARCHAR, cst VARCHAR, st VARCHAR, gst VARCHAR, octr VARCHAR, excise VARCHAR, injectable INTEGER DEFAULT 0, injectable_name VARCHAR, display_prescription INTEGER DEFAULT 1, sync_datetime DATETIME DEFAULT CURRENT_TIMESTAMP, date_created DATETIME DEFAULT CURRENT_TIMESTAMP )";

    private static final String CREATE_TABLE_PRESCRIPTION = "CREATE TABLE simbanic_prescription(id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, prescription_id INTEGER, created_by INTEGER, completed_by INTEGER, code VARCHAR, mobile_no VARCHAR, detail VARCHAR, sync_status INTEGER DEFAULT 0, sync_datetime DATETIME DEFAULT CURRENT_TIMESTAMP, date_created DATETIME DEFAULT CURRENT_TIMESTAMP )";

    /**
     * getPendingAfterAddProducts reads product_id from here by local_prescription_id, so products
     * already added to that prescription stay out of its list.
     */
    private static final String CREATE_TABLE_PRESCRIPTION_PRODUCT = "CREATE TABLE simbanic_prescription_product(id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, prescription_product_id INTEGER, created_by INTEGER, completed_by INTEGER, local_prescription_id INTEGER, prescription_id INTEGER, product_id INTEGER, name VARCHAR, packing_size VARCHAR, unit VARCHAR, price VARCHAR, mrp VARCHAR, quantity VARCHAR, given_quantity VARCHAR, vat VARCHAR, sync_status INTEGER DEFAULT 0, sync_datetime DATETIME DEFAULT CURRENT_TIMESTAMP, date_created DATETIME DEFAULT CURRENT_TIMESTAMP )";

    private static final String CREATE_TABLE_PRESCRIPTION_MEDICAL_STORE = "CREATE TABLE simbanic_prescription_medical_store(id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, prescription_store_id INTEGER, created_by INTEGER, completed_by INTEGER, local_prescription_id INTEGER, prescription_id INTEGER, user_id INTEGER, full_name VARCHAR, sync_status INTEGER DEFAULT 0, sync_datetime DATETIME DEFAULT CURRENT_TIMESTAMP, date_created DATETIME DEFAULT CURRENT_TIMESTAMP )";

    private static final String CREATE_TABLE_PRESCRIPTION_SEEN = "CREATE TABLE simbanic_prescription_seen(id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, prescription_seen_id INTEGER, created_by INTEGER, seen_by INTEGER, prescription_id INTEGER, sync_datetime DATETIME DEFAULT CURRENT_TIMESTAMP, date_created DATETIME DEFAULT CURRENT_TIMESTAMP )";

    private static final String CREATE_TABLE_RETAILER_ORDER = "CREATE TABLE simbanic_retailer_order(id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, created_by INTEGER, retailer_order_id INTEGER, retailer_id INTEGER, depot_id INTEGER, comment TEXT, status VARCHAR, sync_status INTEGER DEFAULT 0, date_confirm DATETIME DEFAULT NULL, sync_datetime DATETIME DEFAULT CURRENT_TIMESTAMP, date_created DATETIME DEFAULT CURRENT_TIMESTAMP )";

    private static final String CREATE_TABLE_RETAILER_ORDER_PRODUCT = "CREATE TABLE simbanic_retailer_order_product(id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, created_by INTEGER, retailer_order_product_id INTEGER, retailer_id INTEGER, depot_id INTEGER, local_retailer_order_id INTEGER, retailer_order_id INTEGER, product_id INTEGER, name VARCHAR, packing_size VARCHAR, unit VARCHAR, price VARCHAR, mrp VARCHAR, quantity VARCHAR, given_quantity VARCHAR, vat VARCHAR, sync_status INTEGER DEFAULT 0, date_confirm DATETIME DEFAULT NULL, sync_datetime DATETIME DEFAULT CURRENT_TIMESTAMP, date_created DATETIME DEFAULT CURRENT_TIMESTAMP )";


    /**
     * Scratch list of products picked so far. Nothing stops two rows with the same product_id, and
     * the readers fold such rows with GROUP BY.
     */
    private static final String CREATE_TABLE_TEMP_PRESCRIPTION_PRODUCT = "CREATE TABLE simbanic_temp_prescription_product(id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, created_by INTEGER, product_id INTEGER, name VARCHAR, packing_size VARCHAR, unit VARCHAR, price VARCHAR, mrp VARCHAR, quantity VARCHAR, date_created DATETIME DEFAULT CURRENT_TIMESTAMP )";

    /**
     * Scratch list of picked medical stores, keyed by user_id; getAllMedicalStore joins on that
     * column to mark stores as checked.
     */
    private static final String CREATE_TABLE_TEMP_MEDICAL_STORE = "CREATE TABLE simbanic_temp_medical_store(id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, user_id INTEGER, full_name VARCHAR, date_created DATETIME DEFAULT CURRENT_TIMESTAMP )";


    /**
     * Reassigned by getAllProducts and getPendingAfterAddProducts to the cursor from
     * getUserDetail, so it only ever holds the latest lookup.
     */
    Cursor cursorDatabase;

    /**
     * Opening is deferred: the file and tables are created on the first getWritableDatabase or
     * getReadableDatabase call, not here.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs when the database file does not exist yet, and again from onUpgrade after every table
     * is dropped. The tables declare no foreign keys, so the creation order has no effect.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_CUSTOMER);
        sqLiteDatabase.execSQL(CREATE_TABLE_DEPOT);
        sqLiteDatabase.execSQL(CREATE_TABLE_PRODUCT);
        sqLiteDatabase.execSQL(CREATE_TABLE_PRESCRIPTION);
        sqLiteDatabase.execSQL(CREATE_TABLE_PRESCRIPTION_PRODUCT);
        sqLiteDatabase.execSQL(CREATE_TABLE_PRESCRIPTION_MEDICAL_STORE);
        sqLiteDatabase.execSQL(CREATE_TABLE_PRESCRIPTION_SEEN);
        sqLiteDatabase.execSQL(CREATE_TABLE_RETAILER_ORDER);
        sqLiteDatabase.execSQL(CREATE_TABLE_RETAILER_ORDER_PRODUCT);
        sqLiteDatabase.execSQL(CREATE_TABLE_TEMP_PRESCRIPTION_PRODUCT);
        sqLiteDatabase.execSQL(CREATE_TABLE_TEMP_MEDICAL_STORE);
        // RETAILER
        String CREATE_TABLE_RETAILER_INVOICE_PRODUCT = "CREATE TABLE "
                + TABLE_RETAILER_INVOICE_PRODUCT + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_INVOICE_PRODUCT_ID_R + " TEXT," + KEY_CREATED_BY + " TEXT,"
                + KEY_RETAILER_ID_R + " TEXT," + KEY_RETAILER_ORDER_ID_R + " TEXT,"
                + KEY_RETAILER_INVOICE_ID_R + " TEXT," + KEY_RETAILER_ORDER_PRODUCT_ID_R + " TEXT,"
                + KEY_RETAILER_PRODUCT_ID_R + " TEXT," + KEY_RETAILER_STOCK_ID_R + " TEXT,"
                + KEY_RETAILER_NAME_R + " TEXT," + KEY_RETAILER_PACKING_SIZE_R + " TEXT,"
                + KEY_RETAILER_PRICE_R + " TEXT," + KEY_RETAILER_MRP_R + " TEXT,"
                + KEY_RETAILER_QUANTITY_R + " TEXT," + KEY_RETAILER__ORDER_QUANTITY_R + " TEXT,"
                + KEY_RETAILER_UNIT_R + " TEXT," + KEY_RETAILER__BATCH_NO_R + " TEXT,"
                + KEY_RETAILER__EXPIRY_DATE_R + " TEXT," + KEY_RETAILER__STOCK_STATUS_R + " TEXT,"
                + KEY_VAT_R + " TEXT," + KEY_RETAILER__DATE_CONFIRM_R + " TEXT,"
                + KEY_RETAILER__DATE_CREATED_R + " TEXT," + KEY_RETAILER__DATE_MODIFIED_R + " TEXT,"
                + KEY_RETAILER__DELETED_R + " TEXT)";

        // Built from the KEY_ constants, so the column names match the insert and update code.
        // Every data column is TEXT, so the ledger's order_quantity * price relies on SQLite
        // turning numeric text into numbers. id is INTEGER PRIMARY KEY without AUTOINCREMENT, so
        // it aliases the rowid, and a freed highest id can be handed out again.
        sqLiteDatabase.execSQL(CREATE_TABLE_RETAILER_INVOICE_PRODUCT);

        String CREATE_TABLE_RETAILER_PAYMENT = "CREATE TABLE "
                + TABLE_RETAILER_PAYMENT + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_PAYMENT_ID_R_P + " TEXT," + KEY_CREATE_R_P + " TEXT,"
                + KEY_DEPOT_R_P + " TEXT," + KEY_RETAILER_R_P + " TEXT,"
                + KEY_CREATED_AT__R_P + " TEXT," + KEY_AMOUNT_R_P + " TEXT,"
                + KEY_METHOD_R_P + " TEXT," + KEY_CASH_R_P + " TEXT,"
                + KEY_RECEIPT_R_P + " TEXT," + KEY_CHEQUE_R_P + " TEXT,"
                + KEY_BANK_NAME_R_P + " TEXT," + KEY_BANK_BRANCH_R_P + " TEXT,"
                + KEY_TRANSFER_ID_R_P + " TEXT," + KEY_DATE_R_P + " TEXT,"
                + KEY_CONFIRM_DATE_R_P + " TEXT," + KEY_REMARK_R_P + " TEXT,"
                + KEY_STATUS_R_P + " TEXT," + KEY_DATE_PENDING_R_P + " TEXT,"
                + KEY_DATE_DONE_R_P + " TEXT," + KEY_DATE_CREATED_R_P + " TEXT,"
                + KEY_DATE_MODIFIED_R_P + " TEXT," + KEY_DELETED_R_P + " TEXT)";

        // Same layout as the invoice table: text columns throughout, so SUM(amount) in the ledger
        // queries reads numeric text as numbers, and id can be reused after the highest row is
        // deleted.
        sqLiteDatabase.execSQL(CREATE_TABLE_RETAILER_PAYMENT);


        String CREATE_TABLE_KHATABOOK = "CREATE TABLE "
                + TABLE_KHATABOOK + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_UERID_K + " TEXT," + KEY_NAME_K + " TEXT,"
                + KEY_ADD_K + " TEXT," + KEY_NUMBER_K + " TEXT,"
                + KEY_DATE_K + " TEXT," + KEY_DEBIT_K + " TEXT,"
                + KEY_SYNC_STATUS_K + " TEXT," + KEY_AMOUNT_K + " TEXT,"
                + KEY_COMMENT_K + " TEXT," + KEY_DATE_MODIFIED_K + " TEXT,"
                + KEY_DATE_CREATED_K + " TEXT," + KEY_KHATABOOK_CUST_ID_K + " TEXT,"
                + KEY_DELETED_K + " TEXT)";


        // Every field but id is TEXT, so sync_status and deleted are written and compared as
        // strings such as '0' and '1'.
        sqLiteDatabase.execSQL(CREATE_TABLE_KHATABOOK);

        // KEY_DATE_MODIFIED_K and KEY_DATE_CREATED_K are reused here, so this table gets the same
        // date_modified and date_created columns as the customer table. The Name column holds a
        // copy of the customer's name, which addKhataBookDetailDataUpdate keeps in step.
        String CREATE_TABLE_KHATABOOK_DATA = "CREATE TABLE "
                + TABLE_KHATABOOK_DATA + "(" + KEY_ID__K_D + " INTEGER PRIMARY KEY,"
                + KEY_USERID_K_D + " TEXT," + KEY_NAME_K_D + " TEXT,"
                + KEY_DATE_K_D + " TEXT," + KEY_DEBIT_K_D + " TEXT,"
                + KEY_DATE_MODIFIED_K + " TEXT," + KEY_DATE_CREATED_K + " TEXT,"
                + KEY_AMOUNT_K_D + " TEXT," + KEY_DELETED_K_D + " TEXT,"
                + KEY_COMMENT_K_D + " TEXT," + KEY_SYNC_STATUS_K_D + " TEXT,"
                + KEY_KHATA_BOOK_CUST_COLL_ID_K_D + " TEXT," + KEY_BOOK_SERVER_K_D + " TEXT,"
                + KEY_BOOK_K_D + " TEXT)";


        // Entries have no foreign key to the customer table, so deleting a customer row leaves its
        // entries in place until removeAllContact deletes them.
        sqLiteDatabase.execSQL(CREATE_TABLE_KHATABOOK_DATA);


    }

    /**
     * Drops every table and calls onCreate, so all local rows are lost. oldVersion and newVersion
     * are not read, and IF EXISTS lets each drop pass when its table is absent.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEPOT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRESCRIPTION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRESCRIPTION_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRESCRIPTION_MEDICAL_STORE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRESCRIPTION_SEEN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RETAILER_ORDER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RETAILER_ORDER_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEMP_PRESCRIPTION_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEMP_MEDICAL_STORE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RETAILER_PAYMENT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RETAILER_INVOICE_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_KHATABOOK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_KHATABOOK_DATA);
        // Rebuilds the fifteen tables after the drops. Any table added to onCreate also needs a
        // DROP line above, or its CREATE TABLE fails here because the table already exists.
        onCreate(db);
    }

    /**
     * Wipes and rebuilds the whole schema on demand by calling onUpgrade directly. The version
     * numbers passed are not stored, so the file keeps DATABASE_VERSION and no later open starts
     * another upgrade.
     */
    public void refresh(){
        SQLiteDatabase db = this.getWritableDatabase();
        onUpgrade(db, DATABASE_VERSION, DATABASE_NEW_VERSION);
    }

    /**
     * Returns the new row id, or -1 if the insert fails. Optional fields that are null are left
     * out and stay NULL in the row. An existing temp row with the same product_id is not checked
     * for; getAllTempPrescriptionProducts folds such duplicates.
     */
    public long createTempPrescriptionProducts(TempPrescriptionProduct tempProduct){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("product_id", tempProduct.getProductID());
        values.put("name", tempProduct.getProductName());
        values.put("quantity", tempProduct.getProductQuantity());

        if(tempProduct.getProductMrp() != null){
            values.put("mrp", tempProduct.getProductMrp());
        }
        if(tempProduct.getProductPrice() != null){
            values.put("price", tempProduct.getProductPrice());
        }
        if(tempProduct.getProductPackingSize() != null){
            values.put("packing_size", tempProduct.getProductPackingSize());
        }
        if(tempProduct.getProductPrice() != null){
            values.put("unit", tempProduct.getProductPrice());
        }
        if(tempProduct.getProductPrice() != null){
            values.put("price", tempProduct.getProductPrice());
        }

        // The values always hold product_id, name and quantity, so insert never needs a null
        // column hack. It returns -1 on a constraint or I/O failure instead of throwing.
        return db.insert(TABLE_TEMP_PRESCRIPTION_PRODUCT, null, values);
    }

    /**
     * Answers true only when exactly one temp row has this product_id. No row, or two or more
     * duplicates left by createTempPrescriptionProducts, gives false.
     */
    public Boolean checkTempProductID(int id){
        String query = "SELECT * FROM simbanic_temp_prescription_product WHERE product_id = "+id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if ((cursor.getCount()) == 1)

            return true;
        else
            return false;

    }
    /**
     * Removes every temp row whose name matches exactly, case included; the result is true whether
     * or not anything was deleted.
     */
    public boolean deleteTempPrescriptionProductByName(String name){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TEMP_PRESCRIPTION_PRODUCT, "name = ?", new String[] { name });
        return true;
    }

    /**
     * Adds a picked store without looking for an existing row with the same user_id;
     * getAllTempMedicalStore folds duplicates by grouping on user_id. Returns the new id, or -1 on
     * failure.
     */
    public long createTempMedicalStore(TempMedicalStore tempMedicalStore){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("user_id", tempMedicalStore.getUserID());
        values.put("full_name", tempMedicalStore.getFullName());

        long temp_medical_store_id = db.insert(TABLE_TEMP_MEDICAL_STORE, null, values);
        Log.e("Temp Store", String.valueOf(temp_medical_store_id));
        return temp_medical_store_id;
    }

    /**
     * Empties the temp product table. The AUTOINCREMENT counter in sqlite_sequence is kept, so
     * later rows get ids above the highest ever used rather than restarting at 1. Always returns
     * true.
     */
    public boolean trucateTempPrescriptionProduct(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM simbanic_temp_prescription_product");
        return true;
    }

    /**
     * Matches the local row id, not product_id, so only one row goes even when duplicates of the
     * same product exist.
     */
    public void deleteTempPrescriptionProduct(int prescription_product_id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TEMP_PRESCRIPTION_PRODUCT, "id = ?",
                new String[] { String.valueOf(prescription_product_id) });
    }

    /**
     * Empties the temp store table; as with the product table, new ids keep counting from the
     * previous highest value. Always returns true.
     */
    public boolean trucateTempMedicalStore(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM simbanic_temp_medical_store");
        return true;
    }

    /**
     * Deletes by local row id; other rows for the same user_id stay.
     */
    public void deleteTempMedicalStore(int temp_medical_store_id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TEMP_MEDICAL_STORE, "id = ?",
                new String[] { String.valueOf(temp_medical_store_id) });
    }

    public List<TempPrescriptionProduct> getAllTempPrescriptionProducts() {
        List<TempPrescriptionProduct> tempProducts = new ArrayList<TempPrescriptionProduct>();
        // Left-joins the catalogue so each pick gets vat, gst, packing_size and unit, and a
        // product_id absent from the catalogue gets vat 0 through IFNULL. GROUP BY stpp.product_id
        // returns one row per product and takes the other columns from one row of the group, so
        // two picks of product 7 become a single entry carrying one of their ids.
        String selectQuery = "SELECT stpp.*, IFNULL(sp.vat, 0) As vat, sp.gst, sp.packing_size, sp.unit FROM simbanic_temp_prescription_product As stpp LEFT JOIN simbanic_product As sp ON stpp.product_id = sp.product_id GROUP BY stpp.product_id ORDER BY stpp.name ASC";

        Log.e("Query", selectQuery);

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                TempPrescriptionProduct tmp = new TempPrescriptionProduct();
                tmp.setId(c.getInt((c.getColumnIndex("id"))));
                tmp.setProductID(c.getInt((c.getColumnIndex("product_id"))));
                tmp.setProductName(c.getString(c.getColumnIndex("name")));
                tmp.setProductQuantity(c.getString(c.getColumnIndex("quantity")));
                tmp.setProductMrp(c.getString(c.getColumnIndex("mrp")));
                tmp.setProductPrice(c.getString(c.getColumnIndex("price")));
                tmp.setProductVat(c.getString(c.getColumnIndex("vat")));
                // The result holds two packing_size and two unit columns, one pair from stpp.* and
                // one from sp, and getColumnIndex resolves each name to just one of them.
                tmp.setProductPackingSize(c.getString(c.getColumnIndex("packing_size")));
                tmp.setProductUnit(c.getString(c.getColumnIndex("unit")));

                // adding to temp products list
                tempProducts.add(tmp);
            } while (c.moveToNext());
        }

        return tempProducts;
    }

    public List<TempMedicalStore> getAllTempMedicalStore() {
        List<TempMedicalStore> tempStores = new ArrayList<TempMedicalStore>();
        // GROUP BY user_id shows each picked store once, even when createTempMedicalStore stored
        // it twice; rows are ordered by full_name as text.
        String selectQuery = "SELECT  * FROM simbanic_temp_medical_store GROUP BY user_id ORDER BY full_name ASC";

        Log.e("Query", selectQuery);

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                TempMedicalStore tmpStore = new TempMedicalStore();
                tmpStore.setId(c.getInt((c.getColumnIndex("id"))));
                tmpStore.setUserID(c.getInt((c.getColumnIndex("user_id"))));
                tmpStore.setFullName(c.getString(c.getColumnIndex("full_name")));

                tempStores.add(tmpStore);
            } while (c.moveToNext());
        }



        return tempStores;
    }

    /**
     * Returns an open cursor over customer rows with this user_id, empty when none match; the
     * caller owns it and must close it. The id is bound as text, and SQLite converts it to a
     * number when comparing with the INTEGER column, so "42" matches 42.
     */
    public Cursor getUserDetail(String user_id){

        String selectQuery = "SELECT * FROM " + TABLE_CUSTOMER;

        selectQuery += " WHERE user_id = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(selectQuery, new String[] { user_id });
    }

    public List<Product> getAllProducts(String user_id) {

        String sWhere = "";
        String customer_type = null;
        int display_subsidy_rate = 0;

        // The customer type counts only when exactly one customer row matches; zero or several
        // rows leave customer_type null and the list unfiltered.
        cursorDatabase = getUserDetail(user_id);
        if(cursorDatabase.getCount() == 1){
            cursorDatabase.moveToFirst();
            customer_type = cursorDatabase.getString(cursorDatabase.getColumnIndex("customer_type"));
            display_subsidy_rate = cursorDatabase.getInt(cursorDatabase.getColumnIndex("display_subsidy_rate"));
        }

        // Only "doctor", ignoring case, narrows the list to display_prescription = 1. The spaces
        // around the clause keep it apart from the join condition before it and the GROUP BY after
        // it.
        if (customer_type != null && !customer_type.isEmpty()) {
            if (customer_type.equalsIgnoreCase("doctor")) {
                sWhere += " WHERE display_prescription = 1 ";
            } else if (customer_type.equalsIgnoreCase("medical_store")) {
                // medical stores get no product filter
                if (display_subsidy_rate == 1) {
                } else if (display_subsidy_rate == 0) {
                }
            }
        }

        List<Product> products = new ArrayList<Product>();
        // Left-joins the temp picks, so a product already chosen comes back with its picked
        // quantity and any other with ''. GROUP BY sp.product_id keeps one row per product even
        // when the temp table holds duplicates. Sorting is by name first. The CASE keys only break
        // ties between equal names, using packing_size compared as text for gm/ml and kg/ltr
        // units, so "100" sorts before "50".
        String selectQuery = "SELECT  sp.*, ifnull(stpp.quantity, '') as quantity FROM " +
                TABLE_PRODUCT+" As sp LEFT JOIN " + TABLE_TEMP_PRESCRIPTION_PRODUCT + " As stpp ON " +
                "sp.product_id = stpp.product_id "+sWhere+"GROUP BY sp.product_id ORDER BY name ASC, CASE WHEN sp.unit = 'gm' OR sp.unit = 'ml' THEN sp.packing_size ELSE sp.name END ASC, CASE WHEN sp.unit = 'kg' OR sp.unit = 'ltr' THEN sp.packing_size ELSE sp.name END ASC";

        Log.e("Product List Query", selectQuery);

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {

                Product product = new Product();
                product.setProductID(c.getInt((c.getColumnIndex("product_id"))));
                product.setProductName(c.getString(c.getColumnIndex("name")));
                product.setProductPackingSize(c.getString(c.getColumnIndex("packing_size")));
                product.setProductUnit(c.getString(c.getColumnIndex("unit")));
                product.setProductPrice(c.getString(c.getColumnIndex("price")));
                product.setProductMrp(c.getString(c.getColumnIndex("mrp")));
                product.setProductQuantity(c.getString(c.getColumnIndex("quantity")));

                // injectable is read only in this list; getPendingAfterAddProducts leaves it unset
                // on its models.
                product.setInjectable(c.getInt(c.getColumnIndex("injectable")));

                products.add(product);
            } while (c.moveToNext());
        }

        Log.e("Total Records", String.valueOf(products.size()));

        return products;
    }

    public List<Product> getPendingAfterAddProducts(int local_prescription_id, String user_id) {

        String customer_type = null;
        int display_subsidy_rate = 0;

        String sWhere = "";
        cursorDatabase = getUserDetail(user_id);
        // As in getAllProducts, the type is used only when exactly one customer row matches.
        if(cursorDatabase.getCount() == 1){
            cursorDatabase.moveToFirst();
            customer_type = cursorDatabase.getString(cursorDatabase.getColumnIndex("customer_type"));
            display_subsidy_rate = cursorDatabase.getInt(cursorDatabase.getColumnIndex("display_subsidy_rate"));
        }


        // Unlike getAllProducts, these checks are case-sensitive and medical stores are filtered
        // too. "doctor", and a medical_store with display_subsidy_rate 0, get display_prescription
        // = 1. A medical_store with rate 1 gets display_prescription = 0, and anything else gets
        // no filter. Each fragment ends in AND so that the NOT IN test below completes it.
        if("doctor".equals(customer_type)){
            sWhere += " WHERE display_prescription = 1 AND ";
        } else if("medical_store".equals(customer_type)){
            if(display_subsidy_rate == 1){
                sWhere += " WHERE display_prescription = 0 AND ";
            } else if(display_subsidy_rate == 0){
                sWhere += " WHERE display_prescription = 1 AND ";
            }
        }


        List<Product> products = new ArrayList<Product>();
        // An empty filter is replaced by a bare WHERE so the NOT IN test still has one. For a
        // medical_store with rate 1 and prescription 12, the clause reads WHERE
        // display_prescription = 0 AND sp.product_id NOT IN (product ids whose
        // local_prescription_id = 12). If any of those rows has a NULL product_id, NOT IN yields
        // NULL for every product and the list comes back empty.
        String selectQuery = "SELECT sp.*, ifnull(stpp.quantity, '') as quantity FROM " +
                TABLE_PRODUCT+" As sp LEFT JOIN " + TABLE_TEMP_PRESCRIPTION_PRODUCT + " As stpp ON " +
                "sp.product_id = stpp.product_id " +(sWhere.isEmpty() ? " WHERE " : sWhere)+
                " sp.product_id NOT IN(SELECT product_id FROM "+TABLE_PRESCRIPTION_PRODUCT+" WHERE local_prescription_id = "+local_prescription_id+
                ")  GROUP BY sp.product_id ORDER BY sp.name ASC";

        Log.e("Product List Query", selectQuery);

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Product product = new Product();
                product.setProductID(c.getInt((c.getColumnIndex("product_id"))));
                product.setProductName(c.getString(c.getColumnIndex("name")));
                product.setProductPackingSize(c.getString(c.getColumnIndex("packing_size")));
                product.setProductUnit(c.getString(c.getColumnIndex("unit")));
                product.setProductPrice(c.getString(c.getColumnIndex("price")));
                product.setProductMrp(c.getString(c.getColumnIndex("mrp")));
                product.setProductQuantity(c.getString(c.getColumnIndex("quantity")));

                products.add(product);
            } while (c.moveToNext());
        }

        Log.e("Total Records", String.valueOf(products.size()));

        return products;
    }

    public List<Customer> getAllMedicalStore() {
        List<Customer> medical_stores = new ArrayList<Customer>();
        // Lists every customer of type medical_store. checked is the picked store's full_name from
        // the temp table, or '' when the store is not picked, so a non-empty value marks a
        // selected store. GROUP BY sc.user_id folds duplicate picks of one store into one row.
        String selectQuery = "SELECT  sc.user_id, sc.full_name, IFNULL(stms.full_name, '') As checked FROM " +
                TABLE_CUSTOMER+" As sc LEFT JOIN " + TABLE_TEMP_MEDICAL_STORE + " As stms ON " +
                "sc.user_id = stms.user_id " +
                "WHERE sc.customer_type = 'medical_store' "+
                "GROUP BY sc.user_id ORDER BY sc.full_name ASC";

        Log.e("Medical Store Query", selectQuery);

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Customer medical_store = new Customer();

                medical_store.setUserID(c.getInt(c.getColumnIndex("user_id")));
                medical_store.setFull_name(c.getString(c.getColumnIndex("full_name")));
                medical_store.setChecked(c.getString(c.getColumnIndex("checked")));

                medical_stores.add(medical_store);
            } while (c.moveToNext());
        }

        return medical_stores;
    }
    /**
     * Inserts each payment as a new row, with no check for an existing retailer_payment_id;
     * checkPaymentID with updateretailerPayment1 is the path that avoids duplicates. Each insert
     * runs on its own, so a failing row returns -1 and the loop carries on.
     */
    public void addRetailerPayment(ArrayList<RetailerPayment> retailerPaymentArrayList ){
        SQLiteDatabase db = this.getWritableDatabase();
        for(int i=0;i<retailerPaymentArrayList.size();i++) {
            ContentValues values = new ContentValues();
            values.put(KEY_PAYMENT_ID_R_P, retailerPaymentArrayList.get(i).getId());
            values.put(KEY_CREATE_R_P, retailerPaymentArrayList.get(i).getCreated_by());
            values.put(KEY_DEPOT_R_P, retailerPaymentArrayList.get(i).getDepot_id());
            values.put(KEY_RETAILER_R_P, retailerPaymentArrayList.get(i).getRetailer_id());
            values.put(KEY_CREATED_AT__R_P, retailerPaymentArrayList.get(i).getCreated_at());
            values.put(KEY_AMOUNT_R_P, retailerPaymentArrayList.get(i).getAmount());
            values.put(KEY_METHOD_R_P, retailerPaymentArrayList.get(i).getMethod());
            values.put(KEY_CASH_R_P, retailerPaymentArrayList.get(i).getCash_type());
            values.put(KEY_RECEIPT_R_P, retailerPaymentArrayList.get(i).getReceipt_no());
            values.put(KEY_CHEQUE_R_P, retailerPaymentArrayList.get(i).getCheque_no());
            values.put(KEY_BANK_NAME_R_P, retailerPaymentArrayList.get(i).getBank_name());
            values.put(KEY_BANK_BRANCH_R_P, retailerPaymentArrayList.get(i).getBank_branch());
            values.put(KEY_TRANSFER_ID_R_P, retailerPaymentArrayList.get(i).getTransfer_id());
            values.put(KEY_DATE_R_P, retailerPaymentArrayList.get(i).getDate());
            values.put(KEY_CONFIRM_DATE_R_P, retailerPaymentArrayList.get(i).getConfirm_date());
            values.put(KEY_REMARK_R_P, retailerPaymentArrayList.get(i).getRemark());
            values.put(KEY_STATUS_R_P, retailerPaymentArrayList.get(i).getStatus());
            values.put(KEY_DATE_PENDING_R_P, retailerPaymentArrayList.get(i).getDate_pending());
            values.put(KEY_DATE_DONE_R_P, retailerPaymentArrayList.get(i).getDate_done());
            values.put(KEY_DATE_CREATED_R_P, retailerPaymentArrayList.get(i).getDate_created());
            values.put(KEY_DATE_MODIFIED_R_P, retailerPaymentArrayList.get(i).getDate_modified());
            values.put(KEY_DELETED_R_P, retailerPaymentArrayList.get(i).getDeleted());
            // Inserting Row
            db.insert(TABLE_RETAILER_PAYMENT, null, values);

        }
        // Closing here ends the helper's shared connection, and the next call to any method
        // reopens it.
        db.close(); // Closing database connection

    }

    /**
     * Same insert-per-item pattern as addRetailerPayment, keyed by retailer_invoice_product_id
     * with no duplicate check; the vat column is not written on this path.
     */
    public void addRetailerInvoiceproduct(ArrayList<InvoiceProductModel> invoiceProductModelArrayList ){
        SQLiteDatabase db = this.getWritableDatabase();
        for(int i=0;i<invoiceProductModelArrayList.size();i++) {
            ContentValues values = new ContentValues();
            values.put(KEY_INVOICE_PRODUCT_ID_R, invoiceProductModelArrayList.get(i).getId());
            values.put(KEY_CREATED_BY, invoiceProductModelArrayList.get(i).getCreated_by());
            values.put(KEY_RETAILER_ID_R, invoiceProductModelArrayList.get(i).getRetailer_id());
            values.put(KEY_RETAILER_ORDER_ID_R, invoiceProductModelArrayList.get(i).getRetailer_order_id());
            values.put(KEY_RETAILER_INVOICE_ID_R, invoiceProductModelArrayList.get(i).getRetailer_invoice_id());
            values.put(KEY_RETAILER_ORDER_PRODUCT_ID_R, invoiceProductModelArrayList.get(i).getRetailer_order_product_id());
            values.put(KEY_RETAILER_PRODUCT_ID_R, invoiceProductModelArrayList.get(i).getProduct_id());
            values.put(KEY_RETAILER_STOCK_ID_R, invoiceProductModelArrayList.get(i).getStock_id());
            values.put(KEY_RETAILER_NAME_R, invoiceProductModelArrayList.get(i).getName());
            values.put(KEY_RETAILER_PACKING_SIZE_R, invoiceProductModelArrayList.get(i).getPacking_size());
            values.put(KEY_RETAILER_PRICE_R, invoiceProductModelArrayList.get(i).getPrice());
            values.put(KEY_RETAILER_MRP_R, invoiceProductModelArrayList.get(i).getMrp());
            values.put(KEY_RETAILER_QUANTITY_R, invoiceProductModelArrayList.get(i).getRetailer_quantity());
            values.put(KEY_RETAILER_UNIT_R, invoiceProductModelArrayList.get(i).getUnit());
            values.put(KEY_RETAILER__ORDER_QUANTITY_R, invoiceProductModelArrayList.get(i).getOrder_quantity());
            values.put(KEY_RETAILER__BATCH_NO_R, invoiceProductModelArrayList.get(i).getBatch_no());
            values.put(KEY_RETAILER__EXPIRY_DATE_R, invoiceProductModelArrayList.get(i).getExpiry_date());
            values.put(KEY_RETAILER__STOCK_STATUS_R, invoiceProductModelArrayList.get(i).getStock_status());
            values.put(KEY_RETAILER__DATE_CONFIRM_R, invoiceProductModelArrayList.get(i).getDate_confirm());
            values.put(KEY_RETAILER__DATE_CREATED_R, invoiceProductModelArrayList.get(i).getDate_created());
            values.put(KEY_RETAILER__DATE_MODIFIED_R, invoiceProductModelArrayList.get(i).getDate_modified());
            values.put(KEY_RETAILER__DELETED_R, invoiceProductModelArrayList.get(i).getDeleted());
            // Inserting Row
            db.insert(TABLE_RETAILER_INVOICE_PRODUCT, null, values);

        }
        db.close(); // Closing database connection

    }
    /**
     * Reads every payment row, deleted or not, and fills only confirm_date and amount on each
     * model.
     */
    public ArrayList<RetailerPayment> AllData() {
        ArrayList<RetailerPayment> payments = new ArrayList<RetailerPayment>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_RETAILER_PAYMENT;


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                RetailerPayment payment = new RetailerPayment();

                payment.setConfirm_date(cursor.getString(cursor.getColumnIndex(KEY_CONFIRM_DATE_R_P)));
                payment.setAmount(cursor.getString(cursor.getColumnIndex(KEY_AMOUNT_R_P)));

                payments.add(payment);
            } while (cursor.moveToNext());
        }

        db.close();
        return payments;
    }

    public ArrayList<InvoiceProductModel> AllInvoiceDataH(String userID) {

        Log.e("Invoice 1: ",userID);
        ArrayList<InvoiceProductModel> entries = new ArrayList<InvoiceProductModel>();
        // Debit rows come one per invoice, with amount = SUM(order_quantity * price) and NULL
        // products counted as 0, so lines of 2 × 10 and 3 × 4 give 32. Credit rows come one per
        // Done, non-deleted payment. UNION ALL takes column names from the first SELECT and pairs
        // columns by position, so both halves list invoice_id, date, method, amount, depot_id,
        // date_confirm and confirm_date in that order. Debit rows fill date_confirm and credit
        // rows fill confirm_date. Debit lines here are not filtered on deleted or date_confirm.
        String selectQuery = "SELECT simba.*, sd.full_name FROM ( SELECT * FROM (" +
                " SELECT srip.retailer_invoice_id As invoice_id, srip.date_confirm As date, 'debit' As method, " +
                " SUM(IFNULL((srip.order_quantity * srip.price),0)) As amount, created_by As depot_id, srip.date_confirm, '' As confirm_date FROM " + TABLE_RETAILER_INVOICE_PRODUCT + " As srip " +
                " WHERE srip.retailer_id = ? GROUP BY retailer_invoice_id ORDER BY srip.date_confirm DESC " +
                " ) As a UNION ALL SELECT * FROM (" +
                " SELECT srp.id As invoice_id, srp.confirm_date as date, 'credit' As method, " +
                " srp.amount As amount, srp.depot_id, '' As date_confirm, srp.confirm_date FROM " + TABLE_RETAILER_PAYMENT + " AS srp " +
                " WHERE  srp.retailer_id = ? AND srp.status = 'Done' AND srp.deleted='0'  ORDER BY srp.confirm_date DESC) As b" +
                ") As simba LEFT JOIN " + TABLE_DEPOT + " As sd ON simba.depot_id = sd.user_id  ORDER BY simba.date DESC ";
        Log.e("Invoice 1: ","A");

        SQLiteDatabase db = this.getReadableDatabase();
        // Both ? marks take the same retailer id, one for each half of the union. The outer sort
        // on date compares text, and the ORDER BY clauses inside the subqueries do not decide the
        // final order.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { userID, userID });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                InvoiceProductModel entry = new InvoiceProductModel();
                entry.setFull_name(cursor.getString(cursor.getColumnIndex("full_name")));
                entry.setRetailer_invoice_id(cursor.getString(cursor.getColumnIndex("invoice_id")));
                entry.setDate_confirm(cursor.getString(cursor.getColumnIndex("date_confirm")));
                entry.setConfirm_date(cursor.getString(cursor.getColumnIndex("confirm_date")));
                entry.setMethod(cursor.getString(cursor.getColumnIndex("method")));
                entry.setAmount(cursor.getString(cursor.getColumnIndex("amount")));

                entries.add(entry);
            } while (cursor.moveToNext());
        }

        db.close();
        return entries;
    }

    public ArrayList<InvoiceProductModel> AllInvoiceData(String userID) {
        ArrayList<InvoiceProductModel> entries = new ArrayList<InvoiceProductModel>();

        // Debit rows are per invoice and dated by date_created. Their amount is SUM(order_quantity
        // * price) and vatrs is SUM(order_quantity * price * vat), with vat used as stored, so
        // lines of 2 × 10 at vat 0.05 and 3 × 4 at vat 0.12 give amount 32 and vatrs 2.44. Credit
        // rows are Done, non-deleted payments with a confirm_date, dated by it and carrying their
        // method as payment_type. Both halves list the same twelve columns in the same order,
        // since UNION ALL matches them by position.
        String selectQuery = "SELECT simba.*, sd.full_name FROM ( " +
                " SELECT * FROM (" +
                " SELECT srip.retailer_invoice_id As invoice_id, srip.date_created As date, 'debit' As method, " +
                " SUM(IFNULL(srip.order_quantity * srip.price, 0)) As amount, IFNULL(SUM(srip.order_quantity * srip.price * srip.vat),0) As vatrs, srip.date_confirm,  " +
                " created_by As depot_id, '' As payment_type, '' As cash_type, '' As receipt_no, ''  As cheque_no, '' As bank_name " +
                " FROM " + TABLE_RETAILER_INVOICE_PRODUCT + " As srip " +
                " LEFT JOIN " + TABLE_PRODUCT + " As sp ON srip.product_id = sp.product_id " +
                " WHERE srip.retailer_id = ? AND srip.deleted = '0' AND srip.date_confirm IS NOT NULL " +
                " GROUP BY retailer_invoice_id ORDER BY srip.date_confirm DESC " +
                " ) As a UNION ALL " +
                " SELECT * FROM (" +
                " SELECT srp.id As invoice_id, srp.confirm_date as date, 'credit' As method, " +
                " srp.amount As amount, '0' As vatrs, '' As date_confirm, srp.depot_id, srp.method As payment_type, srp.cash_type, srp.receipt_no, srp.cheque_no, srp.bank_name " +
                " FROM " + TABLE_RETAILER_PAYMENT + " AS srp " +
                " WHERE srp.retailer_id = ? AND  srp.status = 'Done' AND srp.deleted='0' AND srp.confirm_date IS NOT NULL ORDER BY srp.confirm_date DESC " +
                " ) As b ) As simba LEFT JOIN " + TABLE_DEPOT + " As sd ON simba.depot_id = sd.user_id " +
                " WHERE simba.date IS NOT NULL AND simba.date != '' ORDER BY simba.date DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        // Both ? marks take the retailer id. The outer WHERE drops rows whose date is NULL or '',
        // so a confirmed invoice without date_created never shows.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { userID, userID });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                InvoiceProductModel entry = new InvoiceProductModel();
                entry.setFull_name(cursor.getString(cursor.getColumnIndex("full_name")));
                entry.setRetailer_invoice_id(cursor.getString(cursor.getColumnIndex("invoice_id")));
                entry.setDate(cursor.getString(cursor.getColumnIndex("date")));
                entry.setDepot_id(cursor.getString(cursor.getColumnIndex("depot_id")));
                entry.setMethod(cursor.getString(cursor.getColumnIndex("method")));
                entry.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
                entry.setPayment_type(cursor.getString(cursor.getColumnIndex("payment_type")));
                entry.setCash_type(cursor.getString(cursor.getColumnIndex("cash_type")));
                entry.setReceipt_no(cursor.getString(cursor.getColumnIndex("receipt_no")));
                entry.setCheque_no(cursor.getString(cursor.getColumnIndex("cheque_no")));
                entry.setBank_name(cursor.getString(cursor.getColumnIndex("bank_name")));
                // Credit rows carry '0' in vatrs. A debit whose lines all lack vat gets 0 from the
                // IFNULL around its SUM.
                entry.setVat(cursor.getString(cursor.getColumnIndex("vatrs")));

                entry.setDate_confirm(cursor.getString(cursor.getColumnIndex("date_confirm")));

                entries.add(entry);
                Log.e("AmountPA D: ",cursor.getString(cursor.getColumnIndex("amount")));
            } while (cursor.moveToNext());
        }

        db.close();
        return entries;
    }

    public ArrayList<DataBaseModel> DepoNameOutStanding(String userID) {
        ArrayList<DataBaseModel> depots = new ArrayList<DataBaseModel>();

        // The inner halves total per depot. Debits group invoice lines by created_by, and credits
        // group Done, confirmed payments by depot_id, so both ids must hold the same value for one
        // depot to merge. The outer GROUP BY depot_id sums the two rows: invoices of 500 with tax
        // 60 and payments of 300 give debit 500, credit 300 and tax 60. A depot with payments only
        // gets debit 0. The ORDER BY on full_name sits inside a subquery and does not fix the
        // order of the grouped output.
        String selectQuery =
                " SELECT *, SUM(debit_amount) As simba_debit_amount, SUM(credit_amount) As simba_credit_amount, SUM(debit_tax_amount) As simba_debit_tax_amount FROM (SELECT simba1.* FROM " +
                        " (SELECT simba.*, sd.full_name FROM " +
                        "( SELECT * FROM ( " +
                        "SELECT 'debit' As method, SUM(IFNULL(srip.order_quantity * srip.price, 0)) As debit_amount, " +
                        "SUM((srip.order_quantity * srip.price) * srip.vat) As debit_tax_amount, " +
                        "'0' As credit_amount, created_by As depot_id " +
                        "FROM " + TABLE_RETAILER_INVOICE_PRODUCT + " As srip " +
                        "WHERE srip.retailer_id = ? AND srip.deleted = '0' AND srip.date_confirm IS NOT NULL GROUP BY srip.created_by ) As a " +
                        "UNION ALL " +
                        "SELECT * FROM ( " +
                        "SELECT 'credit' As method, '0' As debit_amount, '0' As debit_tax_amount, " +
                        "IFNULL(SUM(srp.amount), 0) As credit_amount, srp.depot_id " +
                        "FROM " + TABLE_RETAILER_PAYMENT + " AS srp " +
                        "WHERE srp.retailer_id = ? AND srp.status = 'Done' AND srp.deleted='0' AND srp.confirm_date IS NOT NULL GROUP BY srp.depot_id ) As b ) As simba " +
                        "LEFT JOIN " + TABLE_DEPOT + " As sd on simba.depot_id = sd.user_id ) As simba1 " +
                        "ORDER BY simba1.full_name ASC) As simba2 GROUP BY depot_id";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { userID, userID });
        Log.e("Outtanding Query: ", selectQuery);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                DataBaseModel depot = new DataBaseModel();
                depot.setFull_name(cursor.getString(cursor.getColumnIndex("full_name")));

                depot.setCredit_amount(cursor.getString(cursor.getColumnIndex("simba_credit_amount")));
                depot.setDebit_amount(cursor.getString(cursor.getColumnIndex("simba_debit_amount")));
                // debit_tax_amount has no IFNULL. A depot whose lines all lack vat and that has no
                // payment row comes back with NULL here, and getString returns null.
                depot.setDebit_tax_amount(cursor.getString(cursor.getColumnIndex("simba_debit_tax_amount")));

                depot.setDepot_id(cursor.getString(cursor.getColumnIndex("depot_id")));

                depots.add(depot);
            } while (cursor.moveToNext());
        }
        db.close();
        return depots;
    }

    /**
     * Empties the payment and invoice line tables, leaving every other table and the connection
     * open; the ledger views stay empty until new rows are stored.
     */
    public void removeAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_RETAILER_PAYMENT, null, null);
        db.delete(TABLE_RETAILER_INVOICE_PRODUCT, null, null);
    }

    /**
     * Reads only the image bytes of each product, in table order; getBlob returns null for a NULL
     * imagename.
     */
    public List<Product> DemoImage() {
        ArrayList<Product> products = new ArrayList<Product>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_PRODUCT;


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Product product = new Product();

                product.setImagebyte(cursor.getBlob(cursor.getColumnIndex("imagename")));

                products.add(product);
            } while (cursor.moveToNext());
        }

        db.close();
        return products;
    }


    /**
     * Creates a ledger customer locally, with sync_status '0' and server id "NA" until
     * UpdateServerDetail stores the server's id; str goes into method. Returns the new local id,
     * or -1 if the insert fails, and closes the shared connection.
     */
    public long addKhataBookData(String etName, String etAdd, String etMobNo, String etComment, String etAmount,String str, String tvDate,String strUserId,String strDelete) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_UERID_K, strUserId);
        values.put(KEY_NAME_K, etName);
        values.put(KEY_ADD_K, etAdd);
        values.put(KEY_NUMBER_K, etMobNo);
        values.put(KEY_SYNC_STATUS_K, "0");
        values.put(KEY_DATE_K, tvDate);
        values.put(KEY_DEBIT_K, str);
        values.put(KEY_COMMENT_K, etComment);
        values.put(KEY_DELETED_K, strDelete);
        values.put(KEY_AMOUNT_K, etAmount);
        values.put(KEY_KHATABOOK_CUST_ID_K, "NA");
        long khatabook_id = db.insert(TABLE_KHATABOOK, null, values);
        db.close();
        return khatabook_id;
    }

    /**
     * strId is the parent customer's local id. strKhataIdServer is stored as the entry's
     * khatabook_customer_collection_id, and strSeverId as the parent's server id in
     * local_khatabook_customer_id_server. The caller chooses sync_status and deleted. Closes the
     * shared connection.
     */
    public void addKhataBookDetailData(String strId, String etName, String etAmount, String strCradit, String tvDate, String strComment, String strUserID,String strDelete,String strStatus,String strKhataIdServer,String strSeverId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_BOOK_K_D, strId);
        values.put(KEY_NAME_K_D, etName);
        values.put(KEY_AMOUNT_K_D, etAmount);
        values.put(KEY_DATE_K_D, tvDate);
        values.put(KEY_USERID_K_D, strUserID);
        values.put(KEY_COMMENT_K_D, strComment);
        values.put(KEY_DEBIT_K_D, strCradit);
        values.put(KEY_DELETED_K_D, strDelete);
        values.put(KEY_SYNC_STATUS_K_D, strStatus);
        values.put(KEY_BOOK_SERVER_K_D, strSeverId);
        values.put(KEY_KHATA_BOOK_CUST_COLL_ID_K_D, strKhataIdServer);
        db.insert(TABLE_KHATABOOK_DATA, null, values);
        db.close();
    }

    public List<KhataBookModel> AllKhataBook(String user_id) {
        List<KhataBookModel> customers = new ArrayList<>();

        // The inner query groups entries by method and customer, and each group's CASE puts its
        // SUM in the matching column and '0' in the other. The outer GROUP BY then subtracts
        // credits from debits. Debits of 100 and 50 and a credit of 30 for customer 3 give inner
        // rows (150, '0') and ('0', 30), so total_amount is 120. A customer with no entries gets 0
        // from IFNULL. The outer WHERE applies to skc, the only source there with user_id and
        // deleted.
        String selectQuery = "SELECT skc.*, IFNULL(SUM(debited_amount) - SUM(credited_amount), 0) As total_amount " +
                "FROM " + TABLE_KHATABOOK + " As skc " +
                "LEFT JOIN (" +
                "SELECT amount, local_khatabook_customer_id, " +
                "CASE method WHEN 'debit' THEN SUM(amount) ELSE '0' END As debited_amount, " +
                "CASE method WHEN 'credit' THEN SUM(amount) ELSE '0' END As credited_amount " +
                "FROM " + TABLE_KHATABOOK_DATA + " " +
                "WHERE user_id = ? AND deleted = '0' " +
                "GROUP BY method, local_khatabook_customer_id) As a " +
                "ON skc.id = a.local_khatabook_customer_id " +
                "WHERE user_id = ? AND deleted = '0' " +
                "GROUP BY skc.id";

        Log.e("TotalAmount: ", selectQuery);

        SQLiteDatabase db = this.getWritableDatabase();

        // Both ? marks take the same user id: one limits the entries that are summed, the other
        // the customers listed.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { user_id, user_id });
        if (cursor.moveToFirst()) {
            do {
                Log.e("TotalAmount1: ",cursor.getString(cursor.getColumnIndex("total_amount")));
                KhataBookModel customer = new KhataBookModel();
                customer.setStrId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                customer.setStrAdd(cursor.getString(cursor.getColumnIndex(KEY_ADD_K)));
                // total_amount, not the customer's stored amount column, is what the model carries
                // as its amount.
                customer.setStrAmount(cursor.getString(cursor.getColumnIndex("total_amount")));
                customer.setStrComment(cursor.getString(cursor.getColumnIndex(KEY_COMMENT_K)));
                customer.setStrDate(cursor.getString(cursor.getColumnIndex(KEY_DATE_K)));
                customer.setStrDebit(cursor.getString(cursor.getColumnIndex(KEY_DEBIT_K)));
                customer.setStrName(cursor.getString(cursor.getColumnIndex(KEY_NAME_K)));
                customer.setStrNo(cursor.getString(cursor.getColumnIndex(KEY_NUMBER_K)));
                customer.setStrUserId(cursor.getString(cursor.getColumnIndex(KEY_UERID_K)));
                customer.setStrDelete(cursor.getString(cursor.getColumnIndex(KEY_DELETED_K)));
                customer.setStrStatus(cursor.getString(cursor.getColumnIndex(KEY_SYNC_STATUS_K)));
                customer.setStrKhataBookIserver(cursor.getString(cursor.getColumnIndex(KEY_KHATABOOK_CUST_ID_K)));
                customers.add(customer);

            } while (cursor.moveToNext());
        }
        return customers;
    }

    public List<KhataBookModel> getKhataBookDetailServer(String strId) {
        ArrayList<KhataBookModel> entries = new ArrayList<KhataBookModel>();
        // The argument is compared with sync_status, not with any id. Passing "0" returns every
        // entry whose sync_status is '0', across all customers, deleted ones included.
        String selectQuery = "SELECT * FROM " + TABLE_KHATABOOK_DATA +" WHERE "+KEY_SYNC_STATUS_K_D+" = ?";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { strId });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                KhataBookModel entry = new KhataBookModel();

                entry.setStrBookId(cursor.getString(cursor.getColumnIndex(KEY_BOOK_K_D)));
                entry.setStrName(cursor.getString(cursor.getColumnIndex(KEY_NAME_K_D)));
                entry.setStrAmount(cursor.getString(cursor.getColumnIndex(KEY_AMOUNT_K_D)));
                entry.setStrDate(cursor.getString(cursor.getColumnIndex(KEY_DATE_K_D)));
                entry.setStrComment(cursor.getString(cursor.getColumnIndex(KEY_COMMENT_K_D)));
                entry.setStrDebit(cursor.getString(cursor.getColumnIndex(KEY_DEBIT_K_D)));
                entry.setStrId(cursor.getString(cursor.getColumnIndex(KEY_ID__K_D)));
                entry.setStrUserId(cursor.getString(cursor.getColumnIndex(KEY_USERID_K_D)));
                entry.setStrDelete(cursor.getString(cursor.getColumnIndex(KEY_DELETED_K_D)));
                entry.setStrStatus(cursor.getString(cursor.getColumnIndex(KEY_SYNC_STATUS_K_D)));
                entry.setStrKhataBookIserver(cursor.getString(cursor.getColumnIndex(KEY_KHATA_BOOK_CUST_COLL_ID_K_D)));
                entry.setStrServerLocalId(cursor.getString(cursor.getColumnIndex(KEY_BOOK_SERVER_K_D)));

                entries.add(entry);
                Log.e("EnterIn: ",entry.getStrId());
            } while (cursor.moveToNext());
        }

        return entries;
    }
    public List<KhataBookModel> getKhataBookDetail(String strId) {
        ArrayList<KhataBookModel> entries = new ArrayList<KhataBookModel>();
        // Returns all entries of one local customer, including rows whose deleted flag is set;
        // unlike getKhataBookDetailServer, it leaves the user id unset on each model.
        String selectQuery = "SELECT * FROM " + TABLE_KHATABOOK_DATA +" WHERE "+KEY_BOOK_K_D+" = ?";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { strId });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                KhataBookModel entry = new KhataBookModel();

                entry.setStrBookId(cursor.getString(cursor.getColumnIndex(KEY_BOOK_K_D)));
                entry.setStrName(cursor.getString(cursor.getColumnIndex(KEY_NAME_K_D)));
                entry.setStrAmount(cursor.getString(cursor.getColumnIndex(KEY_AMOUNT_K_D)));
                entry.setStrDate(cursor.getString(cursor.getColumnIndex(KEY_DATE_K_D)));
                entry.setStrComment(cursor.getString(cursor.getColumnIndex(KEY_COMMENT_K_D)));
                entry.setStrDebit(cursor.getString(cursor.getColumnIndex(KEY_DEBIT_K_D)));
                entry.setStrId(cursor.getString(cursor.getColumnIndex(KEY_ID__K_D)));
                entry.setStrDelete(cursor.getString(cursor.getColumnIndex(KEY_DELETED_K_D)));
                entry.setStrStatus(cursor.getString(cursor.getColumnIndex(KEY_SYNC_STATUS_K_D)));
                entry.setStrKhataBookIserver(cursor.getString(cursor.getColumnIndex(KEY_KHATA_BOOK_CUST_COLL_ID_K_D)));
                entry.setStrServerLocalId(cursor.getString(cursor.getColumnIndex(KEY_BOOK_SERVER_K_D)));

                entries.add(entry);
            } while (cursor.moveToNext());
        }

        return entries;
    }

    /**
     * Removes one entry row by local id for good, unlike updateSingleContact, which only flags it;
     * closes the shared connection.
     */
    public void removeSingleContact(String id) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(TABLE_KHATABOOK_DATA, KEY_ID__K_D + " = ?", new String[] { id });
        database.close();
    }
    /**
     * Overwrites only the stored amount on the customer row; sync_status is left as it was.
     */
    public void updateKhataBook(String strId,String totalout) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues con = new ContentValues();
        con.put(KEY_AMOUNT_K, totalout);
        database.update(TABLE_KHATABOOK, con, KEY_ID + " = ?", new String[] { strId });
    }
    /**
     * Deletes the customer row only; its entries stay until removeAllContact removes them by the
     * same local id. Closes the shared connection.
     */
    public void removeSingleDetail(String strId) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(TABLE_KHATABOOK, KEY_ID + " = ?", new String[] { strId });
        database.close();
    }
    public List<KhataBookModel> getKhataBookEditDetail(String strId) {
        ArrayList<KhataBookModel> customers = new ArrayList<KhataBookModel>();
        // id is the primary key, so the list holds one model or none, carrying only name, mobile
        // number and address.
        String selectQuery = "SELECT * FROM " + TABLE_KHATABOOK +" WHERE "+KEY_ID+" = ?";




        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { strId });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                KhataBookModel customer = new KhataBookModel();

                customer.setStrName(cursor.getString(cursor.getColumnIndex(KEY_NAME_K)));
                customer.setStrNo(cursor.getString(cursor.getColumnIndex(KEY_NUMBER_K)));
                customer.setStrAdd(cursor.getString(cursor.getColumnIndex(KEY_ADD_K)));

                customers.add(customer);
            } while (cursor.moveToNext());
        }

        return customers;
    }
    /**
     * Updates the contact fields and sync status of one customer; addKhataBookDetailDataUpdate
     * carries the new name over to that customer's entries.
     */
    public void addKhataBookDetailUpdate(String strId, String etName, String etAdd, String etNum,String strStatus) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues con = new ContentValues();
        con.put(KEY_NAME_K, etName);
        con.put(KEY_ADD_K, etAdd);
        con.put(KEY_NUMBER_K, etNum);
        con.put(KEY_SYNC_STATUS_K,strStatus);
        database.update(TABLE_KHATABOOK, con, KEY_ID + " = ?", new String[] { strId });
    }

    /**
     * strId is the customer's local id, so every entry of that customer gets the new name and sync
     * status.
     */
    public void addKhataBookDetailDataUpdate(String strId, String etName,String strStatus) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues con = new ContentValues();
        con.put(KEY_NAME_K_D, etName);
        con.put(KEY_SYNC_STATUS_K_D,strStatus);
        database.update(TABLE_KHATABOOK_DATA, con, KEY_BOOK_K_D + " = ?", new String[] { strId });
    }

    /**
     * Edits one entry by its local id; strCradit is the value written to method.
     */
    public void updateKhataBookData(String strId, String etAmount, String strCradit, String tvDate, String etComment,String strDebit,String strStatus) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues con = new ContentValues();
        con.put(KEY_AMOUNT_K_D, etAmount);
        con.put(KEY_DATE_K_D, tvDate);
        con.put(KEY_COMMENT_K_D,etComment);
        con.put(KEY_DEBIT_K_D,strCradit);
        con.put(KEY_SYNC_STATUS_K_D,strStatus);
        database.update(TABLE_KHATABOOK_DATA, con, KEY_ID + " = ?", new String[] { strId });
    }

    /**
     * Hard-deletes every entry of one customer, matched by the parent's local id; closes the
     * shared connection.
     */
    public void removeAllContact(String strId) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(TABLE_KHATABOOK_DATA, KEY_BOOK_K_D + " = ?", new String[] { strId });
        database.close();
    }

    /**
     * Flags all entries of one customer instead of deleting them, so the rows stay and their new
     * sync_status lets getKhataBookDetailServer pick them up.
     */
    public void removeUpdateSingleDetailCollection(String strId,String strDelete,String strStatus) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues con = new ContentValues();
        con.put(KEY_DELETED_K_D, strDelete);
        con.put(KEY_SYNC_STATUS_K_D,strStatus);
        database.update(TABLE_KHATABOOK_DATA, con, KEY_BOOK_K_D + " = ?", new String[] { strId });
    }

    /**
     * Same edit as updateKhataBookData, but on the customer row itself, matched by local id;
     * strCradit is written to method.
     */
    public void updateKhataBookDetail(String strId, String etAmount, String strCradit, String tvDate, String etComment,String strDebit,String strStatus) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues con = new ContentValues();
        con.put(KEY_AMOUNT_K, etAmount);
        con.put(KEY_DATE_K, tvDate);
        con.put(KEY_COMMENT_K,etComment);
        con.put(KEY_DEBIT_K,strCradit);
        con.put(KEY_SYNC_STATUS_K,strStatus);
        database.update(TABLE_KHATABOOK, con, KEY_ID + " = ?", new String[] { strId });
    }

    /**
     * True only when exactly one payment carries this server id; none or duplicates give false.
     * Lets a caller choose between updateretailerPayment1 and addRetailerPayment1, which both key
     * on retailer_payment_id.
     */
    public boolean checkPaymentID(String id){
        String query = "SELECT * FROM simbanic_retailer_payment WHERE retailer_payment_id = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { id });

        if ((cursor.getCount()) == 1)

            return true;
        else
            return false;

    }
    /**
     * Rewrites every field except retailer_payment_id on all rows with the model's server id. When
     * none match, update changes nothing and no row is added.
     */
    public void updateretailerPayment1(RetailerPayment retailerPayment){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CREATE_R_P, retailerPayment.getCreated_by());
        values.put(KEY_DEPOT_R_P, retailerPayment.getDepot_id());
        values.put(KEY_RETAILER_R_P, retailerPayment.getRetailer_id());
        values.put(KEY_CREATED_AT__R_P, retailerPayment.getCreated_at());
        values.put(KEY_AMOUNT_R_P, retailerPayment.getAmount());
        values.put(KEY_METHOD_R_P, retailerPayment.getMethod());
        values.put(KEY_CASH_R_P, retailerPayment.getCash_type());
        values.put(KEY_RECEIPT_R_P, retailerPayment.getReceipt_no());
        values.put(KEY_CHEQUE_R_P, retailerPayment.getCheque_no());
        values.put(KEY_BANK_NAME_R_P, retailerPayment.getBank_name());
        values.put(KEY_BANK_BRANCH_R_P, retailerPayment.getBank_branch());
        values.put(KEY_TRANSFER_ID_R_P, retailerPayment.getTransfer_id());
        values.put(KEY_DATE_R_P, retailerPayment.getDate());
        values.put(KEY_CONFIRM_DATE_R_P, retailerPayment.getConfirm_date());
        values.put(KEY_REMARK_R_P, retailerPayment.getRemark());
        values.put(KEY_STATUS_R_P, retailerPayment.getStatus());
        values.put(KEY_DATE_PENDING_R_P, retailerPayment.getDate_pending());
        values.put(KEY_DATE_DONE_R_P, retailerPayment.getDate_done());
        values.put(KEY_DATE_CREATED_R_P, retailerPayment.getDate_created());
        values.put(KEY_DATE_MODIFIED_R_P, retailerPayment.getDate_modified());
        values.put(KEY_DELETED_R_P, retailerPayment.getDeleted());
        String simbanicID = "retailer_payment_id = ?";

        db.update(TABLE_RETAILER_PAYMENT,values,simbanicID,new String[] { String.valueOf(retailerPayment.getId()) });
    }

    /**
     * Inserts one payment keyed by its server id, with no duplicate check of its own, then closes
     * the shared connection.
     */
    public void addRetailerPayment1(RetailerPayment retailerPayment){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PAYMENT_ID_R_P, retailerPayment.getId());
        values.put(KEY_CREATE_R_P, retailerPayment.getCreated_by());
        values.put(KEY_DEPOT_R_P, retailerPayment.getDepot_id());
        values.put(KEY_RETAILER_R_P, retailerPayment.getRetailer_id());
        values.put(KEY_CREATED_AT__R_P, retailerPayment.getCreated_at());
        values.put(KEY_AMOUNT_R_P, retailerPayment.getAmount());
        values.put(KEY_METHOD_R_P, retailerPayment.getMethod());
        values.put(KEY_CASH_R_P, retailerPayment.getCash_type());
        values.put(KEY_RECEIPT_R_P, retailerPayment.getReceipt_no());
        values.put(KEY_CHEQUE_R_P, retailerPayment.getCheque_no());
        values.put(KEY_BANK_NAME_R_P, retailerPayment.getBank_name());
        values.put(KEY_BANK_BRANCH_R_P, retailerPayment.getBank_branch());
        values.put(KEY_TRANSFER_ID_R_P, retailerPayment.getTransfer_id());
        values.put(KEY_DATE_R_P, retailerPayment.getDate());
        values.put(KEY_CONFIRM_DATE_R_P, retailerPayment.getConfirm_date());
        values.put(KEY_REMARK_R_P, retailerPayment.getRemark());
        values.put(KEY_STATUS_R_P, retailerPayment.getStatus());
        values.put(KEY_DATE_PENDING_R_P, retailerPayment.getDate_pending());
        values.put(KEY_DATE_DONE_R_P, retailerPayment.getDate_done());
        values.put(KEY_DATE_CREATED_R_P, retailerPayment.getDate_created());
        values.put(KEY_DATE_MODIFIED_R_P, retailerPayment.getDate_modified());
        values.put(KEY_DELETED_R_P, retailerPayment.getDeleted());
        // Inserting Row
        db.insert(TABLE_RETAILER_PAYMENT, null, values);
        db.close(); // Closing database connection

    }


    /**
     * Matches invoice lines by retailer_invoice_product_id and rewrites every other field, vat
     * included; with no match, nothing is written.
     */
    public void updateretailerInvoicePayment(InvoiceProductModel invoiceProductModel){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CREATED_BY, invoiceProductModel.getCreated_by());
        values.put(KEY_RETAILER_ID_R, invoiceProductModel.getRetailer_id());
        values.put(KEY_RETAILER_ORDER_ID_R, invoiceProductModel.getRetailer_order_id());
        values.put(KEY_RETAILER_INVOICE_ID_R, invoiceProductModel.getRetailer_invoice_id());
        values.put(KEY_RETAILER_ORDER_PRODUCT_ID_R, invoiceProductModel.getRetailer_order_product_id());
        values.put(KEY_RETAILER_PRODUCT_ID_R, invoiceProductModel.getProduct_id());
        values.put(KEY_RETAILER_STOCK_ID_R, invoiceProductModel.getStock_id());
        values.put(KEY_RETAILER_NAME_R, invoiceProductModel.getName());
        values.put(KEY_RETAILER_PACKING_SIZE_R, invoiceProductModel.getPacking_size());
        values.put(KEY_RETAILER_PRICE_R, invoiceProductModel.getPrice());
        values.put(KEY_RETAILER_MRP_R, invoiceProductModel.getMrp());
        values.put(KEY_RETAILER_QUANTITY_R, invoiceProductModel.getRetailer_quantity());
        values.put(KEY_RETAILER_UNIT_R, invoiceProductModel.getUnit());
        values.put(KEY_RETAILER__ORDER_QUANTITY_R, invoiceProductModel.getOrder_quantity());
        values.put(KEY_RETAILER__BATCH_NO_R, invoiceProductModel.getBatch_no());
        values.put(KEY_RETAILER__EXPIRY_DATE_R, invoiceProductModel.getExpiry_date());
        values.put(KEY_RETAILER__STOCK_STATUS_R, invoiceProductModel.getStock_status());
        values.put(KEY_RETAILER__DATE_CONFIRM_R, invoiceProductModel.getDate_confirm());


        values.put(KEY_RETAILER__DATE_CREATED_R, invoiceProductModel.getDate_created());
        values.put(KEY_RETAILER__DATE_MODIFIED_R, invoiceProductModel.getDate_modified());
        values.put(KEY_RETAILER__DELETED_R, invoiceProductModel.getDeleted());
        values.put(KEY_VAT_R, invoiceProductModel.getVat());

        String simbanicID = "retailer_invoice_product_id = ?";

        db.update(TABLE_RETAILER_INVOICE_PRODUCT,values,simbanicID,new String[] { String.valueOf(invoiceProductModel.getId()) });
    }



    /**
     * Single-line insert that, unlike addRetailerInvoiceproduct, also stores vat; closes the
     * shared connection.
     */
    public void addRetailerInvoicePayment(InvoiceProductModel invoiceProductModel){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_INVOICE_PRODUCT_ID_R, invoiceProductModel.getId());
        values.put(KEY_CREATED_BY, invoiceProductModel.getCreated_by());
        values.put(KEY_RETAILER_ID_R, invoiceProductModel.getRetailer_id());
        values.put(KEY_RETAILER_ORDER_ID_R, invoiceProductModel.getRetailer_order_id());
        values.put(KEY_RETAILER_INVOICE_ID_R, invoiceProductModel.getRetailer_invoice_id());
        values.put(KEY_RETAILER_ORDER_PRODUCT_ID_R, invoiceProductModel.getRetailer_order_product_id());
        values.put(KEY_RETAILER_PRODUCT_ID_R, invoiceProductModel.getProduct_id());
        values.put(KEY_RETAILER_STOCK_ID_R, invoiceProductModel.getStock_id());
        values.put(KEY_RETAILER_NAME_R, invoiceProductModel.getName());
        values.put(KEY_RETAILER_PACKING_SIZE_R, invoiceProductModel.getPacking_size());
        values.put(KEY_RETAILER_PRICE_R, invoiceProductModel.getPrice());
        values.put(KEY_RETAILER_MRP_R, invoiceProductModel.getMrp());
        values.put(KEY_RETAILER_QUANTITY_R, invoiceProductModel.getRetailer_quantity());
        values.put(KEY_RETAILER_UNIT_R, invoiceProductModel.getUnit());
        values.put(KEY_RETAILER__ORDER_QUANTITY_R, invoiceProductModel.getOrder_quantity());
        values.put(KEY_RETAILER__BATCH_NO_R, invoiceProductModel.getBatch_no());
        values.put(KEY_RETAILER__EXPIRY_DATE_R, invoiceProductModel.getExpiry_date());
        values.put(KEY_RETAILER__STOCK_STATUS_R, invoiceProductModel.getStock_status());
        values.put(KEY_RETAILER__DATE_CONFIRM_R, invoiceProductModel.getDate_confirm());


        values.put(KEY_RETAILER__DATE_CREATED_R, invoiceProductModel.getDate_created());
        values.put(KEY_RETAILER__DATE_MODIFIED_R, invoiceProductModel.getDate_modified());
        values.put(KEY_RETAILER__DELETED_R, invoiceProductModel.getDeleted());
        values.put(KEY_VAT_R, invoiceProductModel.getVat());
        // Inserting Row
        db.insert(TABLE_RETAILER_INVOICE_PRODUCT, null, values);
        db.close(); // Closing database connection

    }

    /**
     * Exactly one line with this server id gives true; none or duplicates give false.
     */
    public boolean checkInvoicePaymentID(String id){
        String query = "SELECT * FROM simbanic_retailer_invoice_product WHERE retailer_invoice_product_id = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { id });

        if ((cursor.getCount()) == 1)

            return true;
        else
            return false;

    }




    /**
     * Flags a customer row by local id, writing the same two columns as updateSingleDetail.
     */
    public void removeUpdateSingleDetail(String strId,String strDelete,String strStatus) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues con = new ContentValues();
        con.put(KEY_DELETED_K, strDelete);
        con.put(KEY_SYNC_STATUS_K,strStatus);
        database.update(TABLE_KHATABOOK, con, KEY_ID + " = ?", new String[] { strId });
    }
   /**
    * Flags a single entry by its local id and keeps the row, so the change can still be picked up
    * by sync_status.
    */
   public void updateSingleContact(String strId,String strDelet,String strStatus) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues con = new ContentValues();
        con.put(KEY_DELETED_K_D, strDelet);
        con.put(KEY_SYNC_STATUS_K_D,strStatus);
        database.update(TABLE_KHATABOOK_DATA, con, KEY_ID__K_D + " = ?", new String[] { strId });
    }

    public void updateSingleDetail(String strBookId,String strDelete,String strStatus) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues con = new ContentValues();
        con.put(KEY_DELETED_K, strDelete);
        con.put(KEY_SYNC_STATUS_K,strStatus);
        database.update(TABLE_KHATABOOK, con, KEY_ID + " = ?", new String[] { strBookId });
    }
    /**
     * Stores the server's customer id once it is known, replacing the "NA" set by
     * addKhataBookData, and sets sync_status.
     */
    public void UpdateServerDetail(String strId, String khatabook_customer_id,String strStatus) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues con = new ContentValues();
        con.put(KEY_KHATABOOK_CUST_ID_K, khatabook_customer_id);
        con.put(KEY_SYNC_STATUS_K,strStatus);
        database.update(TABLE_KHATABOOK, con, KEY_ID + " = ?", new String[] { strId });
    }
    /**
     * Stores the server's id for one entry, found by local entry id, and sets its sync status.
     */
    public void UpdateServerDetailColl(String strId, String khatabook_customers_collection,String strStatus) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues con = new ContentValues();
        con.put(KEY_KHATA_BOOK_CUST_COLL_ID_K_D, khatabook_customers_collection);
        con.put(KEY_SYNC_STATUS_K_D,strStatus);
        database.update(TABLE_KHATABOOK_DATA, con, KEY_ID__K_D + " = ?", new String[] { strId });
    }
    /**
     * Writes the parent's server id to every entry of local customer strId; UpdateServerLocalId
     * does the same.
     */
    public void UpdateServerLocalDetailColl(String strId, String khatabook_customers_collection) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues con = new ContentValues();
        con.put(KEY_BOOK_SERVER_K_D, khatabook_customers_collection);
        database.update(TABLE_KHATABOOK_DATA, con, KEY_BOOK_K_D + " = ?", new String[] { strId });
    }


    public void UpdateServerLocalId(String strId, String khatabook_customers_local_id) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues con = new ContentValues();
        con.put(KEY_BOOK_SERVER_K_D, khatabook_customers_local_id);
        database.update(TABLE_KHATABOOK_DATA, con, KEY_BOOK_K_D + " = ?", new String[] { strId });
    }

    /**
     * Exactly one customer with this server id gives true. Customers not yet given a server id by
     * UpdateServerDetail all hold "NA", so a lookup for "NA" gives false once two of them exist.
     */
    public boolean checkKhataBookID(String strKhataBookIserver){
        String query = "SELECT * FROM "+TABLE_KHATABOOK+" WHERE "+KEY_KHATABOOK_CUST_ID_K+" = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { strKhataBookIserver });

        if ((cursor.getCount()) == 1)

            return true;
        else
            return false;

    }
    /**
     * Copies server data over the local customer with the same server id and sets sync_status to
     * '1'; amount, date and comment on the row stay as they were.
     */
    public void updateKhataBookSync(KhataBookModel khataBookModel){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_UERID_K, khataBookModel.getStrUserId());
        values.put(KEY_NAME_K, khataBookModel.getStrName());
        values.put(KEY_ADD_K, khataBookModel.getStrAdd());
        values.put(KEY_NUMBER_K, khataBookModel.getStrNo());
        values.put(KEY_DELETED_K, khataBookModel.getStrDelete());
        values.put(KEY_SYNC_STATUS_K, "1");

        String simbanicID = "khatabook_customer_id = ?";

        db.update(TABLE_KHATABOOK,values,simbanicID,new String[] { String.valueOf(khataBookModel.getStrKhataBookIserver()) });
    }
    /**
     * Inserts a customer received from the server under a new local id, keeping the server id and
     * sync_status '1'; closes the shared connection.
     */
    public void addKhataBookDetail(KhataBookModel khataBookModel){
        SQLiteDatabase db = this.getWritableDatabase();
        Log.e("EnterDataNew : ", khataBookModel.getStrName());


        ContentValues values = new ContentValues();
        values.put(KEY_UERID_K, khataBookModel.getStrUserId());
        values.put(KEY_NAME_K, khataBookModel.getStrName());
        values.put(KEY_ADD_K, khataBookModel.getStrAdd());
        values.put(KEY_NUMBER_K, khataBookModel.getStrNo());
        values.put(KEY_DELETED_K, khataBookModel.getStrDelete());
        values.put(KEY_KHATABOOK_CUST_ID_K, khataBookModel.getStrKhataBookIserver());
        values.put(KEY_SYNC_STATUS_K, "1");

        // Inserting Row
        db.insert(TABLE_KHATABOOK, null, values);

        db.close(); // Closing database connection

    }


    /**
     * Exactly one entry with this server entry id gives true; none or duplicates give false.
     */
    public boolean checkKhataBookIDDetail(String strkhatabook_customer_id){
        String query = "SELECT * FROM "+TABLE_KHATABOOK_DATA+" WHERE "+KEY_KHATA_BOOK_CUST_COLL_ID_K_D+" = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { strkhatabook_customer_id });

        if ((cursor.getCount()) == 1)

            return true;
        else
            return false;

    }
    /**
     * Updates the entry matched by its server entry id and sets sync_status to '1'; the local
     * parent link and Name are not changed.
     */
    public void updateKhataBookDetailSync(KhataBookModelDetail khataBookModel){
        SQLiteDatabase db = this.getWritableDatabase();
        Log.e("Enter Col: ",khataBookModel.getStruser_id());
        ContentValues values = new ContentValues();
        values.put(KEY_USERID_K_D, khataBookModel.getStruser_id());
        values.put(KEY_DATE_K_D, khataBookModel.getStrdate());
        values.put(KEY_DEBIT_K_D, khataBookModel.getStrmethod());
        values.put(KEY_AMOUNT_K_D, khataBookModel.getStramount());
        values.put(KEY_DELETED_K_D, khataBookModel.getStrdeleted());
        values.put(KEY_COMMENT_K_D, khataBookModel.getStrComment());
        values.put(KEY_SYNC_STATUS_K_D, "1");
        values.put(KEY_BOOK_SERVER_K_D, khataBookModel.getStrkhatabook_customer_id());
        String simbanicID = "khatabook_customer_collection_id = ?";

        db.update(TABLE_KHATABOOK_DATA,values,simbanicID,new String[] { String.valueOf(khataBookModel.getStrServerId()) });
    }

    public void addKhataBookDetailDataSync(KhataBookModelDetail khataBookModel){
        String strLocalId ="0",strName = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Log.e("Enter ColNew: ",khataBookModel.getStruser_id());
        Log.e("Enter ColNew34: ",khataBookModel.getStrkhatabook_customer_id());
        // The parent must already exist locally with this server id, since its local id and name
        // are copied onto the entry. With no match, the entry gets parent "0" and an empty name
        // and so belongs to no customer. With several matches, the last row read wins.
        String selectQuery = "SELECT * FROM "+TABLE_KHATABOOK+" WHERE "+KEY_KHATABOOK_CUST_ID_K+" = ?";

        Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(khataBookModel.getStrkhatabook_customer_id()) });

        if (c.moveToFirst()) {
            do {
                strLocalId = c.getString(c.getColumnIndex("id"));
                  strName = c.getString(c.getColumnIndex("name"));
            } while (c.moveToNext());
        }


        // Stores the entry under a new local id with sync_status '1', both server ids and the
        // local parent found above; closes the shared connection.
        ContentValues values = new ContentValues();
        values.put(KEY_USERID_K_D, khataBookModel.getStruser_id());
        values.put(KEY_DATE_K_D, khataBookModel.getStrdate());
        values.put(KEY_DEBIT_K_D, khataBookModel.getStrmethod());
        values.put(KEY_AMOUNT_K_D, khataBookModel.getStramount());
        values.put(KEY_DELETED_K_D, khataBookModel.getStrdeleted());
        values.put(KEY_SYNC_STATUS_K_D, "1");
        values.put(KEY_KHATA_BOOK_CUST_COLL_ID_K_D, khataBookModel.getStrServerId());
        values.put(KEY_BOOK_SERVER_K_D, khataBookModel.getStrkhatabook_customer_id());
        values.put(KEY_COMMENT_K_D, khataBookModel.getStrComment());
        values.put(KEY_BOOK_K_D, strLocalId);
        values.put(KEY_NAME_K_D, strName);
        // Inserting Row
        db.insert(TABLE_KHATABOOK_DATA, null, values);

        db.close(); // Closing database connection

    }
    /**
     * Hard-deletes one customer row by local id without closing the connection; its entries are
     * not touched.
     */
    public void AllKhataBookDeleteNull(String strId) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(TABLE_KHATABOOK, KEY_ID  + " = ?", new String[] { strId } );
    }

}
