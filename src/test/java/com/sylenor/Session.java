/*
 * Shares one stub server across tests and examples through the static server field. signIn starts
 * the server on first use, serverDown stops it and clears the field, and the next signIn starts a
 * fresh one on a new port. home, open and follow move between activities by reading the intent the
 * last click started and building that activity with Robolectric, since under Robolectric
 * startActivity only records the intent.
 */
package com.sylenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylenor.Util.WebserviceCall;
import com.sylenor.stubs.RechargeServer;
import com.sylenor.stubs.SignIn;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test and example helper: the stub server on a free port, sign-in, and moving between screens. */
public final class Session {
    static RechargeServer server;

    private Session() {
    }

    /** Starts the stub server once, points the service address at it and signs agentId in. */
    public static void signIn(String agentId) throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, which is read back through server.port().
            server = RechargeServer.start(0);
        }
        String url = "http://localhost:" + server.port() + "/";
        // WebserviceCall reads this property on every call, so it is set again here each time,
        // because a restarted server has a new port.
        System.setProperty(WebserviceCall.ADDRESS_PROPERTY, url + "service/");
        SignIn.signIn(RuntimeEnvironment.getApplication(), url, agentId);
    }

    /** Stops the stub server, as when it can't be reached; the next sign-in starts a new one. */
    static void serverDown() {
        server.stop();
        server = null;
    }

    /** Signs agentId in and starts the home screen. */
    public static MainActivity home(String agentId) throws IOException {
        signIn(agentId);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the replies from the stub have come back and condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 rounds of 20 ms, about ten seconds, before failing. Each round first
        // runs the main looper, so posted callbacks can change what condition sees.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Clicks viewId on from and brings up the activity of class type that the click starts. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        return follow(from, type);
    }

    /** Brings up the activity of class type that from started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the click started a different activity; if the click started nothing, intent
        // is null and this line throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
