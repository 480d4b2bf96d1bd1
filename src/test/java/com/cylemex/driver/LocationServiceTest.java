/*
 * Checks LocationChangeService, which the app starts for a driver with an active trip: each GPS
 * fix is broadcast to the map as SEND_LATLNG with a distance, reported to LocationServer under id
 * 13, and turned into a notification once the driver is near the trip's end point. fix advances
 * the clock before simulating a location so the service's minimum update time has passed, and
 * idles the main looper so the update is delivered. LocationServer is polled through
 * waitForLatitude because the report reaches it asynchronously, over a client connection the
 * second test counts.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.cylemex.driver.Services.LocationChangeService;
import com.cylemex.stubs.LocationServer;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

public class LocationServiceTest extends AppTestBase {

    @Test
    public void fixReachesTheLocationServerTheMapAndNotifiesNearThePoint() {
        login("busy@example.com");
        // SplashActivity, opened while the trip is active, asks for the service; lastService picks
        // that start intent, which carries the trip's end point.
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextStarted();
        Intent start = lastService(app);
        // Granted before create, so the permission is in place when the service starts listening.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // startCommand delivers the start intent as the system would, with start id 1.
        Robolectric.buildService(LocationChangeService.class, start).create().startCommand(0, 1);

        fix(app, 39.70, -89.624);
        fix(app, 39.774, -89.624);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first two fixes raise no notification: the service does not yet count them as near
        // the end point.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        fix(app, 39.79676, -89.624);

        Intent sent = lastBroadcast();
        assertEquals("39.79676,-89.624", sent.getStringExtra("latlng"));
        // The distance extra is text; the service must report 0.5 for the third fix, checked with
        // a 0.01 tolerance.
        assertEquals(0.5, Double.parseDouble(sent.getStringExtra("distance")), 0.01);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Bob, " + app.getString(R.string.map_reach_end_point),
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // LocationServer is polled until it holds the new latitude, then the longitude is read
        // from the same stored pair.
        waitForLatitude(39.79676);
        assertEquals(-89.624, LocationServer.lastPosition("13")[1], 1e-9);
    }

    @Test
    public void restartReplacesTheConnection() {
        login("busy@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Clients connected before this service starts are noted so only the service's own
        // connection is counted below.
        Set<UUID> before = LocationServer.connectedClients();
        ServiceController<LocationChangeService> service =
                Robolectric.buildService(LocationChangeService.class, new Intent()).create().startCommand(0, 1);
        fix(app, 39.70, -89.61);
        waitForLatitude(39.70);
        Set<UUID> first = LocationServer.connectedClients();
        first.removeAll(before);
        assertEquals(1, first.size());

        // A second start on the running service must replace its connection: the wait below passes
        // only once every client from the first start has gone.
        service.startCommand(0, 2);
        fix(app, 39.71, -89.61);
        waitForLatitude(39.71);
        waitFor(() -> Collections.disjoint(first, LocationServer.connectedClients()));
        service.destroy();
    }

    /** Waits until the location stand-in holds this latitude for driver 13. */
    private static void waitForLatitude(double lat) {
        // lastPosition is null until id 13 has reported, so it is checked before indexing; the
        // latitude is compared exactly because it is the same double fix set.
        waitFor(() -> LocationServer.lastPosition("13") != null && LocationServer.lastPosition("13")[0] == lat);
    }

    private Intent lastBroadcast() {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Only SEND_LATLNG broadcasts count, and the loop keeps the last, so the result is the
            // newest fix.
            if (LocationChangeService.SEND_LATLNG.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    /** The last start of LocationChangeService the app asked for. */
    static Intent lastService(Application app) {
        Intent last = null;
        // getNextStartedService removes each intent it returns, so this drains every queued
        // service start and later calls see none of them.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (LocationChangeService.class.getName().equals(i.getComponent().getClassName())) {
                last = i;
            }
        }
        return last;
    }

    /** A GPS fix after the service's minimum time between updates. */
    static void fix(Application app, double lat, double lng) {
        // Thirty seconds per fix stays above the service's minimum interval, so each simulated
        // location is delivered instead of arriving too soon.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // Both timestamps come from the advanced clock, so the fix's time matches the simulated
        // time.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling runs the callbacks queued by simulateLocation before fix returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
