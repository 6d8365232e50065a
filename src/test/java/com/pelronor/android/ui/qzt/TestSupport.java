package com.pelronor.android.ui.qzt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.AccountMethods;
import server.StandInServer;

/** What the tests share: the stand-in server, and waiting for the app's answers to arrive. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in server (once) and points the app at it. */
    public static StandInServer server() {
        return StandInServer.start();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Creates the user on the stand-in (a user of that name already there is replaced) and logs in
     * through LoginActivity as a user does, so that Config's session fields are the ones
     * LoginActivity sets. columns: more columns of the user row, as key/value pairs, e.g.
     * signIn("ann", "123456", "aac001", "7", "yae094", "1") or "identity", "3" for an auditor (the
     * columns are listed in /work/tools/TABLES.md, issue 4). Gives the user row.
     */
    public static Map<String, Object> signIn(String name, String password, String... columns) {
        Map<String, Object> more = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < columns.length; i += 2) {
            more.put(columns[i], columns[i + 1]);
        }
        return signIn(name, password, more);
    }

    /** As signIn(name, password, key, value, ...), with the more columns in a map. */
    public static Map<String, Object> signIn(String name, String password, Map<String, ?> columns) {
        StandInServer s = server();
        Map<String, Object> user;
        synchronized (s.store()) {
            user = AccountMethods.addUser(s.store(), name, password);
            user.putAll(columns);
        }
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.login_et_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_et_userpass)).setText(password);
        login.findViewById(R.id.login_btn_submit).performClick();
        idleUntil(login::isFinishing);
        controller.pause().stop().destroy();
        return user;
    }
}
