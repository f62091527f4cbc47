package com.example.alpeshbhai.customlistview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.WebAPI.APIRefresh;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.concurrent.Callable;

import portal.PortalServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the portal stand-in, started once on a free port and reset to its data
 * file before every test. The app reaches it through the "portal.url" and "sync.url" properties,
 * set here as this class loads, before any test field can load the app's Constant class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestCase {

    protected static final PortalServer portal;

    static {
        try {
            portal = new PortalServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("portal.url", portal.url());
        System.setProperty("sync.url", portal.url() + "api/users_products");
    }

    @Before
    public void resetPortal() throws Exception {
        portal.reset();
    }

    /** Runs main-looper work until the background work the app started has come back. */
    protected static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    /** A session as the login screen leaves it, for the seeded user with this user id. */
    protected static SessionManager loggedInAs(String userId, String customerType, String fullName, String customerId) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createLoginSession(userId, customerType, fullName, customerId, "0", "1");
        return session;
    }

    /** A session as above, with the portal's data brought in by the refresh that follows a login. */
    protected static SessionManager signedIn(String userId, String customerType, String fullName, String customerId)
            throws Exception {
        final SessionManager session = loggedInAs(userId, customerType, fullName, customerId);
        new APIRefresh(RuntimeEnvironment.getApplication()).getPrescriptions();
        waitUntil("the refresh", () -> !session.getSyncDatetime().startsWith("0000"));
        return session;
    }

    /** Opens the screen the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(startedClass(intent));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The view of a type with an id, where views of other types share the id. */
    protected static <T extends View> T find(View root, Class<T> type, int id) {
        if (type.isInstance(root) && root.getId() == id) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static <T extends View> T find(Activity activity, Class<T> type, int id) {
        return find(activity.getWindow().getDecorView(), type, id);
    }

    /** The first row of one of the stand-in's tables whose field has the value, or null. */
    protected static JSONObject portalRow(String table, String field, Object value) throws Exception {
        JSONArray rows = portal.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(field).equals(String.valueOf(value))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Switches the device's network off, or back on as Wi-Fi. */
    protected static void online(boolean connected) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)
                : null);
    }

    protected static String startedClass(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
