/*
 * Holds the base server addresses, the endpoint addresses built from one of them, and two helpers
 * that convert between a Bitmap and PNG bytes. SITE_URL is chosen once from the portal.url system
 * property, falling back to LIVE_URL, and each endpoint field is formed by appending a path to it
 * when the class is initialised.
 */
package com.example.alpeshbhai.customlistview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class Constant {

    public static String LOCAL_URL = "http://192.168.1.102/projects/clients/acmeclinic/portal/public/"; // use it only for local
    public static String LIVE_URL = "https://acmeclinic.example/portal/public/";
    public static String DEV_URL = "https://acmeclinic.example/acmeclinic/public/";

    // The JVM system property "portal.url" points the app at another portal, such as a stand-in on this machine.
    public static String SITE_URL = System.getProperty("portal.url", LIVE_URL);

    /**
     * A relative path that is not joined to SITE_URL here.
     */
    public static String PRODUCT_IMAGE_PATH = "backend/images/";


    /**
     * Each endpoint is SITE_URL plus a path, e.g. with the default base this is LIVE_URL followed
     * by api/login; the base has to end with a slash for the join to form a valid address.
     */
    public static String URL_LOGIN = SITE_URL+"api/login";

    public static String GET_PRESCRIPTIONS = SITE_URL+"api/get/prescriptions";
    public static String URL_SYNC_REFRESH = SITE_URL+"api/sync/refresh";

    public static String URL_SYNC_PRESCRIPTION = SITE_URL+"api/prescription";
    public static String URL_SYNC_PRESCRIPTION_PRODUCTS_STORES = SITE_URL+"api/prescription/products_stores";
    public static String URL_SYNC_RETAILER_ORDER = SITE_URL+"api/retailer/order";
    public static String URL_SYNC_RETAILER_ORDER_PRODUCTS = SITE_URL+"api/retailer/order/products";
    public static String URL_SYNC_PRESCRIPTION_CODE = SITE_URL+"api/prescription/code";
    public static String URL_PRESCRIPTION_CODE_PRODUCTS = SITE_URL+"api/prescription/invoice/products";
    public static String URL_GET_PRESCRIPTION_INVOICES = SITE_URL+"api/get/prescription/invoices";
    public static String URL_GET_PRESCRIPTION_INVOICE_PRODUCTS = SITE_URL+"api/get/prescription/invoice/products";

    // otc_prescriptions
    public static String URL_OTC_PRESCRIPTION = SITE_URL+"api/otc/prescriptions";
    public static String URL_GET_OTC_PRESCRIPTIONS = SITE_URL+"api/get/otc/prescriptions";
    public static String URL_GET_OTC_PRESCRIPTION_PRODUCTS = SITE_URL+"api/get/otc/prescription/products";

    // fb order
    public static String URL_GET_TOTAL_FB = SITE_URL+"api/get/total/balance";
    public static String URL_FB_ORDER = SITE_URL+"api/fb/order";
    public static String URL_FB_UPDATE_ORDER = SITE_URL+"api/fb/update/order";
    public static String URL_MISSIVE_PRESCRIPTIONS = SITE_URL+"api/missive/prescriptions";
    public static String URL_GET_FB_ORDERS = SITE_URL+"api/get/fb/orders";
    public static String URL_GET_FB_ORDER_PRODUCTS = SITE_URL+"api/get/fb/order/products";
    public static String URL_GET_FB_INVOICES = SITE_URL+"api/get/fb/invoices";
    public static String URL_GET_FB_INVOICE_PRODUCTS = SITE_URL+"api/get/fb/invoice/products";

    // url confirm dispatch invoice
    public static String URL_FB_INVOICE_CONFIRM = SITE_URL+"api/fb/invoice/confirm";

    public static String URL_GET_MISSIVE_PRESCRIPTIONS = SITE_URL+"api/get/missive/prescriptions";
    public static String URL_GET_MISSIVE_PRESCRIPTION_PRODUCTS = SITE_URL+"api/get/missive/prescription/products";


    /**
     * Static initialisers run in text order, so SITE_URL is already set when these lines further
     * down are evaluated.
     */
    public static String URL_GET_INVOICES = SITE_URL+"api/get/invoice";
    public static String URL_GET_INVOICE_PRODUCTS = SITE_URL+"api/get/invoice/products";



    public static String URL_INVOICE_CONFIRM = SITE_URL+"api/invoice/confirm";


    // pharma payment
    public static String URL_GET_DEPOT_PAYMENT = SITE_URL+"api/get/payment/depot";

    // customer payment
    public static String URL_CUSTOMER_PAYMENT = SITE_URL+"api/save/customer_payment";

    // retailer payment summary
    public static String URL_PAYMENT_SUMMARY = SITE_URL+"api/get/retailer/payment_summary";


    // khatabook
    public static String URL_KHATABOOK_CUST = SITE_URL+"api/khatabook/customer";

    // khatabook customer collection
    public static String URL_KHATABOOK_CUST_COLL = SITE_URL+"api/khatabook/customer/collection";


    public static Bitmap getPhoto(byte[] image) {
        // Decodes the whole array from offset 0; a null array throws on image.length, and bytes
        // that are not an image give a null Bitmap.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 0 is ignored and no detail is lost; the bytes
        // returned can be passed back to getPhoto.
        bitmap.compress(Bitmap.CompressFormat.PNG , 0, stream);
        return stream.toByteArray();
    }


}
