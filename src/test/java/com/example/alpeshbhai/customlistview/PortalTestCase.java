package com.example.alpeshbhai.customlistview;

import android.content.Intent;
import android.os.Looper;

import com.example.alpeshbhai.customlistview.Helper.SessionManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import portal.PortalServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the portal stand-in, started once on a free port and reset to its data
 * file before every test. The app reaches it through the "portal.url" property, which must be set
 * before the app's Constant class is first loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestCase {

    protected static PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        if (portal == null) {
            portal = new PortalServer(0);
            System.setProperty("portal.url", portal.url());
        } else {
            portal.reset();
        }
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

    protected static String startedClass(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
