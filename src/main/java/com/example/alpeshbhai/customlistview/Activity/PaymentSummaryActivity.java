/*
 * Builds a payment summary screen from the local database: a list of invoice payment rows, plus a
 * total outstanding line that expands into a per-depot breakdown. onCreate reads both row sets for
 * the session user and copies them into model lists. It sums debit, credit and tax amounts into
 * the total line and binds one adapter to each view. Tapping the total line shows or hides the
 * breakdown panel. Tapping refresh, when online, fetches server changes since the stored payment
 * sync time and writes invoice products and payments into the database by id. It then stores the
 * new sync time and opens a fresh copy of this activity, which rebuilds the screen from the
 * updated tables.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.alpeshbhai.customlistview.Adapter.PaymentSummaryAdapter;
import com.example.alpeshbhai.customlistview.Adapter.PaymentSummaryOutStandingAdapter;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.ConnectivityDetector;
import com.example.alpeshbhai.customlistview.Model.DataBaseModel;
import com.example.alpeshbhai.customlistview.Model.DataBaseModelSqlite;
import com.example.alpeshbhai.customlistview.Model.Internet;
import com.example.alpeshbhai.customlistview.Model.InvoiceProductModel;
import com.example.alpeshbhai.customlistview.Model.RetailerPayment;
import com.example.alpeshbhai.customlistview.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSummaryActivity extends AppCompatActivity {
    ListView listData;
    RecyclerView rvoutStanding;
    DataBaseModel dataBaseModel;
    private ArrayList<InvoiceProductModel> invoiceProduct;
    /**
     * debit, crdit and vat are running sums over the outstanding rows, built in onCreate's loop;
     * totalout is debit minus crdit once that loop ends.
     */
    double debit = 0, crdit = 0, totalout = 0, vat = 0, debit2 = 0, crdit2 = 0, vat2 = 0;
    ProgressDialog pDialog, progressDialog;
    SessionManager sessionManager;
    DatabaseHelper db;
    ConnectionDetector cd;
    /**
     * Each loop pass assigns a new model to this field before filling it, so every list entry is a
     * separate object even though the field is shared.
     */
    InvoiceProductModel invoiceProductModel;
    ImageView ivRefresh;
    /**
     * Hold the date part and the time part of the stored payment sync time; they are set on each
     * refresh tap and joined into the request URL.
     */
    String strDate, strDate2;
    /**
     * Tracks whether the per-depot panel is showing; it starts false, so the first tap on the
     * total line makes the panel visible.
     */
    private boolean outStanding = false;
    TextView tvLastUpdate, tvOutStanding;
    LinearLayout llOutStanding;
    Internet i;

    ArrayList<DataBaseModel> dataBaseModelArrayList;
    ArrayList<InvoiceProductModel> invoiceProductModelArrayList;
    ArrayList<DataBaseModelSqlite> dataBaseModelSqlites;

    RecyclerView rvData;
    private ArrayList<RetailerPayment> retailerPaymentArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_summary);

        getSupportActionBar().hide();

        db = new DatabaseHelper(this);
        sessionManager = new SessionManager(this);
        cd = new ConnectionDetector(getApplicationContext());
        ivRefresh = (ImageView) findViewById(R.id.ivRefresh);
        dataBaseModelSqlites = new ArrayList<>();
        invoiceProductModelArrayList = new ArrayList<>();
        i = new Internet();
        // Records connectivity once, at creation; the refresh button checks again through cd when
        // it is tapped.
        if (ConnectivityDetector.IS_INTERNET_AVAILABLE(PaymentSummaryActivity.this)) {
            i.setIsInternet(true);
        } else {
            i.setIsInternet(false);
        }
        // A final one-element array holds the outstanding adapter, so an anonymous listener could
        // reach it; here it is only created and bound in onCreate.
        final PaymentSummaryOutStandingAdapter[] adapter1 = new PaymentSummaryOutStandingAdapter[1];
        listData = (ListView) findViewById(R.id.listData);
        rvoutStanding = (RecyclerView) findViewById(R.id.rvoutStanding);
        tvLastUpdate = (TextView) findViewById(R.id.tvLastUpdate);
        tvOutStanding = (TextView) findViewById(R.id.tvOutStanding);
        llOutStanding = (LinearLayout) findViewById(R.id.llOutStanding);

        // The stored sync time is parsed with a 12-hour "hh" field and shown day-first with an
        // AM/PM marker; if parsing fails, the label keeps whatever text the layout gave it.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        try {
            tvLastUpdate.setText("Last SyncTime : " + outputFormat.format(inputFormat.parse(sessionManager.getSyncDatetime())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Loads every invoice payment row stored for the session user; the loop below copies only
        // the fields the list adapter shows into new models.
        final List<InvoiceProductModel> invoice = db.AllInvoiceData(sessionManager.getUserID());

        // This loop's counter i hides the Internet field of the same name inside the loop body.
        for (int i = 0; i < invoice.size(); i++) {
            invoiceProductModel = new InvoiceProductModel();
            invoiceProductModel.setRetailer_invoice_id(invoice.get(i).getRetailer_invoice_id());
            invoiceProductModel.setDepot_id(invoice.get(i).getDepot_id());
            invoiceProductModel.setFull_name(invoice.get(i).getFull_name());
            invoiceProductModel.setDate(invoice.get(i).getDate());
            invoiceProductModel.setMethod(invoice.get(i).getMethod());
            invoiceProductModel.setAmount(invoice.get(i).getAmount());
            invoiceProductModel.setReceipt_no(invoice.get(i).getReceipt_no());
            invoiceProductModel.setCheque_no(invoice.get(i).getCheque_no());
            invoiceProductModel.setCash_type(invoice.get(i).getCash_type());
            invoiceProductModel.setPayment_type(invoice.get(i).getPayment_type());
            invoiceProductModel.setBank_name(invoice.get(i).getBank_name());
            invoiceProductModel.setVat(invoice.get(i).getVat());
            invoiceProductModel.setDate_confirm(invoice.get(i).getDate_confirm());


            invoiceProductModelArrayList.add(invoiceProductModel);
        }


        // Loads one outstanding row per depot for the session user; each row carries its amounts
        // as strings, so they are parsed before they are summed.
        final List<DataBaseModel> outStaingDataBase = db.DepoNameOutStanding(sessionManager.getUserID());

        dataBaseModelArrayList = new ArrayList<>();
        for (int i = 0; i < outStaingDataBase.size(); i++) {

            dataBaseModel = new DataBaseModel();

            // The three parses run in order and share one catch, so a bad value stops the rest of
            // that row's sums but keeps the earlier ones; for example, debit "500" with credit
            // "abc" adds 500 to debit and skips both credit and tax, and the row is still listed.
            try {
                debit = debit + Double.parseDouble(outStaingDataBase.get(i).getDebit_amount());
                crdit = crdit + Double.parseDouble(outStaingDataBase.get(i).getCredit_amount());
                vat = vat + Double.parseDouble(outStaingDataBase.get(i).getDebit_tax_amount());


            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            dataBaseModel.setFull_name(outStaingDataBase.get(i).getFull_name());
            dataBaseModel.setCredit_amount(outStaingDataBase.get(i).getCredit_amount());
            dataBaseModel.setDebit_amount(outStaingDataBase.get(i).getDebit_amount());
            dataBaseModel.setDebit_tax_amount(outStaingDataBase.get(i).getDebit_tax_amount());
            dataBaseModel.setDepot_id(outStaingDataBase.get(i).getDepot_id());

            dataBaseModelArrayList.add(dataBaseModel);
        }
        // For example, debits summing to 1200 and credits to 450 give a total outstanding of 750.
        totalout = debit - crdit;
        // A zero tax sum shows the bare total; otherwise the tax sum is divided by 100 and
        // appended after a plus sign, so vat 1850 with total 750 shows "Total OutStanding :
        // 750+18.5", as "##.##" drops trailing zeros and prints at most two decimals.
        if (vat == 0) {
            tvOutStanding.setText("Total OutStanding : " + new DecimalFormat("##.##").format(totalout));
        } else {
            double vatDevide = vat / 100;
            tvOutStanding.setText("Total OutStanding : " + new DecimalFormat("##.##").format(totalout) + "+" + new DecimalFormat("##.##").format(vatDevide));
        }


        // Per-depot rows are laid out as a vertical list inside the panel that the total line
        // toggles.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(PaymentSummaryActivity.this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        rvoutStanding.setLayoutManager(layoutManager1);
        try {
            // If the adapter constructor throws IllegalArgumentException, the exception is only
            // logged and the depot list stays without an adapter.
            adapter1[0] = new PaymentSummaryOutStandingAdapter(PaymentSummaryActivity.this, dataBaseModelArrayList);
            rvoutStanding.setAdapter(adapter1[0]);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Each tap flips the panel between VISIBLE and GONE and keeps the outStanding flag in step
        // with it.
        tvOutStanding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!outStanding) {
                    llOutStanding.setVisibility(View.VISIBLE);
                    outStanding = true;
                } else {
                    llOutStanding.setVisibility(View.GONE);
                    outStanding = false;
                }
            }
        });
        try {
            // The invoice adapter is bound only when rows exist; with none, the ListView gets no
            // adapter and shows nothing.
            if (invoiceProductModelArrayList.size() > 0) {
                PaymentSummaryAdapter adapter = new PaymentSummaryAdapter(PaymentSummaryActivity.this, invoiceProductModelArrayList);
                listData.setAdapter(adapter);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        }

        // Refresh fetches changes from the server, writes them to the database, then rebuilds the
        // screen by relaunching the activity.
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at tap time; when offline, no request is made and only a
                // toast is shown.
                if (cd.isOnline()) {
                    pDialog = new ProgressDialog(PaymentSummaryActivity.this);
                    pDialog.setMessage("Please wait...");
                    pDialog.setIndeterminate(true);
                    pDialog.show();


                    // Unlike the label format in onCreate, this parser uses the 24-hour "HH"
                    // field, because the payment sync time is split and sent back to the server as
                    // is.
                    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    DateFormat outputFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    DateFormat outputFormat2 = new SimpleDateFormat("HH:mm:ss");


                    try {
                        // The same stored value is parsed twice, once to take its "yyyy-MM-dd"
                        // date and once its "HH:mm:ss" time, so the URL receives
                        // "<date>%20<time>", with "%20" as the encoded space.
                        strDate = outputFormat1.format(inputFormat.parse(sessionManager.getPaymentSyncDatetime()));
                        strDate2 = outputFormat2.format(inputFormat.parse(sessionManager.getPaymentSyncDatetime()));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // The query carries the user id and the last payment sync time, so the server
                    // can return only the rows changed since then; neither value is encoded
                    // further.
                    final String url = Constant.URL_PAYMENT_SUMMARY + "?user_id=" + sessionManager.getUserID() + "&sync_datetime_payment=" + strDate + "%20" + strDate2;

                    // A new request queue is made on each tap, and the request is sent once
                    // queue.add runs at the end of the handler.
                    RequestQueue queue = Volley.newRequestQueue(PaymentSummaryActivity.this);
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    // The full response body is logged at error level before
                                    // parsing.
                                    Log.e("ResponsePaymentS: ", response.toString());
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.toString());

                                        // "data" must hold an object with both arrays; optString
                                        // yields an empty string for a missing key, and parsing
                                        // that throws JSONException, which is caught below.
                                        JSONObject jsonObject1 = new JSONObject(jsonObject.optString("data"));
                                        JSONArray jsonArray = new JSONArray(jsonObject1.optString("retailer_invoice_products"));
                                        JSONArray jsonArray1 = new JSONArray(jsonObject1.optString("retailer_payments"));

                                        // Each invoice product is inserted or updated by its
                                        // server id: an existing id updates the local row, a new
                                        // id adds one.
                                        if (jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonRetailer = jsonArray.getJSONObject(i);
                                                InvoiceProductModel invoiceProductModel = new InvoiceProductModel();
                                                invoiceProductModel.setId(jsonRetailer.optString("id"));
                                                invoiceProductModel.setCreated_by(jsonRetailer.optString("created_by"));
                                                invoiceProductModel.setRetailer_id(jsonRetailer.optString("retailer_id"));
                                                invoiceProductModel.setRetailer_order_id(jsonRetailer.optString("retailer_order_id"));
                                                invoiceProductModel.setRetailer_invoice_id(jsonRetailer.optString("retailer_invoice_id"));
                                                invoiceProductModel.setRetailer_order_product_id(jsonRetailer.optString("retailer_order_product_id"));
                                                invoiceProductModel.setProduct_id(jsonRetailer.optString("product_id"));
                                                invoiceProductModel.setStock_id(jsonRetailer.optString("stock_id"));
                                                invoiceProductModel.setName(jsonRetailer.optString("name"));
                                                invoiceProductModel.setPacking_size(jsonRetailer.optString("packing_size"));
                                                invoiceProductModel.setUnit(jsonRetailer.optString("unit"));
                                                invoiceProductModel.setPrice(jsonRetailer.optString("price"));
                                                invoiceProductModel.setMrp(jsonRetailer.optString("mrp"));
                                                invoiceProductModel.setRetailer_quantity(jsonRetailer.optString("retailer_quantity"));
                                                invoiceProductModel.setOrder_quantity(jsonRetailer.optString("order_quantity"));
                                                invoiceProductModel.setBatch_no(jsonRetailer.optString("batch_no"));
                                                invoiceProductModel.setExpiry_date(jsonRetailer.optString("expiry_date"));
                                                invoiceProductModel.setStock_status(jsonRetailer.optString("stock_status"));
                                                invoiceProductModel.setDate_confirm(jsonRetailer.optString("date_confirm"));
                                                invoiceProductModel.setDate_created(jsonRetailer.optString("date_created"));
                                                invoiceProductModel.setDate_modified(jsonRetailer.optString("date_modified"));
                                                invoiceProductModel.setDeleted(jsonRetailer.optString("deleted"));
                                                invoiceProductModel.setVat(jsonRetailer.optString("vat"));

                                                // Ids already stored are updated and new ones are
                                                // inserted, so a batch received twice leaves no
                                                // duplicate rows.
                                                if (db.checkInvoicePaymentID(invoiceProductModel.getId())) {
                                                    db.updateretailerInvoicePayment(invoiceProductModel);
                                                } else {
                                                    db.addRetailerInvoicePayment(invoiceProductModel);
                                                }
                                            }
                                        }
                                        // Payments follow the same insert-or-update rule, keyed by
                                        // payment id, through a separate pair of database calls.
                                        if (jsonArray1.length() > 0) {
                                            for (int i = 0; i < jsonArray1.length(); i++) {
                                                JSONObject jsonpaymentdata = jsonArray1.getJSONObject(i);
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


                                                // checkPaymentID decides between updating and
                                                // inserting, so repeated syncs keep one row per
                                                // payment id.
                                                if (db.checkPaymentID(retailerPayment.getId())) {
                                                    db.updateretailerPayment1(retailerPayment);
                                                } else {
                                                    db.addRetailerPayment1(retailerPayment);
                                                }

                                            }
                                        }
                                        // The new sync time is stored only after this batch is
                                        // written, so if a step above throws, the next refresh
                                        // asks for the same changes again.
                                        sessionManager.setPaymentSyncDatetime(jsonObject.optString("sync_datetime_payment"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // As on a network error, only the dialog is closed: the
                                        // screen keeps its data and reports no update.
                                        pDialog.dismiss();
                                        return;
                                    }
                                    // On success the dialog is closed, then a new instance of this
                                    // activity is started and this one finished, so onCreate runs
                                    // again and recomputes the lists and totals from the updated
                                    // tables.
                                    pDialog.hide();
                                    pDialog.dismiss();

                                    startActivity(new Intent(PaymentSummaryActivity.this, PaymentSummaryActivity.class));
                                    finish();
                                    Toast.makeText(PaymentSummaryActivity.this, "Successfully Update PaymentSummary", Toast.LENGTH_LONG).show();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or server error only the dialog is closed; the screen
                            // keeps its data and no message is shown.
                            Log.e("ResponsePaymentS error: ", error.toString());
                            pDialog.hide();
                            pDialog.dismiss();
                        }
                    });


                    queue.add(stringRequest);
                } else {
                    // The application context is used for this toast, since nothing else is
                    // started while offline.
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
