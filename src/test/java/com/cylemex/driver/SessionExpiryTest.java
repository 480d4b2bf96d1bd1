/*
 * Stores a stale login token with a trip in progress, then changes the language on the language
 * screen, opened as from the drawer. The app shows the session-expired alert, and its OK button
 * opens login. Trip and login preferences are cleared by then.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;

import com.cylemex.driver.utils.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SessionExpiryTest extends AppTestBase {

    @Test
    public void staleTokenEndsTheSession() {
        Pref.setValue(app, "isLogin", "true");
        Pref.setValue(app, "loginToken", "stale");
        Pref.setValue(app, "isOnTrip", "true");
        Pref.setValue(app, "active_orderId", "104");
        // Picking the rb_sp option is what reaches the server with the stale token.
        Robolectric.buildActivity(LanguageActivity.class, LanguageTest.fromDrawer()).setup().get()
                .findViewById(R.id.rb_sp).performClick();
        assertEquals(app.getString(R.string.session_expire), alertMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("false", pref("isOnTrip"));
        assertEquals("", pref("active_orderId"));
        assertEquals("false", pref("isLogin"));
    }
}
