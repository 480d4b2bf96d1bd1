/*
 * Checks LoginActivity's sign-in: where a successful login leads depending on the driver, which
 * values it stores, and how bad input, no network, a refused login and a non-JSON answer are
 * reported. Field errors show on the TextInputLayouts at once, while network and server problems
 * come as an alert read with alertMessage. submit fills both fields, taps sign in and returns the
 * chosen field's error.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

    @Test
    public void knownDriverWithActiveTripOpensMap() {
        assertEquals(MapActivity.class.getName(), login("busy@example.com").getComponent().getClassName());
        assertEquals("Bob", pref("firstName"));
        assertFalse(pref("loginToken").isEmpty());
        assertEquals("true", pref("isLogin"));
        assertEquals("true", pref("isOnTrip"));
        assertEquals("104", pref("active_orderId"));
        // The first started service is skipped; the second carries the end point in its bundle,
        // whose latitude must match the stored active_toLat.
        shadowOf(app).getNextStartedService();
        LatLng drop = shadowOf(app).getNextStartedService().getBundleExtra("bundle").getParcelable("latlng");
        assertEquals(Double.parseDouble(pref("active_toLat")), drop.latitude, 1e-9);
    }

    @Test
    public void driverWithoutLanguageChoosesOne() {
        Intent next = login("newdriver@example.com");
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("callFromLogin", next.getStringExtra("lang_tag"));
        // Without a language the login is not marked complete; isLogin stays unset until
        // LanguageActivity finishes the flow.
        assertEquals("", pref("isLogin"));
    }

    @Test
    public void formErrorsAndOffline() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(app.getString(R.string.err_msg_email), submit(activity, "", "secret", R.id.input_layout_email));
        assertEquals(app.getString(R.string.err_msg_valid_email), submit(activity, "driver@", "secret", R.id.input_layout_email));
        // A password of one space gives err_msg_password, so a blank password is refused like an
        // empty one.
        assertEquals(app.getString(R.string.err_msg_password), submit(activity, "driver@example.com", " ", R.id.input_layout_password));
        // No dialog yet: the three errors above come from local checks, without any request.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The layout argument does not matter here, since offline is reported as an alert.
        submit(activity, "driver@example.com", "secret", R.id.input_layout_password);
        assertEquals(app.getString(R.string.not_connected), alertMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedLoginAndNonJsonAnswer() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(activity, "driver@example.com", "wrong", R.id.input_layout_password);
        // BackendServer's refusal message is shown as sent.
        assertEquals("Invalid email or password.", alertMessage());
        // withBackendAnswering swaps BackendServer for a server answering <html> to every call, so
        // the login answer cannot be parsed and response_error is shown; the regular server is
        // back after the block.
        withBackendAnswering("<html>", () -> {
            submit(activity, "driver@example.com", "secret", R.id.input_layout_password);
            assertEquals(app.getString(R.string.response_error), alertMessage());
        });
        // Neither failure starts another screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Fills the form, taps sign in and returns the error line of the given field. */
    private static String submit(LoginActivity activity, String email, String password, int layout) {
        ((TextView) activity.findViewById(R.id.input_email)).setText(email);
        ((TextView) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(R.id.btn_signin).performClick();
        CharSequence error = ((TextInputLayout) activity.findViewById(layout)).getError();
        // A field without an error yields null, not an empty string.
        return error == null ? null : error.toString();
    }
}
