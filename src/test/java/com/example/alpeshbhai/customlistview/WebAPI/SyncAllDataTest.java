/*
 * Checks the dashboard's Sync data action, which replaces the device's users and products with the
 * portal's full lists. One test changes the portal first and expects the new product and the new
 * name on the device, with the temporary prescription lines cleared. The other makes the portal
 * refuse the download and expects the device's data to stay unchanged.
 */
package com.example.alpeshbhai.customlistview.WebAPI;

import android.widget.EditText;

import com.example.alpeshbhai.customlistview.Activity.DashboardActivity;
import com.example.alpeshbhai.customlistview.Activity.PrescriptionActivity;
import com.example.alpeshbhai.customlistview.Activity.ProductActivity;
import com.example.alpeshbhai.customlistview.Activity.Dashboard.WriteForCustomer;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Model.TempPrescriptionProduct;
import com.example.alpeshbhai.customlistview.PortalTestCase;
import com.example.alpeshbhai.customlistview.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SyncAllDataTest extends PortalTestCase {

    @Test
    public void syncDataReplacesTheDevicesUsersAndProducts() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        SimbanicFunction db = new SimbanicFunction(RuntimeEnvironment.getApplication());
        // Adds a temporary prescription line, so the test can see whether the sync clears it.
        db.createTempPrescriptionProducts(new TempPrescriptionProduct(101, "Paracetamol", "2"));
        // The portal now sells a fifth product, and a doctor has changed his name.
        portal.table("products").put(new JSONObject(portal.table("products").getJSONObject(0).toString())
                .put("id", 105).put("name", "Cetirizine").put("imagename", ""));
        // The second seeded user, whose user id is read back below as 12.
        portal.table("users").getJSONObject(1).put("full_name", "Dr. Ravi K. Patel");

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.sync_data).performClick();
        // The sync_data button starts another screen that runs the download; opening it with
        // next() starts that work.
        next(dashboard);

        // Product 105 exists only in the portal, so its arrival on the device marks the end of the
        // download.
        waitUntil("the download", () -> db.checkProductID(105));
        assertEquals("Cetirizine", db.getProductName(105));
        assertEquals("Dr. Ravi K. Patel", db.getUserName(12));
        assertTrue(db.getAllTempPrescriptionProducts().isEmpty());
        // The users were replaced, not dropped: the device still lists doctors afterwards.
        assertFalse(db.getDoctors().isEmpty());

        // The doctor's product picker lists only display_prescription 1 products.
        WriteForCustomer section = Robolectric.buildActivity(WriteForCustomer.class).setup().get();
        section.findViewById(R.id.create_prescription).performClick();
        PrescriptionActivity form = next(section);
        form.findViewById(R.id.select_product).performClick();
        ProductActivity picker = next(form);
        // The new product is a copy of the first product's row, so it shares that row's
        // prescription display flag. The picker's quantity field for each product takes the
        // product's id as its view id.
        assertNotNull(find(picker, EditText.class, 105));
        assertNotNull(find(picker, EditText.class, 101));
    }

    @Test
    public void aRefusedSyncKeepsTheDevicesData() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        SimbanicFunction db = new SimbanicFunction(RuntimeEnvironment.getApplication());
        db.createTempPrescriptionProducts(new TempPrescriptionProduct(101, "Paracetamol", "2"));
        // The portal no longer knows this user, and refuses the download.
        portalRow("users", "user_id", 11).put("user_id", 99);

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.sync_data).performClick();
        next(dashboard);
        // A refused answer starts no screen, so the test waits until the progress dialog closes.
        waitUntil("the download", () -> !ShadowDialog.getLatestDialog().isShowing());

        assertTrue(db.checkProductID(101));
        assertEquals("Dr. Ravi Patel", db.getUserName(12));
        // The refused sync left the temporary line, the product and the old name in place.
        assertFalse(db.getAllTempPrescriptionProducts().isEmpty());
    }
}
