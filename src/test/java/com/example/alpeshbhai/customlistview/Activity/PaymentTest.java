/*
 * Covers a retailer's payments to a depot: paying by cheque, being refused for a wrong depot
 * password, and the payment summary before and after a refresh. The chequeToRajkot helper opens
 * the pending payment screen, picks the depot and waits for what is owed, then fills in a cheque
 * and saves it. Each test then waits for its own outcome, whether a new row in the portal's
 * retailer_payments table, a refusal toast, or a restarted summary screen.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.alpeshbhai.customlistview.Activity.Dashboard.PaymentReports;
import com.example.alpeshbhai.customlistview.Activity.Payment.PaymentActivity;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.PortalTestCase;
import com.example.alpeshbhai.customlistview.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends PortalTestCase {

    /** Pending payment, to the Rajkot depot by cheque, with the depot password typed. */
    private PaymentActivity chequeToRajkot(String password) throws Exception {
        PaymentReports reports = Robolectric.buildActivity(PaymentReports.class).setup().get();
        reports.findViewById(R.id.pending_payment).performClick();
        PaymentActivity payment = next(reports);
        ((Spinner) payment.findViewById(R.id.select_depot)).setSelection(1);
        // The portal's owed amount adds price times quantity plus VAT for this depot's confirmed,
        // undeleted invoice lines, then takes off the undeleted payments: 480 + 57.6 − 200 =
        // 337.6.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmed invoice, 10 x 48 with 12% VAT, less the 200 already paid.
        waitUntil("what is owed", () -> text(payment, R.id.total_payment).endsWith("337.6"));

        ((Spinner) payment.findViewById(R.id.payment_method)).setSelection(1);
        // Lets the method spinner's selection callback run; method position 1 is the cheque, which
        // shows the cheque fields checked next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, payment.findViewById(R.id.cheque_no).getVisibility());
        ((EditText) payment.findViewById(R.id.enter_amount)).setText("100");
        ((EditText) payment.findViewById(R.id.receipt_no)).setText("R-7001");
        ((EditText) payment.findViewById(R.id.cheque_no)).setText("004600");
        ((EditText) payment.findViewById(R.id.bank_name)).setText("State Bank");
        ((EditText) payment.findViewById(R.id.depot_password)).setText(password);
        // The save checks the depot password with the portal's login endpoint, which answers
        // "Wrong depot password" when it does not match; the helper returns without waiting for
        // that answer.
        payment.findViewById(R.id.btn_save_payment).performClick();
        return payment;
    }

    @Test
    public void payADepot() throws Exception {
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        PaymentActivity payment = chequeToRajkot("depot123");

        // The screen moves on only once the portal has accepted the payment.
        waitUntil("the save", () -> shadowOf(payment).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), startedClass(shadowOf(payment).getNextStartedActivity()));
        JSONArray payments = portal.table("retailer_payments");
        // The portal appends each new row, so the last row is the payment just made.
        JSONObject saved = payments.getJSONObject(payments.length() - 1);
        assertEquals("100", saved.getString("amount"));
        assertEquals("Cheque", saved.getString("method"));
        assertEquals("004600", saved.getString("cheque_no"));
        assertEquals("31", saved.getString("depot_id"));
        // The portal stores every new payment as Pending, with the cash type set to cheque because
        // the method is Cheque.
        assertEquals("Pending", saved.getString("status"));
    }

    @Test
    public void aWrongDepotPasswordIsRefused() throws Exception {
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        PaymentActivity payment = chequeToRajkot("depot999");

        waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong depot password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(payment).getNextStartedActivity());
        // The data file seeds one payment, so a length of 1 means the refused payment never
        // reached the portal's table.
        assertEquals(1, portal.table("retailer_payments").length());
    }

    @Test
    public void seeMyPaymentSummaryAndRefreshIt() throws Exception {
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        // The refresh stored the depot's invoice lines with their stock id and stock status.
        Cursor line = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT stock_id, stock_status FROM simbanic_retailer_invoice_product WHERE retailer_invoice_product_id = ?",
                new String[]{"1100"});
        // Reads the app's SQLite database directly, because no screen shows these two columns.
        assertTrue(line.moveToFirst());
        assertEquals("3000", line.getString(0));
        assertEquals("Received", line.getString(1));
        line.close();
        PaymentReports reports = Robolectric.buildActivity(PaymentReports.class).setup().get();
        reports.findViewById(R.id.summery_payment).performClick();
        PaymentSummaryActivity summary = next(reports);

        ListView rows = summary.findViewById(R.id.listData);
        // The seeded cheque payment of 200 is the first row, and an invoice row from the same
        // depot is the third.
        View paid = rows.getAdapter().getView(0, null, rows);
        assertEquals("200", text(paid, R.id.tvCredit));
        assertEquals("004512", text(paid, R.id.tvNum));
        assertEquals("State Bank", text(paid, R.id.bank_name));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tvCheque).getVisibility());
        View invoiced = rows.getAdapter().getView(2, null, rows);
        assertEquals("Rajkot Pharma Depot", text(invoiced, R.id.tvdepot_name));
        assertEquals("1000", text(invoiced, R.id.tvInvoice));
        summary.findViewById(R.id.tvOutStanding).performClick();
        RecyclerView depots = summary.findViewById(R.id.rvoutStanding);
        assertEquals(1, depots.getAdapter().getItemCount());

        // The back office marks a second payment Done after this device's last refresh.
        JSONObject done = new JSONObject(portal.table("retailer_payments").getJSONObject(0).toString())
                .put("id", 1302).put("amount", "150").put("method", "Cash").put("receipt_no", "R-5600")
                .put("confirm_date", "2026-12-16").put("date_modified", "9999-01-01 00:00:00");
        // Appends to the portal's live table, so the next summary request sees the new row.
        portal.table("retailer_payments").put(done);
        summary.findViewById(R.id.ivRefresh).performClick();
        // After a successful refresh the summary screen starts itself again, so this waits on that
        // start.
        waitUntil("the refresh", () -> shadowOf(summary).peekNextStartedActivity() != null);
        assertEquals("Successfully Update PaymentSummary", ShadowToast.getTextOfLatestToast());

        Activity redrawn = next(summary);
        ListView after = redrawn.findViewById(R.id.listData);
        View newest = after.getAdapter().getView(0, null, after);
        // The newest payment is listed first. In the outstanding line below, 980 − 200 − 150 =
        // 630, with the VAT shown apart after the plus sign.
        assertEquals("150", text(newest, R.id.tvCredit));
        assertEquals("R-5600", text(newest, R.id.tvNum));
        // Invoices 1000 and 1001 (980, with 100.8 of VAT) less the two payments.
        assertEquals("Total OutStanding : 630+100.8", text(redrawn, R.id.tvOutStanding));
    }
}
