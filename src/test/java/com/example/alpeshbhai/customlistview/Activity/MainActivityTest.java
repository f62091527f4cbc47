/*
 * Drives the login screen under Robolectric. Each test builds a MainActivity, fills the form or
 * presets a session, then checks the toast shown, the activity started next, and what the session
 * and local database hold afterwards. A successful login is checked in two phases: first the test
 * waits for the background refresh to fill the session and database, then it advances the main
 * looper clock so the delayed hand-off to the dashboard fires. Tests with a saved session never
 * touch the form. The last test checks the connection detector against a Wi-Fi-only network set on
 * the shadow ConnectivityManager.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.PortalTestCase;
import com.example.alpeshbhai.customlistview.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends PortalTestCase {

    /**
     * Builds and resumes a fresh login screen, types both fields and taps login, then returns at
     * once; anything the click starts off the main thread is still pending, so callers wait for
     * its effects themselves.
     */
    private MainActivity login(String customerId, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.customer_id)).setText(customerId);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void loginWithTheRightPasswordStoresTheSessionRefreshesAndOpensTheDashboard() throws Exception {
        MainActivity activity = login("DOC001", "doctor123");
        final SessionManager session = new SessionManager(activity);
        final SimbanicFunction db = new SimbanicFunction(activity);
        // Waits for three signs of a finished refresh: the session flag, product 104, and exactly
        // two depots. Checking only the session could read the database before it is filled.
        waitUntil("the refresh", () -> session.isLoggedIn() && db.checkProductID(104) && db.getDepots().size() == 2);

        assertEquals("11", session.getUserID());
        assertEquals("Dr. Asha Mehta", session.getUserName());
        assertTrue(session.isDoctor());
        assertTrue(db.checkUserID(21));
        assertEquals("Paracetamol", db.getProductName(101));
        assertFalse(session.getSyncDatetime().startsWith("0000"));

        // Moves the main looper clock 4.5 seconds ahead so that a delayed start of the dashboard,
        // posted after the refresh, runs before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), startedClass(next));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginWithAWrongPasswordShowsThePortalsMessage() throws Exception {
        MainActivity activity = login("DOC001", "wrong");
        // Any toast ends the wait, and the exact text is checked on the next line.
        waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Invalid customer id or password", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(activity).isLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginWithAnEmptyFieldAsksForBoth() {
        // A password of only spaces counts as empty; the toast is asserted with no wait, so the
        // check happens on the click itself.
        MainActivity activity = login("DOC001", "   ");

        assertEquals("Please Complete All Fields.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSavedSessionGoesStraightToTheDashboard() {
        // With a session already saved, only building the screen is needed; no field is filled and
        // nothing is clicked.
        loggedInAs("21", "medical_store", "Shree Medical Store", "MED001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(DashboardActivity.class.getName(), startedClass(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void aSavedSessionClosesTheLoginScreenBehindTheDashboard() {
        loggedInAs("21", "medical_store", "Shree Medical Store", "MED001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Back from the dashboard then leaves the app, not a login form with no working button.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWifiOnlyDeviceCountsAsConnected() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Mobile is removed and Wi-Fi alone is reported as connected, so the detector must pass on
        // Wi-Fi without needing a mobile network.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        assertTrue(new ConnectionDetector(app).isConnectionToInternet());
    }
}
