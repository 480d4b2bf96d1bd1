/*
 * Checks where the splash goes. With no session it opens login. With a session it opens the map,
 * and with a pickup under way it also starts LocationChangeService toward the stored pickup point.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cylemex.driver.Services.LocationChangeService;
import com.cylemex.driver.utils.Pref;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void notLoggedInOpensLoginAfterTheDelay() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedInOpensMapAndTracksTheStoredPickup() {
        Pref.setValue(app, "isLogin", "true");
        // The pickup coordinates are stored as strings and come back as doubles in the service's
        // LatLng.
        Pref.setValue(app, "isOnPickup", "true");
        Pref.setValue(app, "active_fromLat", "39.781");
        Pref.setValue(app, "active_fromLng", "-89.651");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationChangeService.class.getName(), service.getComponent().getClassName());
        // The point travels as the Parcelable "latlng" inside the Bundle extra "bundle".
        LatLng pickup = service.getBundleExtra("bundle").getParcelable("latlng");
        // A tolerance of 1e-9 allows for the string-to-double conversion.
        assertEquals(39.781, pickup.latitude, 1e-9);
        assertEquals(-89.651, pickup.longitude, 1e-9);
    }
}
