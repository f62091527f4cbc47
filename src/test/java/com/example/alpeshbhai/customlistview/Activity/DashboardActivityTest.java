/*
 * Robolectric tests of the dashboard. One test signs in a medical store user, checks the name
 * label and clicks every section button in turn, expecting each click to start its own screen. The
 * other signs in a doctor and logs out. It checks that the stored session is cleared and the login
 * screen is started with the expected flags. It then checks that checkLogin does the same once
 * logged out.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.content.Intent;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.Activity.Dashboard.MyOrderToCompany;
import com.example.alpeshbhai.customlistview.Activity.Dashboard.PaymentReports;
import com.example.alpeshbhai.customlistview.Activity.Dashboard.UseFreeBalance;
import com.example.alpeshbhai.customlistview.Activity.Dashboard.WriteForCustomer;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.PortalTestCase;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.SyncAllData;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class DashboardActivityTest extends PortalTestCase {

    @Test
    public void eachButtonOpensItsScreen() {
        loggedInAs("21", "medical_store", "Shree Medical Store", "MED001");
        // setup() runs the activity through create, start and resume, so the listeners set in
        // onCreate are ready to be clicked.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals("Shree Medical Store", ((TextView) dashboard.findViewById(R.id.tvFullName)).getText().toString());

        // Button ids paired with the screen each must start. This table has to list the same pairs
        // as DashboardActivity's openOnClick calls.
        Object[][] buttons = {
                {R.id.write_for_customer, WriteForCustomer.class},
                {R.id.my_order_to_company, MyOrderToCompany.class},
                {R.id.use_free_balance, UseFreeBalance.class},
                {R.id.payment_reports, PaymentReports.class},
                {R.id.online_advice, OnlineAdviceActivity.class},
                {R.id.paper_advise, PaperAdviseActivity.class},
                {R.id.otc, OtcActivity.class},
                {R.id.medical_store_order, MyCreateOrder.class},
                {R.id.khata_book, KhataBookActivity.class},
                {R.id.sync_data, SyncAllData.class},
        };
        for (Object[] button : buttons) {
            dashboard.findViewById((Integer) button[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the screen started by its own click.
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), startedClass(next));
            // SyncAllData downloads from a fixed outside address as it opens, so it is not opened here.
            if (button[1] != SyncAllData.class) {
                // Building each screen from the intent the dashboard produced checks that the
                // screen can be created and resumed from that intent.
                assertNotNull(Robolectric.buildActivity((Class<? extends android.app.Activity>) button[1], next).setup().get());
            }
        }
    }

    @Test
    public void logOutClearsTheSessionAndShowsTheLoginScreen() {
        loggedInAs("11", "doctor", "Dr. Asha Mehta", "DOC001");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        dashboard.findViewById(R.id.logout).performClick();

        // A new SessionManager over the dashboard reads the stored session. This shows that logout
        // changed saved state, not just the dashboard's own instance.
        SessionManager session = new SessionManager(dashboard);
        assertFalse(session.isLoggedIn());
        Intent login = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), startedClass(login));
        // The login screen closes the screens above it and stays out of the back stack.
        int closing = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY;
        // Masking with closing checks that both flags are set while ignoring any other flags on
        // the intent.
        assertEquals(closing, login.getFlags() & closing);

        // Logged out, checkLogin sends the user back to it the same way.
        session.checkLogin();
        Intent again = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), startedClass(again));
        // Only CLEAR_TOP is required of the intent from checkLogin; NO_HISTORY is not asserted for
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
