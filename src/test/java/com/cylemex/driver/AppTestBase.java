package com.cylemex.driver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cylemex.driver.utils.Pref;
import com.cylemex.stubs.BackendServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs the tests against the backend and location stand-ins of stubs/, reseeded before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @BeforeClass
    public static void startServers() {
        BackendServer.start();
    }

    @Before
    public void resetState() {
        app = RuntimeEnvironment.getApplication();
        BackendServer.reset();
    }

    /** Idles the main looper, where AsyncHttpClient answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity started by the app, waiting for it if it comes from an answer. */
    protected Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in through LoginActivity and LoginProcess, as the driver does; returns the next screen. */
    protected Intent login(String email) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.input_email)).setText(email);
        ((TextView) activity.findViewById(R.id.input_password)).setText("secret");
        activity.findViewById(R.id.btn_signin).performClick();
        return nextStarted();
    }

    protected String pref(String key) {
        return Pref.getValue(app, key, "");
    }

    /** The text of the alert dialog shown last, once one is up. */
    protected String alertMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.tvMessage);
        assertNotNull(message);
        return message.getText().toString();
    }

    /** Runs the action while the backend's port answers every call with this body instead. */
    protected static void withBackendAnswering(String body, Runnable action) throws IOException {
        BackendServer.stop();
        HttpServer raw = HttpServer.create(new InetSocketAddress("localhost", BackendServer.PORT), 0);
        raw.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        raw.start();
        try {
            action.run();
        } finally {
            raw.stop(0);
            BackendServer.start();
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
