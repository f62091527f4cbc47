/*
 * Drives the doctor's prescription screens under Robolectric and checks what each flow leaves in
 * the local SimbanicFunction database and in the portal tables that PortalTestCase exposes. The
 * private helpers chain one flow: newPrescription opens the form from the dashboard section, and
 * pickProducts and pickStore each open a picker, fill it and return the form that the picker's OK
 * starts. The local lookups then find a saved row by mobile number or by server id. Tests sign in
 * first, act, and use waitUntil before reading anything an upload or refresh writes in the
 * background. Offline cases turn the connection off before saving and back on before firing the
 * alarm receiver or a connectivity broadcast.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.AlarmReciever;
import com.example.alpeshbhai.customlistview.Activity.Dashboard.WriteForCustomer;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Model.Prescription;
import com.example.alpeshbhai.customlistview.Model.PrescriptionProduct;
import com.example.alpeshbhai.customlistview.Model.RetailerOrder;
import com.example.alpeshbhai.customlistview.Model.RetailerOrderProduct;
import com.example.alpeshbhai.customlistview.PortalTestCase;
import com.example.alpeshbhai.customlistview.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoctorPrescriptionTest extends PortalTestCase {

    /**
     * Built on the Robolectric application; JUnit makes a new test instance per test method, so
     * each test gets its own helper, and every local lookup below goes through it.
     */
    private final SimbanicFunction db = new SimbanicFunction(RuntimeEnvironment.getApplication());

    /** From the dashboard section to the new prescription form with the mobile number typed. */
    private PrescriptionActivity newPrescription(String mobileNo) throws Exception {
        // The form is reached by clicking through the dashboard section, not by building
        // PrescriptionActivity directly, so each test starts where a user would.
        WriteForCustomer section = Robolectric.buildActivity(WriteForCustomer.class).setup().get();
        section.findViewById(R.id.create_prescription).performClick();
        // The mobile number typed here is the key localPrescription later searches by, so each
        // test that saves uses its own number to avoid matching another row.
        PrescriptionActivity form = next(section);
        ((EditText) form.findViewById(R.id.mobile_no)).setText(mobileNo);
        return form;
    }

    /** Select Product, the quantities typed for the given product ids, OK. */
    private PrescriptionActivity pickProducts(PrescriptionActivity form, int[] productIds, String... quantities)
            throws Exception {
        form.findViewById(R.id.select_product).performClick();
        ProductActivity products = next(form);
        // Product ids and quantities are paired by index, so quantities needs at least as many
        // entries as productIds or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < productIds.length; i++) {
            find(products, EditText.class, productIds[i]).setText(quantities[i]);
        }
        products.findViewById(R.id.btn_productList).performClick();
        // The caller goes on with the fresh form that OK starts, not the one it passed in, which
        // is why every helper returns next(...).
        return next(products);
    }

    /**
     * Ticks one store in the medical store picker and returns the form that its OK button starts.
     */
    private PrescriptionActivity pickStore(PrescriptionActivity form, int storeUserId) throws Exception {
        form.findViewById(R.id.select_medical_store).performClick();
        MedicalStoreActivity stores = next(form);
        // The checkbox is located by the store user id passed in, the same id later expected in
        // the portal's prescriptions_stores row.
        find(stores, CheckBox.class, storeUserId).setChecked(true);
        stores.findViewById(R.id.btn_medicalStore).performClick();
        return next(stores);
    }

    /**
     * Scans the prescriptions held for user 11 and returns the first whose mobile number matches,
     * or null; callers dereference the result directly, so a save that did not happen surfaces as
     * a NullPointerException.
     */
    private Prescription localPrescription(String mobileNo) {
        for (Prescription prescription : db.getPrescriptions(11)) {
            if (mobileNo.equals(prescription.getMobileNo())) {
                return prescription;
            }
        }
        return null;
    }

    /**
     * Compares each row's field read as a string with String.valueOf(value), so an int such as 502
     * matches "502"; JSONObject.getString throws if a row lacks the field.
     */
    private int rowsOf(String table, String field, Object value) throws Exception {
        JSONArray rows = portal.table(table);
        int count = 0;
        for (int i = 0; i < rows.length(); i++) {
            count += rows.getJSONObject(i).getString(field).equals(String.valueOf(value)) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void writeAPrescriptionStoresItAndUploadsIt() throws Exception {
        // Full path: two products and one store picked, saved locally, then uploaded once the list
        // screen runs.
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        PrescriptionActivity form = pickStore(pickProducts(newPrescription("9811122233"),
                new int[]{101, 102}, "2", "1"), 21);
        form.findViewById(R.id.save_prescription).performClick();

        Prescription saved = localPrescription("9811122233");
        // The generated code must be exactly six digits.
        assertTrue(saved.getCode().matches("\\d{6}"));
        assertEquals(2, db.getPrescriptionProducts("local", saved.getId()).size());
        assertEquals(1, db.getPrescriptionStores("local", saved.getId(), "").size());

        // Saving starts the list screen with a connection extra of "online"; the test builds that
        // screen from the same intent and then waits for the upload.
        Intent list = shadowOf(form).getNextStartedActivity();
        assertEquals("online", list.getStringExtra("connection"));
        Robolectric.buildActivity(PrescriptionListActivity.class, list).setup();
        // Waits until the header has a server id and the second of the two product lines is marked
        // synced (status 1), so the portal is read only after both are sent.
        waitUntil("the upload", () -> localPrescription("9811122233").getPrescriptionID() != 0
                && db.getPrescriptionProducts("local", saved.getId()).get(1).getSyncStatus() == 1);

        // Read again because saved was loaded before the upload and still carries the old server
        // id.
        int serverId = localPrescription("9811122233").getPrescriptionID();
        JSONObject kept = portalRow("prescriptions", "id", serverId);
        assertEquals(saved.getCode(), kept.getString("code"));
        assertEquals("11", kept.getString("created_by"));
        // Both picked lines must sit on the portal under the server id, and the store link must
        // carry user id 21 from pickStore.
        assertEquals(2, rowsOf("prescriptions_products", "prescription_id", serverId));
        assertEquals("21", portalRow("prescriptions_stores", "prescription_id", serverId).getString("user_id"));
    }

    @Test
    public void aDoubleTapOnOkKeepsWhatWasPicked() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        PrescriptionActivity form = newPrescription("9811122244");
        form.findViewById(R.id.select_product).performClick();
        ProductActivity products = next(form);
        find(products, EditText.class, 101).setText("2");
        // OK is tapped twice in a row; the later assertions expect exactly one product line and
        // one store, neither dropped nor doubled.
        products.findViewById(R.id.btn_productList).performClick();
        products.findViewById(R.id.btn_productList).performClick();
        form = next(products);
        form.findViewById(R.id.select_medical_store).performClick();
        MedicalStoreActivity stores = next(form);
        find(stores, CheckBox.class, 21).setChecked(true);
        stores.findViewById(R.id.btn_medicalStore).performClick();
        stores.findViewById(R.id.btn_medicalStore).performClick();
        next(stores).findViewById(R.id.save_prescription).performClick();

        Prescription saved = localPrescription("9811122244");
        assertEquals(1, db.getPrescriptionProducts("local", saved.getId()).size());
        assertEquals(1, db.getPrescriptionStores("local", saved.getId(), "").size());
    }

    @Test
    public void aProductPricedWithPaiseCanBePicked() throws Exception {
        // The portal row is given a decimal mrp before sign-in; the test passes if both products
        // still reach the temporary table, so a fractional price must not stop picking.
        portalRow("products", "id", 101).put("mrp", "12.50");
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        pickProducts(newPrescription("9811122255"), new int[]{101, 102}, "2", "1");

        assertEquals(2, db.getAllTempPrescriptionProducts().size());
    }

    @Test
    public void aPrescriptionNeedsQuantitiesAndAllFields() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        // A quantity of 0 is picked and no store is chosen, so the two saves hit two different
        // checks in turn.
        PrescriptionActivity form = pickProducts(newPrescription("9811122233"), new int[]{101}, "0");

        form.findViewById(R.id.save_prescription).performClick();
        assertEquals("Please Enter 1 Minimum Quantity.", ShadowToast.getTextOfLatestToast());

        // The picked line's quantity field is found by its temporary row id and set to 2; the
        // quantity check now passes and the missing store trips the completeness check.
        find(form.findViewById(R.id.selected_product), EditText.class, db.getAllTempPrescriptionProducts().get(0).getId()).setText("2");
        form.findViewById(R.id.save_prescription).performClick();
        assertEquals("Please Complete All Fields.", ShadowToast.getTextOfLatestToast());
        // Still 2 prescriptions, the count the account starts with, so neither refused save added
        // a row.
        assertEquals(2, db.getPrescriptions(11).size());
    }

    @Test
    public void aClearedQuantityIsRefused() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        PrescriptionActivity form = pickStore(pickProducts(newPrescription("9811122266"), new int[]{101}, "2"), 21);

        // An empty quantity is refused with the same message as 0, even with a store picked.
        find(form.findViewById(R.id.selected_product), EditText.class, db.getAllTempPrescriptionProducts().get(0).getId()).setText("");
        form.findViewById(R.id.save_prescription).performClick();
        assertEquals("Please Enter 1 Minimum Quantity.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.getPrescriptions(11).size());
    }

    @Test
    public void theListShowsEachPrescriptionWithItsStatus() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        WriteForCustomer section = Robolectric.buildActivity(WriteForCustomer.class).setup().get();
        section.findViewById(R.id.prescription_list).performClick();
        // next returns the list screen that the section's button starts.
        ListView list = ((Activity) next(section)).findViewById(R.id.prescription_list_view);

        assertEquals(2, list.getAdapter().getCount());
        View seen = list.getAdapter().getView(0, null, list);
        // prescription_id shows the server id and prescription_auto_id the local row id, which
        // localPrescriptionId maps back to.
        assertEquals("502", text(seen, R.id.prescription_id));
        assertEquals(String.valueOf(localPrescriptionId(502)), text(seen, R.id.prescription_auto_id));
        assertEquals("735160", text(seen, R.id.prescription_code));
        // The date is shown as day-month-year followed by the time.
        assertEquals("05-12-2026 17:40:00", text(seen, R.id.prescription_date));
        // The first row's status reads Seen and the second Complete, each with the store name
        // shown beside it.
        assertEquals("Seen", text(seen, R.id.prescription_status));
        assertEquals("Jalaram Chemists", text(seen, R.id.prescription_by));
        View complete = list.getAdapter().getView(1, null, list);
        assertEquals("Complete", text(complete, R.id.prescription_status));
        assertEquals("Shree Medical Store", text(complete, R.id.prescription_by));
    }

    @Test
    public void aRecycledRowTakesTheColourOfItsOwnPrescription() throws Exception {
        // Jalaram Chemists completed 502 but gave none of what was prescribed.
        portalRow("prescriptions", "id", 502).put("completed_by", 22);
        // With a line given quantity set to 0 on the completed prescription, its row is expected
        // to show its status in red.
        portalRow("prescriptions_products", "id", 603).put("given_quantity", "0");
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        WriteForCustomer section = Robolectric.buildActivity(WriteForCustomer.class).setup().get();
        section.findViewById(R.id.prescription_list).performClick();
        ListView list = ((Activity) next(section)).findViewById(R.id.prescription_list_view);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("502", text(row, R.id.prescription_id));
        assertEquals(Color.RED, ((TextView) row.findViewById(R.id.prescription_status)).getCurrentTextColor());
        // The first row's view is passed back as convertView for the second row; its status and id
        // must not stay red, so the adapter has to reset the colour on each bind.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("501", text(row, R.id.prescription_id));
        assertNotEquals(Color.RED, ((TextView) row.findViewById(R.id.prescription_status)).getCurrentTextColor());
        assertNotEquals(Color.RED, ((TextView) row.findViewById(R.id.prescription_id)).getCurrentTextColor());
        // Recycling once more onto the first row must make the id red again, so the colour is set
        // both ways.
        row = list.getAdapter().getView(0, row, list);
        assertEquals(Color.RED, ((TextView) row.findViewById(R.id.prescription_id)).getCurrentTextColor());
    }

    /**
     * Maps a server id to the local row id by scanning user 11's prescriptions; returns 0 when no
     * row has that server id.
     */
    private int localPrescriptionId(int serverId) {
        for (Prescription prescription : db.getPrescriptions(11)) {
            if (prescription.getPrescriptionID() == serverId) {
                return prescription.getId();
            }
        }
        return 0;
    }

    @Test
    public void changeAPrescriptionUpdatesTheSameOneOnThePortal() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        // The view screen is opened by the local row id passed as a string extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrescriptionViewActivity.class)
                .putExtra("prescription_id", String.valueOf(localPrescriptionId(502)));
        PrescriptionViewActivity view = Robolectric.buildActivity(PrescriptionViewActivity.class, open).setup().get();
        // The Add Product button is found by its text among the direct children of the product
        // list layout.
        buttonWithText(view.findViewById(R.id.particular_prescription_product_list), "Add Product").performClick();
        AddProductActivity add = next(view);
        // Product 104 gets quantity 5, then OK is tapped twice; the product must be kept exactly
        // once.
        find(add, EditText.class, 104).setText("5");
        // A quick double tap on OK keeps the product too.
        add.findViewById(R.id.btn_productList).performClick();
        add.findViewById(R.id.btn_productList).performClick();
        view = next(add);

        LinearLayout lines = view.findViewById(R.id.particular_prescription_product_list);
        PrescriptionProduct line = db.getPrescriptionProducts("local", localPrescriptionId(502)).get(0);
        find(lines, EditText.class, line.getId()).setText("3");
        ((EditText) lines.getChildAt(lines.getChildCount() - 2)).setText("Vitamin C");
        buttonWithText(lines, "Update").performClick();

        // Waits for the new detail, two portal lines under 502 and the second local line marked
        // synced before reading any values.
        waitUntil("the upload", () -> "Vitamin C".equals(portalRow("prescriptions", "id", 502).getString("detail"))
                && rowsOf("prescriptions_products", "prescription_id", 502) == 2
                && db.getPrescriptionProducts("local", localPrescriptionId(502)).get(1).getSyncStatus() == 1);
        // The existing line is updated in place, the added product gets its own line, and the
        // prescriptions table still holds 2 rows, so the change is an update rather than a new
        // prescription.
        assertEquals("3", portalRow("prescriptions_products", "id", 603).getString("quantity"));
        assertEquals("5", portalRow("prescriptions_products", "product_id", 104).getString("quantity"));
        assertEquals(2, portal.table("prescriptions").length());
        assertEquals(PrescriptionListActivity.class.getName(), startedClass(shadowOf(view).getNextStartedActivity()));
    }

    /**
     * Looks only at direct children of the layout and matches any TextView, buttons included, by
     * exact text; throws AssertionError so a missing button fails the test with its text.
     */
    private static View buttonWithText(LinearLayout layout, String text) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("No " + text);
    }

    @Test
    public void aRefreshBringsWhatChangedOnThePortal() throws Exception {
        // A real login through MainActivity, so the first refresh runs as it would on a device.
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.customer_id)).setText("DOC001");
        ((EditText) login.findViewById(R.id.password)).setText("doctor123");
        login.findViewById(R.id.login).performClick();
        // The first refresh brings the account's two prescriptions; the first is still Seen.
        waitUntil("the first refresh", () -> db.getPrescriptions(11).size() == 2);
        assertEquals("Seen", db.getPrescriptions(11).get(0).getPrescriptionStatus());

        // The store completes prescription 502 on the portal after this device's last refresh.
        portalRow("prescriptions", "id", 502).put("completed_by", 22).put("date_modified", "9999-01-01 00:00:00");
        // Both the prescription and its line get a date_modified far past the first refresh, so
        // the next refresh treats them as changed.
        portalRow("prescriptions_products", "id", 603).put("given_quantity", "1").put("date_modified", "9999-01-01 00:00:00");
        // The receiver is invoked directly, the way the scheduled alarm would fire it.
        new AlarmReciever().onReceive(login, new Intent());

        waitUntil("the next refresh", () -> "Complete".equals(db.getPrescriptions(11).get(0).getPrescriptionStatus()));
        // The refresh must update the line's given quantity as well as the status.
        assertEquals("1", db.getPrescriptionProducts("local", localPrescriptionId(502)).get(0).getProductGivenQuantity());
    }

    @Test
    public void theLoginScreenSchedulesTheTenMinuteSync() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) login.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 600000 ms is 10 minutes, the interval the test name states.
        assertEquals(600000L, alarm.getIntervalMs());
        // The alarm's PendingIntent must target AlarmReciever.
        assertEquals(AlarmReciever.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theAlarmUploadsPendingPrescriptions() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        // Offline, the save starts the list without the connection extra, so nothing is uploaded
        // yet.
        online(false);
        PrescriptionActivity form = pickStore(pickProducts(newPrescription("9800000001"), new int[]{103}, "1"), 22);
        form.findViewById(R.id.save_prescription).performClick();
        assertEquals(null, shadowOf(form).getNextStartedActivity().getStringExtra("connection"));

        online(true);
        // Back online, the alarm receiver alone has to send the pending prescription.
        new AlarmReciever().onReceive(RuntimeEnvironment.getApplication(), new Intent());

        waitUntil("the upload", () -> localPrescription("9800000001").getPrescriptionID() != 0);
        // Exactly one portal row with that number: uploaded once, not duplicated.
        assertEquals(1, rowsOf("prescriptions", "mobile_no", "9800000001"));
    }

    @Test
    public void theNetworkComingBackUploadsPrescriptionsAndOrders() throws Exception {
        // Both a prescription and a retailer order are queued offline; one connectivity broadcast
        // must send both.
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        online(false);
        PrescriptionActivity form = pickStore(pickProducts(newPrescription("9800000002"), new int[]{101}, "4"), 21);
        form.findViewById(R.id.save_prescription).performClick();
        RetailerOrder order = new RetailerOrder();
        order.setCreatedBy(31);
        order.setDepotID(31);
        order.setRetailerID(11);
        order.setStatus("pending");
        // The order and its line are written straight into the local database rather than through
        // a screen, so they are still pending when the connection returns.
        int orderId = (int) db.createRetailerOrder(order);
        RetailerOrderProduct line = new RetailerOrderProduct(31, orderId, 102, "Amoxicillin", "3");
        line.setDepotID(31);
        line.setRetailerID(11);
        db.createRetailerOrderProduct(line);

        online(true);
        // Sends the connectivity action to whatever receivers the app has registered for it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // Waits for the prescription's server id and for the order line's sync status to become 1.
        waitUntil("the uploads", () -> localPrescription("9800000002").getPrescriptionID() != 0
                && db.getRetailerOrderProducts("local", orderId).get(0).getSyncStatus() == 1);
        assertEquals(1, rowsOf("prescriptions", "mobile_no", "9800000002"));
        assertEquals("3", portalRow("retailer_order_products", "product_id", 102).getString("quantity"));
        assertEquals("31", portalRow("retailer_orders", "retailer_id", 11).getString("depot_id"));
    }

}
