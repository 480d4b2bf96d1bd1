/*
 * Runs a trip from My trips through pickup and drop. Start opens the map in Start mode, and the
 * map stores the active order and starts LocationChangeService toward the pickup. Location fixes
 * fed to that service move the trip from pickup to on trip and then to the completed screen, and
 * preferences mark each stage. A second test shows that another active trip blocks Start.
 */
package com.cylemex.driver;

import static com.cylemex.driver.LocationServiceTest.fix;
import static com.cylemex.driver.LocationServiceTest.lastService;
import static com.cylemex.driver.MapTest.assertAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.cylemex.driver.Adapter.TripAdapter;
import com.cylemex.driver.Model.TripModel;
import com.cylemex.driver.Services.LocationChangeService;
import com.cylemex.driver.utils.Pref;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class TripRunTest extends AppTestBase {

    /** Clicks Start on the first card of My trips: order 103, Accepted. */
    private void startFromMyTrips() {
        MyTripActivity trips = Robolectric.buildActivity(MyTripActivity.class).setup().get();
        // This login has three trips; the waits come before the row at position 0 is read.
        waitFor(() -> trips.All_triplist.size() == 3);
        // Idling binds the rows, so the holder at position 0 is not null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = trips.allFragment.getView().findViewById(R.id.recycler_view);
        ((TripAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(0)).txtStart.performClick();
    }

    private static LatLng point(Intent service) {
        // The same bundle layout as the splash uses: a Parcelable "latlng" inside the "bundle"
        // extra.
        return service.getBundleExtra("bundle").getParcelable("latlng");
    }

    @Test
    public void startRunsPickupAndDropToTripCompleted() {
        login("driver@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        startFromMyTrips();
        Intent start = nextStarted();
        assertEquals(MapActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("Start", start.getStringExtra("Type"));
        assertEquals("103", ((TripModel) start.getSerializableExtra("tripObj")).getOrderId());
        lastService(app);

        MapActivity map = Robolectric.buildActivity(MapActivity.class, start).setup().get();
        waitFor(() -> pref("isOnPickup").equals("true"));
        assertEquals("103", pref("active_orderId"));
        // The pickup stage shows two markers; the drop stage shows three.
        assertEquals(2, map.googleMap.getMarkers().size());
        Intent pickup = lastService(app);
        assertAt(point(pickup), 39.783, -89.653);
        ServiceController<LocationChangeService> service =
                Robolectric.buildService(LocationChangeService.class, pickup).create().startCommand(0, 1);

        // A fix 0.033 degrees of latitude south of the pickup, about 0.033 × 111 km ≈ 3.7 km, does
        // not finish the pickup.
        fix(app, 39.75, -89.653);
        assertEquals("false", pref("isPickupFinish"));
        // A fix exactly at the pickup point ends the pickup stage and starts the trip.
        fix(app, 39.783, -89.653);
        waitFor(() -> pref("isOnTrip").equals("true"));
        assertEquals("false", pref("isOnPickup"));
        assertEquals(3, map.googleMap.getMarkers().size());
        Intent drop = lastService(app);
        assertAt(point(drop), 39.803, -89.623);
        // The same service instance is given the drop intent as start id 2.
        service.withIntent(drop).startCommand(0, 2);

        // A fix exactly at the drop point completes the trip and opens the completed screen.
        fix(app, 39.803, -89.623);
        Intent done = nextStarted();
        assertEquals(TripCompletedActivity.class.getName(), done.getComponent().getClassName());
        TripModel trip = (TripModel) done.getSerializableExtra("tripdata");
        assertEquals("103", trip.getOrderId());
        assertEquals("Alice", trip.getFirstName());
        assertEquals("false", pref("isOnTrip"));
        assertEquals("", pref("active_orderId"));
        // The service intent started last carries a "Latlng" extra.
        assertTrue(lastService(app).hasExtra("Latlng"));
        assertTrue(map.isFinishing());
    }

    @Test
    public void anotherStartedTripBlocksStart() {
        login("driver@example.com");
        // Order 104 is already marked as a started trip.
        Pref.setValue(app, "isOnTrip", "true");
        Pref.setValue(app, "active_orderId", "104");
        startFromMyTrips();
        assertEquals(app.getString(R.string.trip_alredy_started), alertMessage());
        // Only the alert appears; no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
