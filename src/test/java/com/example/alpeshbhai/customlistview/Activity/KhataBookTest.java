/*
 * Drives the khata book ledger under Robolectric: the customer list, the add form and a customer's
 * account with its entry, edit and delete dialogs. Checks land on what the screens show, on rows
 * in DatabaseHelper and, in the sync tests, on portal tables. The helpers type into fields, pick a
 * December day in the date picker, and return the toast a tap produces; addCustomer runs the whole
 * add flow and returns the list screen it opens. After each save or delete, the test continues on
 * the screen next returns rather than the old one. The sync tests wait for portal rows and, in one
 * case, for Volley's NetworkDispatcher threads to end.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.volley.NetworkDispatcher;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.PortalTestCase;
import com.example.alpeshbhai.customlistview.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KhataBookTest extends PortalTestCase {

    /**
     * The cast throws ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Opens the date picker behind a view and picks a day of December 2026. */
    private static void pickDate(View dateView, int day) {
        // Clicking the date view is what shows the picker, which is then read back as the latest
        // dialog.
        dateView.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is December.
        picker.updateDate(2026, 11, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener write the chosen date into the field before anything reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The reset makes the result null when the tap shows no toast, instead of returning an older
     * message.
     */
    private static String submitGives(View submit) {
        ShadowToast.reset();
        submit.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Khata book → + → a customer with a first credit entry → Submit; the list that opens next. */
    private KhataBookActivity addCustomer(String name, String amount) throws Exception {
        KhataBookActivity list = Robolectric.buildActivity(KhataBookActivity.class).setup().get();
        list.findViewById(R.id.btn_add).performClick();
        KhataBokkAddActivity add = next(list);
        View form = add.getWindow().getDecorView();
        type(form, R.id.etName, name);
        type(form, R.id.etAdd, "Station Road, Rajkot");
        type(form, R.id.etMobNo, "9825011111");
        // The tenth of the month, which the sync tests later expect on the portal.
        pickDate(form.findViewById(R.id.tvDate), 10);
        type(form, R.id.etAmount, amount);
        add.findViewById(R.id.tvSubmit).performClick();
        // Returns the list screen started after Submit, which already holds the new customer.
        return next(add);
    }

    private static ListView customers(KhataBookActivity list) {
        return list.findViewById(R.id.listKhata);
    }

    private static KhataBookDetailActivity open(KhataBookActivity list, int row) throws Exception {
        ListView rows = customers(list);
        // The row view is built through the adapter and its card clicked, as a tap on the list row
        // would do.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.card_view).performClick();
        return next(list);
    }

    @Test
    public void addACustomerWithAFirstEntry() throws Exception {
        loggedInAs("21", "medical_store", "Shree Medical Store", "MED001");
        online(false);
        KhataBookActivity list = Robolectric.buildActivity(KhataBookActivity.class).setup().get();
        list.findViewById(R.id.btn_add).performClick();
        KhataBokkAddActivity add = next(list);
        View form = add.getWindow().getDecorView();
        View submit = add.findViewById(R.id.tvSubmit);

        assertEquals("Please Enter Name", submitGives(submit));
        type(form, R.id.etName, "Ramesh Patel");
        assertEquals("Please Enter Address", submitGives(submit));
        type(form, R.id.etAdd, "Station Road, Rajkot");
        assertEquals("Please Enter Mobile Number", submitGives(submit));
        type(form, R.id.etMobNo, "9825011111");
        assertEquals("Please Select Date", submitGives(submit));
        pickDate(form.findViewById(R.id.tvDate), 10);
        // The form shows the picked date as day/month/year.
        assertEquals("10/12/2026", text(form, R.id.tvDate));
        assertEquals("Please Enter Amount", submitGives(submit));
        type(form, R.id.etAmount, "500");
        type(form, R.id.etComment, "Opening balance");
        assertEquals("Successfully Add", submitGives(submit));

        KhataBookActivity after = next(add);
        View row = customers(after).getAdapter().getView(0, null, customers(after));
        assertEquals("Ramesh Patel", text(row, R.id.tvName));
        assertEquals("Station Road, Rajkot", text(row, R.id.tvAdd));
        // The total is what customers owe: debits less credits.
        assertEquals("Total Amount: -500.0", text(after, R.id.tvTotal));
    }

    @Test
    public void searchNarrowsTheListByName() throws Exception {
        loggedInAs("21", "medical_store", "Shree Medical Store", "MED001");
        addCustomer("Ramesh Patel", "500");
        KhataBookActivity list = addCustomer("Suresh Shah", "300");
        assertEquals(2, customers(list).getAdapter().getCount());

        // A lowercase query matches a name starting with a capital, so the filter ignores case.
        type(list.getWindow().getDecorView(), R.id.etSearch, "sur");
        assertEquals(1, customers(list).getAdapter().getCount());
        View row = customers(list).getAdapter().getView(0, null, customers(list));
        assertEquals("Suresh Shah", text(row, R.id.tvName));
    }

    @Test
    public void keepACustomersAccount() throws Exception {
        loggedInAs("21", "medical_store", "Shree Medical Store", "MED001");
        KhataBookDetailActivity account = open(addCustomer("Ramesh Patel", "500"), 0);
        assertEquals("Ramesh Patel", text(account, R.id.tvName));

        // + adds a debit entry; the date and the amount are checked first.
        account.findViewById(R.id.ivPlus).performClick();
        Dialog entry = ShadowDialog.getLatestDialog();
        View save = entry.findViewById(R.id.tvSave);
        assertEquals("Please Enter Date", submitGives(save));
        pickDate(entry.findViewById(R.id.tvDate), 12);
        assertEquals("Please Enter Amount", submitGives(save));
        type(entry.getWindow().getDecorView(), R.id.etAmount, "800");
        ((RadioButton) entry.findViewById(R.id.radioDebit)).setChecked(true);
        assertEquals("Successfully Add", submitGives(save));

        account = next(account);
        ListView entries = account.findViewById(R.id.listData);
        assertEquals("-800", text(entries.getAdapter().getView(0, null, entries), R.id.tvDebit));
        assertEquals("+500", text(entries.getAdapter().getView(1, null, entries), R.id.tvCredit));
        // A debit of 800 less the credit of 500 leaves 300.0 outstanding; newer entries appear
        // first.
        assertEquals("300.0", text(account, R.id.tvOutStanding));

        // Edit changes the name, address and mobile, each checked.
        account.findViewById(R.id.ivEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        type(edit.getWindow().getDecorView(), R.id.etNum, "");
        // An emptied number is refused before the name change is saved.
        assertEquals("Please Enter Number", submitGives(edit.findViewById(R.id.tvSave)));
        type(edit.getWindow().getDecorView(), R.id.etNum, "9825022222");
        type(edit.getWindow().getDecorView(), R.id.etName, "Ramesh K. Patel");
        assertEquals("Successfully Add", submitGives(edit.findViewById(R.id.tvSave)));
        account = next(account);
        assertEquals("Ramesh K. Patel", text(account, R.id.tvName));

        // Long-press an entry → Edit: the debit opens as a debit, and saving it unchanged keeps it one.
        entries = account.findViewById(R.id.listData);
        entries.getAdapter().getView(0, null, entries).findViewById(R.id.llRetailer).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEdit).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        // The edit dialog must reopen the entry with the debit button checked, so the entry keeps
        // its type.
        assertTrue(((RadioButton) change.findViewById(R.id.radioDebit)).isChecked());
        type(change.getWindow().getDecorView(), R.id.etAmount, "");
        assertEquals("Please Enter Amount", submitGives(change.findViewById(R.id.tvSave)));
        type(change.getWindow().getDecorView(), R.id.etAmount, "700");
        change.findViewById(R.id.tvSave).performClick();
        account = next(account);
        entries = account.findViewById(R.id.listData);
        // Saved at 700, the entry is still shown in the debit column.
        assertEquals("-700", text(entries.getAdapter().getView(0, null, entries), R.id.tvDebit));

        // Long-press → Delete leaves only the first entry.
        entries.getAdapter().getView(0, null, entries).findViewById(R.id.llRetailer).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        account = next(account);
        // Only the credit of 500 remains: 0 - 500 = -500.0.
        assertEquals("-500.0", text(account, R.id.tvOutStanding));
    }

    @Test
    public void customersWhoseEntriesAreAllDeletedStayListed() throws Exception {
        loggedInAs("21", "medical_store", "Shree Medical Store", "MED001");
        String[] names = {"Ramesh Patel", "Suresh Shah"};
        for (int row = 0; row < names.length; row++) {
            // Each new customer is opened at the row it was added in, so the list keeps the order
            // in which customers were added.
            KhataBookDetailActivity account = open(addCustomer(names[row], "500"), row);
            account.findViewById(R.id.ivPlus).performClick();
            Dialog entry = ShadowDialog.getLatestDialog();
            pickDate(entry.findViewById(R.id.tvDate), 12);
            type(entry.getWindow().getDecorView(), R.id.etAmount, "800");
            ((RadioButton) entry.findViewById(R.id.radioDebit)).setChecked(true);
            entry.findViewById(R.id.tvSave).performClick();
            // Both entries deleted, one after the other: the customer is kept with none.
            for (int i = 0; i < 2; i++) {
                account = next(account);
                ListView entries = account.findViewById(R.id.listData);
                entries.getAdapter().getView(i, null, entries).findViewById(R.id.llRetailer).performLongClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
            }
            // With no entries left, the outstanding amount reads 0.0.
            assertEquals("0.0", text(next(account), R.id.tvOutStanding));
        }

        KhataBookActivity list = Robolectric.buildActivity(KhataBookActivity.class).setup().get();
        // Both customers stay listed, and their order is kept.
        assertEquals(2, customers(list).getAdapter().getCount());
        assertEquals("Suresh Shah", text(customers(list).getAdapter().getView(1, null, customers(list)), R.id.tvName));
    }

    @Test
    public void anEntryAddedAfterARenameCarriesTheNewName() throws Exception {
        SessionManager session = loggedInAs("21", "medical_store", "Shree Medical Store", "MED001");
        KhataBookDetailActivity account = open(addCustomer("Ramesh Patel", "500"), 0);
        account.findViewById(R.id.ivEdit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        type(edit.getWindow().getDecorView(), R.id.etName, "Ramesh K. Patel");
        edit.findViewById(R.id.tvSave).performClick();
        account = next(account);

        account.findViewById(R.id.ivPlus).performClick();
        Dialog entry = ShadowDialog.getLatestDialog();
        pickDate(entry.findViewById(R.id.tvDate), 12);
        type(entry.getWindow().getDecorView(), R.id.etAmount, "800");
        assertEquals("Successfully Add", submitGives(entry.findViewById(R.id.tvSave)));

        // Entries are read through the session's khata id; both the first credit and the later
        // entry must carry the new name.
        List<KhataBookModel> entries = new DatabaseHelper(account).getKhataBookDetail(session.getKhataID());
        assertEquals(2, entries.size());
        for (KhataBookModel row : entries) {
            assertEquals("Ramesh K. Patel", row.getStrName());
        }
    }

    @Test
    public void deleteACustomer() throws Exception {
        loggedInAs("21", "medical_store", "Shree Medical Store", "MED001");
        addCustomer("Ramesh Patel", "500");
        KhataBookActivity list = addCustomer("Suresh Shah", "300");

        ListView rows = customers(list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.card_view).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        KhataBookActivity after = next(list);
        // Only the customer added second is left.
        assertEquals(1, customers(after).getAdapter().getCount());
        assertEquals("Suresh Shah", text(customers(after).getAdapter().getView(0, null, customers(after)), R.id.tvName));
    }

    @Test
    public void theLedgerSyncsToThePortalAndComesBack() throws Exception {
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        addCustomer("Ramesh Patel", "500");

        // The customer row and its first entry must both reach the portal.
        waitUntil("the upload", () -> portal.table("khatabook_customer_collections").length() == 1);
        JSONObject customer = portal.table("khatabook_customers").getJSONObject(0);
        assertEquals("Ramesh Patel", customer.getString("name"));
        JSONObject entry = portal.table("khatabook_customer_collections").getJSONObject(0);
        // The entry points at the customer by the portal's id for it.
        assertEquals(customer.getString("id"), entry.getString("khatabook_customer_id"));
        // The portal stores the date as year-month-day, while the screen shows day/month/year.
        assertEquals("2026-12-10", entry.getString("date"));
        // A customer's first entry is sent as a credit.
        assertEquals("credit", entry.getString("method"));

        // Logging in on an empty device brings the ledger back.
        new SessionManager(RuntimeEnvironment.getApplication()).logoutUser();
        // Logging out and deleting the database file gives an empty device, so the list below can
        // only come from the portal.
        RuntimeEnvironment.getApplication().deleteDatabase("walartpharma_db");
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        KhataBookActivity list = Robolectric.buildActivity(KhataBookActivity.class).setup().get();
        View row = customers(list).getAdapter().getView(0, null, customers(list));
        assertEquals("Ramesh Patel", text(row, R.id.tvName));
        // getView is called with a null parent here, as an adapter must allow.
        assertEquals("+500", text(((ListView) open(list, 0).findViewById(R.id.listData)).getAdapter()
                .getView(0, null, null), R.id.tvCredit));
    }

    @Test
    public void entryDatesReachThePortalInLatinDigitsWhateverTheLocale() throws Exception {
        loggedInAs("21", "medical_store", "Shree Medical Store", "MED001");
        Locale before = Locale.getDefault();
        // A default locale whose number formats may use non-Latin digits; the finally block
        // restores it so later tests are unaffected.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            addCustomer("Ramesh Patel", "500");
            waitUntil("the upload", () -> portal.table("khatabook_customer_collections").length() == 1);
        } finally {
            Locale.setDefault(before);
        }
        // Read after the locale is restored, so only the stored value is checked.
        assertEquals("2026-12-10", portal.table("khatabook_customer_collections").getJSONObject(0).getString("date"));
    }

    @Test
    public void aLedgerFromThePortalShowsEveryCustomerAndEntry() throws Exception {
        // One customer with no entries yet, and one with 32 entries made in turn over two days.
        String stamp = "2026-12-11 18:00:00";
        portal.table("khatabook_customers").put(new JSONObject().put("id", 1).put("user_id", 21)
                .put("name", "Amit Joshi").put("address", "Mill Para, Rajkot").put("mobile_no", "9825033333")
                .put("deleted", "0").put("date_created", stamp).put("date_modified", stamp));
        portal.table("khatabook_customers").put(new JSONObject().put("id", 2).put("user_id", 21)
                .put("name", "Bharat Shah").put("address", "Gondal Road, Rajkot").put("mobile_no", "9825044444")
                .put("deleted", "0").put("date_created", stamp).put("date_modified", stamp));
        // Odd ids fall on one day and even ids on the next, 16 each; all 32 are 100 credits.
        for (int i = 1; i <= 32; i++) {
            portal.table("khatabook_customer_collections").put(new JSONObject().put("id", i).put("user_id", 21)
                    .put("khatabook_customer_id", 2).put("date", i % 2 == 1 ? "2026-12-10" : "2026-12-11")
                    .put("method", "credit").put("amount", "100").put("deleted", "0").put("comment", "")
                    .put("date_created", stamp).put("date_modified", stamp));
        }
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");

        KhataBookActivity list = Robolectric.buildActivity(KhataBookActivity.class).setup().get();
        // The customer with no entries is still listed, and first.
        assertEquals(2, customers(list).getAdapter().getCount());
        assertEquals("Amit Joshi", text(customers(list).getAdapter().getView(0, null, customers(list)), R.id.tvName));
        // 32 x 100 = 3200 in credits and no debits gives -3200.0.
        assertEquals("Total Amount: -3200.0", text(list, R.id.tvTotal));

        ListView entries = open(list, 1).findViewById(R.id.listData);
        // All 32 entries are listed, the later day first and the earlier last.
        assertEquals(32, entries.getAdapter().getCount());
        assertEquals("11/12/2026", text(entries.getAdapter().getView(0, null, entries), R.id.tvDate));
        assertEquals("10/12/2026", text(entries.getAdapter().getView(31, null, entries), R.id.tvDate));
    }

    @Test
    public void leavingTheLedgerEndsItsSyncThreads() throws Exception {
        loggedInAs("21", "medical_store", "Shree Medical Store", "MED001");
        online(false);
        addCustomer("Ramesh Patel", "500");
        online(true);
        // Dispatcher threads already alive are the baseline, since other request queues in the JVM
        // may have their own.
        long before = syncThreads();

        // Setting the ledger up starts the upload of the entry saved offline.
        ActivityController<KhataBookActivity> ledger = Robolectric.buildActivity(KhataBookActivity.class).setup();
        waitUntil("the upload", () -> portal.table("khatabook_customer_collections").length() == 1);
        // Taking the screen through pause, stop and destroy must stop the dispatchers it started.
        ledger.pause().stop().destroy();
        waitUntil("the sync threads to end", () -> syncThreads() == before);
    }

    /**
     * Counts live Volley NetworkDispatcher threads across the whole JVM, not only the ledger's.
     */
    private static long syncThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }
}
