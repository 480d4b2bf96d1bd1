/*
 * Checks the language screen in its two entry modes, marked by the lang_tag extra: callFromLogin
 * after a driver without a stored language logs in, and callFromHome from the drawer. Choosing a
 * language stores it in preferences, sets the default locale and continues to MapActivity; the
 * choice is then kept across logins and applied again when SplashActivity relaunches the app.
 * choose builds the screen from the given intent and taps one radio button.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LanguageTest extends AppTestBase {

    @Test
    public void fromLoginEnglishIsSavedAndKeptForTheNextLogin() {
        choose(login("newdriver@example.com"), R.id.rb_eng);
        assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("english", pref("language"));
        // isLogin is set only once the language is chosen; right after login it is still empty.
        assertEquals("true", pref("isLogin"));
        // A second login goes straight to the map since the language is now stored.
        assertEquals(MapActivity.class.getName(), login("newdriver@example.com").getComponent().getClassName());
    }

    @Test
    public void fromDrawerSpanishSwitchesTheLocale() {
        login("driver@example.com");
        choose(fromDrawer(), R.id.rb_sp);
        assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("spanish", pref("language"));
        // The choice changes Locale.getDefault as well as the preference.
        assertEquals("es", Locale.getDefault().getLanguage());
        login("driver@example.com");
        // Logging in again keeps the stored spanish choice.
        assertEquals("spanish", pref("language"));
    }

    @Test
    public void reopenedAppOpensTheMapInTheStoredLanguage() {
        login("driver@example.com");
        choose(fromDrawer(), R.id.rb_sp);
        nextStarted();
        // A new process starts in the device's locale.
        Locale.setDefault(Locale.US);
        // Resetting both the JVM default locale and the resource qualifiers to US English means
        // the Spanish menu title below can come only from the app reapplying the stored language.
        RuntimeEnvironment.setQualifiers("en-rUS");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent home = nextStarted();
        assertEquals(MapActivity.class.getName(), home.getComponent().getClassName());
        NavigationView drawer = Robolectric.buildActivity(MapActivity.class, home).setup().get().findViewById(R.id.navigation_view);
        // Mis viajes is the Spanish title of the My trips item, so the drawer's resources were
        // loaded in the stored language.
        assertEquals("Mis viajes", drawer.getMenu().findItem(R.id.menu_mytrip).getTitle().toString());
    }

    @Test
    public void offlineChoiceShowsNotConnected() {
        // With no active network the choice is not applied: the alert shows and no screen starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LanguageActivity activity = choose(fromDrawer(), R.id.rb_sp);
        assertEquals(app.getString(R.string.not_connected), alertMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Back from the drawer-opened screen starts MapActivity.
        activity.onBackPressed();
        assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    static Intent fromDrawer() {
        // Only lang_tag is set; buildActivity fills in the component.
        return new Intent().putExtra("lang_tag", "callFromHome");
    }

    private static LanguageActivity choose(Intent intent, int button) {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        activity.findViewById(button).performClick();
        return activity;
    }
}
