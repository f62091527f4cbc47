/*
 * Exercises the medical store's screens end to end under Robolectric, reading and changing portal
 * rows through portal and portalRow: dispensing a prescription by its code, listing dispensed
 * prescriptions, selling over the counter, writing a missive prescription for a doctor, and the
 * offline guard on the store buttons. Most tests walk a chain of screens by clicking a button,
 * taking the started activity with next, and repeating. They wait wherever a screen fetches before
 * reading its views. Results are checked on three sides: toasts and view texts, rows written to
 * the portal's tables, and the local database after signing in again as the doctor.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.Activity.Dashboard.WriteForCustomer;
import com.example.alpeshbhai.customlistview.Activity.Missive.CreateMissivePrescription;
import com.example.alpeshbhai.customlistview.Activity.Missive.MissivePrescriptionList;
import com.example.alpeshbhai.customlistview.Activity.Missive.MissivePrescriptionView;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Prescription;
import com.example.alpeshbhai.customlistview.PortalTestCase;
import com.example.alpeshbhai.customlistview.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MedicalStoreTest extends PortalTestCase {

    /**
     * Opened on the application context when JUnit creates the test instance, so it reads whatever
     * local database the signed-in session has filled, including after a test switches to another
     * user.
     */
    private final SimbanicFunction db = new SimbanicFunction(RuntimeEnvironment.getApplication());

    /** The texts of the views a screen added to one of its containers, one line each. */
    private static String lines(Activity screen, int container) {
        // Each child is cast to TextView, so a container holding any other kind of view fails with
        // ClassCastException; an empty container yields an empty string.
        LinearLayout layout = screen.findViewById(container);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Texts are joined with newlines so callers can look for fragments such as "Rx.Qty :2"
            // with contains, without depending on child order.
            texts.append(((TextView) layout.getChildAt(i)).getText()).append('\n');
        }
        return texts.toString();
    }

    /** Waits for the list a screen fetches, then taps its first row. */
    private static ListView fetchedList(Activity screen, int list) throws Exception {
        // Only waits until an adapter is set, which shows the fetch has answered, and returns the
        // list; tapping is left to tapFirstRow.
        ListView view = screen.findViewById(list);
        waitUntil("the list", () -> view.getAdapter() != null);
        return view;
    }

    private static void tapFirstRow(ListView list) {
        // Builds the row straight from the adapter at position 0 with no view to reuse, then hands
        // it to performItemClick with position and id 0; an adapter with no rows fails here.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
    }

    @Test
    public void dispenseAPrescriptionByItsCode() throws Exception {
        signedIn("22", "medical_store", "Jalaram Chemists", "MED002");
        OnlineAdviceActivity advice = Robolectric.buildActivity(OnlineAdviceActivity.class).setup().get();
        advice.findViewById(R.id.create_prescription_invoice).performClick();
        CreateInvoiceActivity lookUp = next(advice);
        ((EditText) lookUp.findViewById(R.id.prescription_code)).setText("735160");
        lookUp.findViewById(R.id.btn_createInvoice).performClick();
        // The lookup answers asynchronously, so the wait uses peek, which leaves the started
        // intent in place for the following line to take.
        waitUntil("the prescription", () -> shadowOf(lookUp).peekNextStartedActivity() != null);

        ViewInvoiceActivity invoice = next(lookUp);
        assertTrue(text(invoice, R.id.doctor_name).endsWith("Dr. Asha Mehta"));
        invoice.findViewById(R.id.btn_prescriptionProduct).performClick();
        // A tap before any quantity is entered is refused with a toast, and the screen stays put.
        assertEquals("Please Complete all Fields", ShadowToast.getTextOfLatestToast());

        // Quantity 1 goes into the field tagged 102, matching the "1" the doctor's data later
        // shows as the given quantity.
        find(invoice, EditText.class, 102).setText("1");
        invoice.findViewById(R.id.btn_prescriptionProduct).performClick();
        waitUntil("the answer", () -> shadowOf(invoice).peekNextStartedActivity() != null);
        assertEquals(PrescriptionInvoiceActivity.class.getName(), startedClass(shadowOf(invoice).getNextStartedActivity()));

        // The doctor's next refresh shows it seen and complete, with what was given.
        new SessionManager(invoice).logoutUser();
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        Prescription dispensed = db.getPrescriptions(11).get(0);
        assertEquals(502, dispensed.getPrescriptionID());
        assertEquals("Complete", dispensed.getPrescriptionStatus());
        assertEquals("Jalaram Chemists", dispensed.getPrescriptionSeen());
        assertEquals("1", db.getPrescriptionProducts("local", dispensed.getId()).get(0).getProductGivenQuantity());
    }

    @Test
    public void anUnknownCodeShowsThePortalsMessage() throws Exception {
        signedIn("22", "medical_store", "Jalaram Chemists", "MED002");
        CreateInvoiceActivity lookUp = Robolectric.buildActivity(CreateInvoiceActivity.class).setup().get();
        ((EditText) lookUp.findViewById(R.id.prescription_code)).setText("000000");
        lookUp.findViewById(R.id.btn_createInvoice).performClick();

        waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No prescription has this code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lookUp).getNextStartedActivity());
    }

    @Test
    public void seeDispensedPrescriptionsWithWhatWasGiven() throws Exception {
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        OnlineAdviceActivity advice = Robolectric.buildActivity(OnlineAdviceActivity.class).setup().get();
        advice.findViewById(R.id.prescription_invoice_list).performClick();
        PrescriptionInvoiceActivity list = next(advice);
        ListView rows = fetchedList(list, R.id.invoice_prescriptions_list);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("501", text(row, R.id.prescription_id));
        assertEquals("Dr. Asha Mehta", text(row, R.id.full_name));
        assertEquals("482913", text(row, R.id.prescription_code));

        tapFirstRow(rows);
        PrescriptionInvoiceViewActivity view = next(list);
        waitUntil("the lines", () -> ((LinearLayout) view.findViewById(R.id.prescrion_products)).getChildCount() > 0);
        String lines = lines(view, R.id.prescrion_products);
        assertTrue(lines, lines.contains("Paracetamol 10 Tablet") && lines.contains("Rx.Qty :2")
                && lines.contains("Given Qty :2"));
    }

    @Test
    public void aRecycledRowTakesTheColourOfItsOwnPrescription() throws Exception {
        // Shree Medical Store also completed 502, giving none of what was prescribed.
        portalRow("prescriptions", "id", 502).put("completed_by", 21).put("date_completed", "2026-12-06 10:00:00");
        portalRow("prescriptions_products", "id", 603).put("given_quantity", "0");
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        OnlineAdviceActivity advice = Robolectric.buildActivity(OnlineAdviceActivity.class).setup().get();
        advice.findViewById(R.id.prescription_invoice_list).performClick();
        ListView rows = fetchedList(next(advice), R.id.invoice_prescriptions_list);

        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("501", text(row, R.id.prescription_id));
        assertNotEquals(Color.RED, ((TextView) row.findViewById(R.id.prescription_id)).getCurrentTextColor());
        // Passing the row just used as convertView makes the adapter recycle it, so colours must
        // be set for every position: 501's row reused for 502 must turn red, and reused again for
        // position 0 it must lose the red.
        row = rows.getAdapter().getView(1, row, rows);
        assertEquals("502", text(row, R.id.prescription_id));
        assertEquals(Color.RED, ((TextView) row.findViewById(R.id.prescription_id)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) row.findViewById(R.id.prescription_code)).getCurrentTextColor());
        row = rows.getAdapter().getView(0, row, rows);
        assertNotEquals(Color.RED, ((TextView) row.findViewById(R.id.prescription_code)).getCurrentTextColor());
    }

    @Test
    public void sellOverTheCounter() throws Exception {
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        OtcActivity otc = Robolectric.buildActivity(OtcActivity.class).setup().get();
        otc.findViewById(R.id.btnOTC).performClick();
        OtcProductActivity sale = next(otc);
        ((EditText) sale.findViewById(R.id.customer_name)).setText("Mehul Shah");
        // Quantity 3 for 101 and 1 for 103 make the two lines counted in the portal table below;
        // the field tagged 102 is left blank and adds no line.
        find(sale, EditText.class, 101).setText("3");
        find(sale, EditText.class, 103).setText("1");
        sale.findViewById(R.id.btnDone).performClick();
        waitUntil("the sale", () -> shadowOf(sale).peekNextStartedActivity() != null);
        assertEquals(2, portal.table("otc_prescriptions_products").length());

        OtcPrescriptionListActivity list = next(sale);
        ListView rows = fetchedList(list, R.id.otc_prescription_list);
        assertEquals("Mehul Shah", text(rows.getAdapter().getView(0, null, rows), R.id.customer_name));
        tapFirstRow(rows);
        OtcPrescriptionViewActivity view = next(list);
        waitUntil("the lines", () -> ((LinearLayout) view.findViewById(R.id.otc_prescrion_products)).getChildCount() > 0);
        String lines = lines(view, R.id.otc_prescrion_products);
        assertTrue(lines, lines.contains("Paracetamol 10 Tablet") && lines.contains("Quantity :3")
                && lines.contains("Cough Syrup 100 ml") && lines.contains("Quantity :1"));
    }

    @Test
    public void writeAMissivePrescriptionForADoctor() throws Exception {
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        PaperAdviseActivity paper = Robolectric.buildActivity(PaperAdviseActivity.class).setup().get();
        paper.findViewById(R.id.btnMissivePrescription).performClick();
        CreateMissivePrescription missive = next(paper);
        missive.findViewById(R.id.select_product).performClick();
        ProductActivity products = next(missive);
        // Two of the product tagged 102 are chosen; the saved missive later lists it as its
        // Amoxicillin line.
        find(products, EditText.class, 102).setText("2");
        products.findViewById(R.id.btn_productList).performClick();
        missive = next(products);

        // Saving before a doctor is chosen is refused with a toast.
        missive.findViewById(R.id.save_missive_prescription).performClick();
        assertEquals("Please Select Doctor", ShadowToast.getTextOfLatestToast());

        ((Spinner) missive.findViewById(R.id.select_doctor)).setSelection(2);
        // Runs whatever the spinner's selection posted to the main looper, so the screen sees the
        // entry at index 2 as chosen before the save click.
        shadowOf(Looper.getMainLooper()).idle();
        missive.findViewById(R.id.save_missive_prescription).performClick();
        // missive was reassigned when the product screen returned, so the lambda needs this
        // effectively final copy.
        CreateMissivePrescription saving = missive;
        waitUntil("the save", () -> shadowOf(saving).peekNextStartedActivity() != null);
        JSONArray kept = portal.table("missive_prescriptions");
        // Exactly one row in the portal's missive table shows that the tap saved once.
        assertEquals(1, kept.length());

        MissivePrescriptionList list = next(missive);
        ListView rows = fetchedList(list, R.id.missive_prescription_list);
        // The first row must carry the name shown at the spinner's chosen index, whichever doctor
        // that index holds.
        assertEquals(((Spinner) missive.findViewById(R.id.select_doctor)).getSelectedItem().toString(),
                text(rows.getAdapter().getView(0, null, rows), R.id.customer_name));
        tapFirstRow(rows);
        MissivePrescriptionView view = next(list);
        waitUntil("the lines", () -> ((LinearLayout) view.findViewById(R.id.otc_prescrion_products)).getChildCount() > 0);
        assertTrue(lines(view, R.id.otc_prescrion_products).contains("Amoxicillin 6 Capsule"));

        // The write-for-customer section must open the same list screen; only the started class is
        // checked here.
        WriteForCustomer section = Robolectric.buildActivity(WriteForCustomer.class).setup().get();
        section.findViewById(R.id.missive_prescription_list).performClick();
        assertEquals(MissivePrescriptionList.class.getName(), startedClass(shadowOf(section).getNextStartedActivity()));
    }

    @Test
    public void offlineTheStoresButtonsAskForAConnection() throws Exception {
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        online(false);
        // Screens and their button pairs line up by index, and each button is tapped with the
        // connection switched off.
        Activity[] screens = {
                Robolectric.buildActivity(OnlineAdviceActivity.class).setup().get(),
                Robolectric.buildActivity(OtcActivity.class).setup().get(),
                Robolectric.buildActivity(PaperAdviseActivity.class).setup().get()};
        int[][] buttons = {{R.id.create_prescription_invoice, R.id.prescription_invoice_list},
                {R.id.btnOTC, R.id.btnOTCPrescriptionList}, {R.id.btnMissivePrescription, R.id.missive_prescription_list}};
        for (int i = 0; i < screens.length; i++) {
            for (int button : buttons[i]) {
                // Clearing toasts first stops the message left by an earlier button from passing
                // the next check.
                ShadowToast.reset();
                screens[i].findViewById(button).performClick();
                assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
                // No activity may start, so the connection check must stop the click before any
                // navigation.
                assertNull(shadowOf(screens[i]).getNextStartedActivity());
            }
        }
    }
}
