/*
 * Exercises the free-balance screens under Robolectric against the portal tables: creating an
 * order, editing a store's pending order and confirming receipt of an invoice. fbOrder walks from
 * the UseFreeBalance section through product picking to a filled CreateFbOrder and waits until the
 * balance text ends in a digit. openFirst waits for a list the screen fetches, clicks its first
 * row and returns the screen that opens. Spinner selections are followed by idling the main looper
 * so their listeners run before a save is tapped. Saves and updates are awaited by polling until
 * the screen starts its next activity.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.example.alpeshbhai.customlistview.Activity.Dashboard.UseFreeBalance;
import com.example.alpeshbhai.customlistview.Activity.FreeBalance.FbInvoiceList;
import com.example.alpeshbhai.customlistview.Activity.FreeBalance.FbInvoiceView;
import com.example.alpeshbhai.customlistview.Activity.FreeBalance.FbOrderList;
import com.example.alpeshbhai.customlistview.Activity.FreeBalance.FbOrderView;
import com.example.alpeshbhai.customlistview.PortalTestCase;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.APIFb;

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

public class FreeBalanceTest extends PortalTestCase {

    /** Create FB order, Select product: the quantities typed for Paracetamol and Cough Syrup, OK. */
    private CreateFbOrder fbOrder(String paracetamol) throws Exception {
        // Starts from the section screen so the order form is reached as a user would reach it.
        UseFreeBalance section = Robolectric.buildActivity(UseFreeBalance.class).setup().get();
        section.findViewById(R.id.create_fb_order).performClick();
        CreateFbOrder order = next(section);
        order.findViewById(R.id.select_product).performClick();
        ProductActivity products = next(order);
        // Product 101 gets the quantity passed in, product 103 always 1.
        find(products, EditText.class, 101).setText(paracetamol);
        find(products, EditText.class, 103).setText("1");
        products.findViewById(R.id.btn_productList).performClick();
        CreateFbOrder filled = next(products);
        // The pattern matches only once the text ends in a digit.
        waitUntil("the balance", () -> text(filled, R.id.total_balance).matches(".*\\d"));
        return filled;
    }

    /** Opens the first row of a list that the screen fetches from the portal. */
    private static <T extends Activity> T openFirst(Activity list, int listId) throws Exception {
        ListView rows = list.findViewById(listId);
        // The adapter stays null until the fetch completes, so clicking earlier would fail.
        waitUntil("the list", () -> rows.getAdapter() != null);
        // A real row view is built first so performItemClick has a view to pass, at position 0
        // with id 0.
        View first = rows.getAdapter().getView(0, null, rows);
        rows.performItemClick(first, 0, 0);
        return next(list);
    }

    @Test
    public void orderAgainstMyFreeBalance() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        CreateFbOrder order = fbOrder("2");
        // The text is passed as the assertion message so a failure shows what was actually
        // displayed.
        assertTrue(text(order, R.id.total_balance), text(order, R.id.total_balance).endsWith("4520"));
        ((Spinner) order.findViewById(R.id.select_depot)).setSelection(2);
        // Idling the main looper lets the spinner's selection reach the screen before save is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();

        order.findViewById(R.id.save_fb).performClick();
        // The save runs in the background, so the test waits until the screen starts its next
        // activity.
        waitUntil("the save", () -> shadowOf(order).peekNextStartedActivity() != null);
        assertEquals(FbOrderList.class.getName(), startedClass(shadowOf(order).getNextStartedActivity()));
        JSONArray orders = portal.table("fb_orders");
        // The order just created is the last row of the table.
        JSONObject created = orders.getJSONObject(orders.length() - 1);
        assertEquals("Pending", created.getString("status"));
        // Spinner position 2 must be saved as depot 32.
        assertEquals("32", created.getString("depot_id"));
        assertEquals("2", portalRow("fb_orders_products", "product_id", 101).getString("quantity"));
        // The balance left drops by the order's value, 2 x 12 + 1 x 65.
        assertTrue(text(fbOrder("1"), R.id.total_balance).endsWith("4431"));
    }

    @Test
    public void theTotalBalanceIsTheOneThePortalHolds() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");

        assertEquals("4520", new APIFb(RuntimeEnvironment.getApplication()).getTotalBalance());
    }

    @Test
    public void anFbOrderNeedsADepotAndQuantities() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        // A quantity of 0 is picked, so after the depot check passes the quantity check still
        // fails.
        CreateFbOrder order = fbOrder("0");

        order.findViewById(R.id.save_fb).performClick();
        // With no depot chosen, the depot check comes first.
        assertEquals("Please Select Depot", ShadowToast.getTextOfLatestToast());
        ((Spinner) order.findViewById(R.id.select_depot)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        order.findViewById(R.id.save_fb).performClick();
        assertEquals("Please Enter 1 Minimum Quantity.", ShadowToast.getTextOfLatestToast());
        // Still 2 orders, the count the portal starts with, so neither refused save reached it.
        assertEquals(2, portal.table("fb_orders").length());
    }

    @Test
    public void aClearedFbQuantityIsAskedForAndATypedOneIsSent() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        CreateFbOrder order = fbOrder("2");
        ((Spinner) order.findViewById(R.id.select_depot)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout lines = order.findViewById(R.id.selected_product);
        // Each line is a name, a quantity and a Delete button; Paracetamol's is the second.
        ((EditText) lines.getChildAt(4)).setText("");
        // The click on child 6 reopens the form, which next returns as updated.
        lines.getChildAt(6).performClick();

        CreateFbOrder updated = next(order);
        // Idling lets the reopened form compute its total before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the Cough Syrup is left in the total, 1 x 65.
        assertEquals("Total: 65", text(updated, R.id.order_total));
        updated.findViewById(R.id.save_fb).performClick();
        // The empty quantity that survived the update is refused at save time, and no order is
        // sent.
        assertEquals("Please Enter 1 Minimum Quantity.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, portal.table("fb_orders").length());

        // Typed after the last Update, and sent as typed.
        ((EditText) ((LinearLayout) updated.findViewById(R.id.selected_product)).getChildAt(4)).setText("3");
        updated.findViewById(R.id.save_fb).performClick();
        waitUntil("the save", () -> shadowOf(updated).peekNextStartedActivity() != null);
        // The portal receives 3 exactly as typed, though it was typed after the last update.
        assertEquals("3", portalRow("fb_orders_products", "product_id", 101).getString("quantity"));
    }

    /** FB orders, the medical store's pending order, with its lines loaded. */
    private FbOrderView pendingFbOrder() throws Exception {
        // Signs in as store 21, opens its FB order list and then the first order.
        signedIn("21", "medical_store", "Shree Medical Store", "MED001");
        UseFreeBalance section = Robolectric.buildActivity(UseFreeBalance.class).setup().get();
        section.findViewById(R.id.fb_order_list).performClick();
        FbOrderView view = openFirst(next(section), R.id.fb_orders_list);
        // Lines load separately from the order, so this waits until product 103's quantity field
        // exists.
        waitUntil("the lines", () -> find(view, EditText.class, 103) != null);
        return view;
    }

    @Test
    public void seeAndChangeAPendingFbOrder() throws Exception {
        FbOrderView view = pendingFbOrder();
        // 4 x 65 with 12% VAT.
        assertEquals("Total: 291.2", text(view, R.id.order_total));

        find(view, EditText.class, 103).setText("6");
        view.findViewById(R.id.update_order).performClick();
        waitUntil("the update", () -> shadowOf(view).peekNextStartedActivity() != null);
        assertEquals("6", portalRow("fb_orders_products", "id", 1161).getString("quantity"));
        assertEquals(FbOrderList.class.getName(), startedClass(shadowOf(view).getNextStartedActivity()));
    }

    @Test
    public void aClearedQuantityOfAPendingFbOrderIsSentAsZero() throws Exception {
        FbOrderView view = pendingFbOrder();

        find(view, EditText.class, 103).setText("");
        view.findViewById(R.id.update_order).performClick();
        // The total recomputes to 0.0 as soon as update is tapped, before the upload finishes.
        assertEquals("Total: 0.0", text(view, R.id.order_total));
        waitUntil("the update", () -> shadowOf(view).peekNextStartedActivity() != null);
        // The empty field is sent as "0".
        assertEquals("0", portalRow("fb_orders_products", "id", 1161).getString("quantity"));
    }

    @Test
    public void receiveAnFbInvoice() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        UseFreeBalance section = Robolectric.buildActivity(UseFreeBalance.class).setup().get();
        section.findViewById(R.id.fb_invoice_list).performClick();
        FbInvoiceView view = openFirst(next(section), R.id.fb_invoices_list);
        // The header shows the depot name before the lines arrive; the lines are awaited
        // separately.
        assertTrue(text(view, R.id.depot_name).endsWith("Ahmedabad Pharma Depot"));
        waitUntil("the lines", () -> find(view, EditText.class, 102) != null);
        assertTrue(text(view, R.id.invoice_total), text(view, R.id.invoice_total).contains("537.6"));

        view.findViewById(R.id.received_stock).performClick();
        waitUntil("the confirmation", () -> shadowOf(view).peekNextStartedActivity() != null);
        // Receiving stock marks invoice 1201 as Received and returns to the invoice list.
        assertEquals("Received", portalRow("fb_invoices", "id", 1201).getString("status"));
        assertEquals(FbInvoiceList.class.getName(), startedClass(shadowOf(view).getNextStartedActivity()));
    }

    @Test
    public void offlineTheFreeBalanceButtonsAskForAConnection() throws Exception {
        signedIn("11", "doctor", "Dr. Asha Mehta", "DOC001");
        online(false);
        UseFreeBalance section = Robolectric.buildActivity(UseFreeBalance.class).setup().get();
        for (int button : new int[]{R.id.create_fb_order, R.id.fb_order_list, R.id.fb_invoice_list}) {
            // Cleared before each click so an earlier toast cannot satisfy the assertion.
            ShadowToast.reset();
            section.findViewById(button).performClick();
            assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
            // No screen may start while offline.
            assertNull(shadowOf(section).getNextStartedActivity());
        }
    }
}
