/*
 * Drives the retailer's ordering screens end to end under Robolectric, against the portal server
 * that PortalTestCase restores from its data file before every test. Each test signs in a seeded
 * user, which runs the app's refresh, then clicks through the screens and opens each started
 * intent with next(). Orders are checked first in the local database through SimbanicFunction and
 * then, once the background upload has marked a line synced, in the portal's own tables. The tests
 * also cover the save checks and their toasts, adding a product to an order that already exists,
 * and receiving a depot's invoice with its totals.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.Activity.Dashboard.MyOrderToCompany;
import com.example.alpeshbhai.customlistview.Activity.Order.CreateOrder;
import com.example.alpeshbhai.customlistview.Activity.Order.OrderDetailView;
import com.example.alpeshbhai.customlistview.Activity.Order.OrderListView;
import com.example.alpeshbhai.customlistview.Activity.PendingInvoices.CustomerInvoiceViewActivity;
import com.example.alpeshbhai.customlistview.Activity.PendingInvoices.PendingInvoiceActivity;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Model.RetailerOrder;
import com.example.alpeshbhai.customlistview.Model.RetailerOrderProduct;
import com.example.alpeshbhai.customlistview.PortalTestCase;
import com.example.alpeshbhai.customlistview.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends PortalTestCase {

    /**
     * Built on the same test application the screens run in, so its queries read the orders and
     * lines those screens saved.
     */
    private final SimbanicFunction db = new SimbanicFunction(RuntimeEnvironment.getApplication());

    /** Create order, then Select product: quantities for Paracetamol and Amoxicillin, submit. */
    private CreateOrder orderWithTwoProducts(Activity section, String paracetamol) throws Exception {
        // The section is whichever dashboard screen carries the create_order button; the doctor
        // tests pass MyOrderToCompany and the medical store test passes MyCreateOrder.
        section.findViewById(R.id.create_order).performClick();
        CreateOrder order = next(section);
        order.findViewById(R.id.select_product).performClick();
        SelectProduct products = next(order);
        // Runs the work queued on the main thread, so the product rows and their pictures are in
        // place before any view is searched.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = find(products, ImageView.class, R.id.product_image);
        // Proves the picture came back as a decoded bitmap rather than staying empty; the portal
        // answers a known image name with its one placeholder PNG and any other name with 404 and
        // no body.
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Each quantity field takes its product's id as its view id, and find() filters by type so
        // that other views sharing that id are skipped.
        find(products, EditText.class, 101).setText(paracetamol);
        find(products, EditText.class, 102).setText("2");
        // Submitting starts CreateOrder again with the chosen products listed, and that screen is
        // what the helper returns.
        products.findViewById(R.id.btn_product_submit).performClick();
        return next(products);
    }

    /**
     * Until a position is set the spinner stays at 0, and saving from there gives "Please Select
     * Depot". The helper then idles the main looper, because Android delivers the item-selected
     * callback later through the main thread rather than inside setSelection.
     */
    private static void chooseDepot(CreateOrder order, int position) {
        ((Spinner) order.findViewById(R.id.select_depot)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null when the retailer has no local order, which the tests use to prove that a refused save
     * wrote nothing; otherwise the first order the database returns.
     */
    private RetailerOrder savedOrder(int retailerId) {
        List<RetailerOrder> orders = db.getRetailerOrders(retailerId);
        return orders.isEmpty() ? null : orders.get(0);
    }

    /**
     * Expects position 1 of the depot spinner to be depot 31, and every order passed in to hold
     * exactly two product lines.
     */
    private void saveAndUpload(CreateOrder order, int retailerId) throws Exception {
        order.findViewById(R.id.btn_save_order).performClick();
        RetailerOrder saved = savedOrder(retailerId);
        assertEquals("pending", saved.getStatus());
        assertEquals(31, saved.getDepotID());
        assertEquals(2, db.getRetailerOrderProducts("local", saved.getId()).size());
        // The save starts the order list with the connection extra set to online. The upload is
        // awaited only after that list screen has been built from the intent.
        Intent list = shadowOf(order).getNextStartedActivity();
        assertEquals("online", list.getStringExtra("connection"));
        Robolectric.buildActivity(OrderListView.class, list).setup();

        // The second of the two lines is the last one to upload, so its sync status of 1 means
        // both lines have gone.
        waitUntil("the upload", () -> db.getRetailerOrderProducts("local", saved.getId()).get(1).getSyncStatus() == 1);
        // The portal's id for the order, kept locally from the upload's answer, in which the
        // portal pairs each local_id with the id it assigned.
        int serverId = savedOrder(retailerId).getRetailerOrderID();
        JSONObject kept = portalRow("retailer_orders", "id", serverId);
        // The portal copies fields as the app sent them in the form, so they are compared here as
        // text.
        assertEquals(String.valueOf(retailerId), kept.getString("retailer_id"));
        assertEquals("31", kept.getString("depot_id"));
        // The data file seeds two order lines, so a table that is two longer means the portal
        // received each product once.
        assertEquals(2, portal.table("retailer_order_products").length() - 2);
    }

    @Test
    public void orderProductsFromADepot() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        CreateOrder order = orderWithTwoProducts(Robolectric.buildActivity(MyOrderToCompany.class).setup().get(), "3");
        // The total counts each line as a whole number: 36 + 1.8 gives 37, and 96 + 11.52 gives
        // 107, which makes 144.
        chooseDepot(order, 1);
        // 3 x 12 + 5% and 2 x 48 + 12%, in whole numbers as the screen adds them.
        assertEquals("Total: 144", text(order, R.id.order_total));
        saveAndUpload(order, 11);
    }

    @Test
    public void anOrderNeedsADepotAndQuantities() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        CreateOrder order = orderWithTwoProducts(Robolectric.buildActivity(MyOrderToCompany.class).setup().get(), "0");

        // Both the depot and a quantity are wrong at this point, and the depot toast comes first,
        // so the depot is checked before the quantities.
        order.findViewById(R.id.btn_save_order).performClick();
        assertEquals("Please Select Depot", ShadowToast.getTextOfLatestToast());
        chooseDepot(order, 1);
        order.findViewById(R.id.btn_save_order).performClick();
        assertEquals("Please Enter 1 Minimum Quantity.", ShadowToast.getTextOfLatestToast());
        // Neither refused save left an order in the local database.
        assertEquals(null, savedOrder(11));
    }

    @Test
    public void aClearedOrZeroQuantityIsAskedFor() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        CreateOrder order = orderWithTwoProducts(Robolectric.buildActivity(MyOrderToCompany.class).setup().get(), "3");
        chooseDepot(order, 1);
        LinearLayout lines = order.findViewById(R.id.selected_product);
        // Each line is a name, a quantity and a Delete button; Paracetamol's is the second.
        ((EditText) lines.getChildAt(4)).setText("");
        // The click starts a new CreateOrder, opened below with next(). That screen starts without
        // a depot, so one is chosen again before its total is read.
        lines.getChildAt(6).performClick();

        CreateOrder updated = next(order);
        chooseDepot(updated, 1);
        // Only the Amoxicillin is left in the total, 2 x 48 + 12%.
        assertEquals("Total: 107", text(updated, R.id.order_total));
        updated.findViewById(R.id.btn_save_order).performClick();
        assertEquals("Please Enter 1 Minimum Quantity.", ShadowToast.getTextOfLatestToast());
        // The next save should show the same text as the last toast, so clearing the record is the
        // only way to prove the second save showed its own toast.
        ShadowToast.reset();
        ((EditText) ((LinearLayout) updated.findViewById(R.id.selected_product)).getChildAt(4)).setText("00");
        // A quantity of "00" counts as zero, and it is refused in the same way as a cleared field.
        updated.findViewById(R.id.btn_save_order).performClick();
        assertEquals("Please Enter 1 Minimum Quantity.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, savedOrder(11));
    }

    @Test
    public void aMedicalStoreOrdersTheSameWay() throws Exception {
        signedIn("22", "medical_store", "Jalaram Chemists", "MED002");
        CreateOrder order = orderWithTwoProducts(Robolectric.buildActivity(MyCreateOrder.class).setup().get(), "1");
        chooseDepot(order, 1);
        saveAndUpload(order, 22);
    }

    @Test
    public void seeAnOrderAndAddAProductToIt() throws Exception {
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        MyOrderToCompany section = Robolectric.buildActivity(MyOrderToCompany.class).setup().get();
        section.findViewById(R.id.order_list).performClick();
        OrderListView list = next(section);
        ListView rows = list.findViewById(R.id.order_list_view);
        // Builds the first row directly from the adapter, so its text can be read without laying
        // out the list; the same view is then clicked as position 0.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("901", text(first, R.id.order_id));
        assertEquals("Rajkot Pharma Depot", text(first, R.id.depot_name));
        assertEquals("10-12-2026 11:00:00", text(first, R.id.order_date));
        assertEquals("pending", text(first, R.id.order_status));
        assertEquals("565", text(first, R.id.order_total));

        rows.performItemClick(first, 0, 0);
        OrderDetailView detail = next(list);
        LinearLayout products = detail.findViewById(R.id.order_products);
        // Joins the first two product lines so that one check can span both; the joined text is
        // also the failure message.
        String lines = ((TextView) products.getChildAt(0)).getText() + "\n" + ((TextView) products.getChildAt(1)).getText();
        assertTrue(lines, lines.contains("Paracetamol 10 Tablet\nQty: 20"));
        View add = ((LinearLayout) detail.findViewById(R.id.selected_product)).getChildAt(0);
        // The first child of the detail screen's selected_product layout opens the product picker
        // for this order.
        add.performClick();
        AddProductActivity pick = next(detail);
        // Product 104 is ordered with a quantity of 6.
        find(pick, EditText.class, 104).setText("6");
        pick.findViewById(R.id.btn_productList).performClick();
        detail = next(pick);
        LinearLayout picked = detail.findViewById(R.id.selected_product);
        assertTrue(((TextView) picked.getChildAt(0)).getText().toString().contains("Qty: 6"));
        // Saves the added line locally under the order and starts its upload, after which the
        // screen moves on to the order list, as the last assertion checks.
        picked.getChildAt(2).performClick();

        int local = savedOrder(21).getId();
        List<RetailerOrderProduct> saved = db.getRetailerOrderProducts("local", local);
        // The order's two seeded lines come first, and the new line third, filed under the
        // portal's order id 901 rather than the local id.
        assertEquals(3, saved.size());
        assertEquals(901, saved.get(2).getRetailerOrderID());
        waitUntil("the upload", () -> db.getRetailerOrderProducts("local", local).get(2).getSyncStatus() == 1);
        JSONObject uploaded = portalRow("retailer_order_products", "product_id", 104);
        assertEquals("901", uploaded.getString("retailer_order_id"));
        assertEquals("6", uploaded.getString("quantity"));
        // The portal keeps the price exactly as the app sent it, and takes the VAT for a new line
        // from the product's own row.
        assertEquals("30", uploaded.getString("price"));
        assertEquals(OrderListView.class.getName(), startedClass(shadowOf(detail).getNextStartedActivity()));
    }

    @Test
    public void aRetailerOfAnotherTypeAddsAProductToAnOrder() throws Exception {
        // The portal lists this retailer as a distributor, neither a doctor nor a medical store.
        portalRow("users", "user_id", 21).put("customer_type", "distributor");
        signedIn("21", "distributor", "Shree Medical Store", "MED001");
        MyOrderToCompany section = Robolectric.buildActivity(MyOrderToCompany.class).setup().get();
        section.findViewById(R.id.order_list).performClick();
        OrderListView list = next(section);
        ListView rows = list.findViewById(R.id.order_list_view);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        OrderDetailView detail = next(list);
        ((LinearLayout) detail.findViewById(R.id.selected_product)).getChildAt(0).performClick();

        AddProductActivity pick = next(detail);
        // Each offered product takes two children of the list, so this asserts that four products
        // are offered to a distributor.
        assertEquals(4, ((LinearLayout) pick.findViewById(R.id.product_list)).getChildCount() / 2);
        find(pick, EditText.class, 104).setText("6");
        pick.findViewById(R.id.btn_productList).performClick();
        // Cast to Activity because the type of the screen that comes next is not named here; only
        // its selected_product layout is read.
        LinearLayout picked = ((Activity) next(pick)).findViewById(R.id.selected_product);
        assertTrue(((TextView) picked.getChildAt(0)).getText().toString().contains("Qty: 6"));
    }

    @Test
    public void receiveADepotsInvoice() throws Exception {
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        MyOrderToCompany section = Robolectric.buildActivity(MyOrderToCompany.class).setup().get();
        section.findViewById(R.id.pending_invoices).performClick();
        PendingInvoiceActivity pending = next(section);
        ListView rows = pending.findViewById(R.id.pending_invoice_list);
        // The pending invoices load in the background, so the list has no adapter until their
        // answer has arrived.
        waitUntil("the invoices", () -> rows.getAdapter() != null);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("1001", text(first, R.id.prescription_id));
        assertEquals("Rajkot Pharma Depot", text(first, R.id.full_name));
        // The invoice rows reuse the prescription row's ids: the id field shows the invoice
        // number, the name field the depot, and the code field the total, which the portal formats
        // to two decimals.
        assertEquals("543.20", text(first, R.id.prescription_code));

        rows.performItemClick(first, 0, 0);
        CustomerInvoiceViewActivity invoice = next(pending);
        ListView lines = invoice.findViewById(R.id.invoice_products_list);
        waitUntil("the lines", () -> lines.getAdapter() != null);
        // The last row of the invoice lines holds the total; only its start is compared, because
        // the screen may format it differently from the portal.
        View total = lines.getAdapter().getView(lines.getAdapter().getCount() - 1, null, lines);
        assertTrue(text(total, R.id.product_total).startsWith("543.2"));
        // Only the first line of the quantity text is compared.
        assertEquals("4", text(lines.getAdapter().getView(2, null, lines), R.id.product_qty).split("\n")[0].trim());

        invoice.findViewById(R.id.received_stock).performClick();
        // The confirmation screen starts another screen only after the portal has answered, so
        // this waits on that start.
        waitUntil("the confirmation", () -> shadowOf(invoice).peekNextStartedActivity() != null);
        assertEquals("Confirmed", portalRow("retailer_invoices", "id", 1001).getString("status"));
        // The portal stamps each line with its current time in yyyy-MM-dd form, so a stamp that
        // has been set begins with the century.
        assertTrue(portalRow("retailer_invoice_products", "id", 1102).getString("date_confirm").startsWith("20"));
        // Confirming the invoice also completes its linked order, and the device's copy of that
        // order shows Complete as well.
        assertEquals("Complete", savedOrder(21).getStatus());

        ListView after = ((Activity) next(invoice)).findViewById(R.id.pending_invoice_list);
        waitUntil("the list", () -> after.getAdapter() != null);
        // The reloaded list is empty, because the portal now gives the invoice as Confirmed and
        // the list asks only for Pending ones.
        assertEquals(0, after.getAdapter().getCount());
    }

    @Test
    public void anInvoiceLinePricedWithPaiseIsTotalled() throws Exception {
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        // Changed after the sign-in, which still works because the invoice screens fetch their
        // lines from the portal when they open. The portal parses prices as doubles, so the paise
        // count in both the list total and the line tax.
        portalRow("retailer_invoice_products", "id", 1101).put("price", "12.50");
        MyOrderToCompany section = Robolectric.buildActivity(MyOrderToCompany.class).setup().get();
        section.findViewById(R.id.pending_invoices).performClick();
        PendingInvoiceActivity pending = next(section);
        ListView rows = pending.findViewById(R.id.pending_invoice_list);
        waitUntil("the invoices", () -> rows.getAdapter() != null);
        View first = rows.getAdapter().getView(0, null, rows);
        rows.performItemClick(first, 0, 0);

        CustomerInvoiceViewActivity invoice = next(pending);
        ListView lines = invoice.findViewById(R.id.invoice_products_list);
        waitUntil("the lines", () -> lines.getAdapter() != null);
        View total = lines.getAdapter().getView(lines.getAdapter().getCount() - 1, null, lines);
        // 20 x 12.50 and 4 x 65, each with its VAT.
        assertTrue(text(total, R.id.product_total), text(total, R.id.product_total).startsWith("553.7"));
    }
}
