/*
 * Checks the navigation drawer shared by the app's screens: each menu item opens its screen and
 * finishes the current one, and the logout item asks for confirmation before ending the session.
 * pick builds a fresh activity per item so one item's finish cannot affect the next, and askLogout
 * opens the confirmation dialog and checks its text and cancel row. The logout tests then read the
 * stored preferences, and BackendServer's reaction to the old token, to tell whether the session
 * ended.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DrawerTest extends AppTestBase {

    /**
     * Each screen tested here must hold a NavigationView with id navigation_view; its menu is
     * driven directly instead of opening the drawer.
     */
    private static Menu drawer(Activity screen) {
        return ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu();
    }

    /** Picks a drawer item on a fresh screen; returns the screen it opens, or null. */
    private String pick(Class<? extends Activity> screen, int item) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // performIdentifierAction runs the item's selection handling as a tap would, without the
        // drawer being open.
        drawer(activity).performIdentifierAction(item, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Ties finishing to navigating: a screen finishes exactly when an item starts another one,
        // and stays open when the item is its own screen.
        assertEquals(next != null, activity.isFinishing());
        return next == null ? null : next.getComponent().getClassName();
    }

    private static Dialog askLogout(Activity screen) {
        drawer(screen).performIdentifierAction(R.id.menu_logout, 0);
        // The dialog is read right after the tap, so the confirmation must show at once, without
        // waiting for any answer.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to log out?", ((TextView) ask.findViewById(R.id.tvMessage)).getText().toString());
        // The ll_cancel row must be visible so the dialog offers a No choice next to btnOk.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.ll_cancel).getVisibility());
        return ask;
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        login("driver@example.com");
        assertEquals(MapActivity.class.getName(), pick(AboutActivity.class, R.id.menu_home));
        assertEquals(MyTripActivity.class.getName(), pick(AboutActivity.class, R.id.menu_mytrip));
        assertEquals(NotesListActivity.class.getName(), pick(AboutActivity.class, R.id.menu_notes));
        assertEquals(LanguageActivity.class.getName(), pick(AboutActivity.class, R.id.menu_languge));
        // Picking About on AboutActivity starts nothing and keeps it open, so pick returns null;
        // the next line shows About still opens from another screen.
        assertNull(pick(AboutActivity.class, R.id.menu_about));
        assertEquals(AboutActivity.class.getName(), pick(NotesListActivity.class, R.id.menu_about));
    }

    @Test
    public void logoutYesEndsTheSession() {
        login("busy@example.com");
        assertEquals("104", pref("active_orderId"));
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        askLogout(activity).findViewById(R.id.btnOk).performClick();

        // The yes tap goes to the backend before LoginActivity starts, hence nextStarted waits
        // instead of reading the queue once.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("false", pref("isLogin"));
        assertEquals("false", pref("isOnTrip"));
        assertEquals("", pref("active_orderId"));

        // The stand-in no longer takes the stored token.
        Robolectric.buildActivity(MyTripActivity.class).setup();
        assertEquals(app.getString(R.string.session_expire), alertMessage());
    }

    @Test
    public void logoutNoOrOfflineKeepsTheSession() {
        login("driver@example.com");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Dialog ask = askLogout(activity);
        // Cancel only dismisses the dialog; the session flags are checked at the end, after the
        // offline attempt too.
        ask.findViewById(R.id.btnCancel).performClick();
        assertFalse(ask.isShowing());

        // A null active network makes the app's connectivity check fail, so the yes tap shows
        // not_connected and, as the asserts below check, starts no screen and leaves isLogin true.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        askLogout(activity).findViewById(R.id.btnOk).performClick();
        assertEquals(app.getString(R.string.not_connected), alertMessage());

        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("true", pref("isLogin"));
    }
}
