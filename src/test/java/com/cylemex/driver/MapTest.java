/*
 * Checks MapActivity while the driver has no active trip: the marker and camera follow the device
 * position and SEND_LATLNG broadcasts, and the assigned requests open in RequestListActivity. The
 * fix is simulated before the screen is built so the position is already known when it starts; the
 * second test shows no marker or camera target without the location permission. assertAt compares
 * positions with a tight tolerance.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.cylemex.driver.Model.TripModel;
import com.cylemex.driver.Services.LocationChangeService;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapTest extends AppTestBase {

    @Test
    public void idleMapShowsThePositionAndOpensTheAssignedRequests() {
        Intent home = login("driver@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationServiceTest.fix(app, 39.7917, -89.6441);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, home).setup().get();
        // One marker shows the driver's position, and the camera is centred on it.
        assertEquals(1, map.googleMap.getMarkers().size());
        assertAt(map.googleMap.getMarkers().get(0).getPosition(), 39.7917, -89.6441);
        assertAt(map.googleMap.getCameraTarget(), 39.7917, -89.6441);

        // The broadcast has the shape the service sends: latlng as "lat,lng" text and distance as
        // text, here -1.0.
        app.sendBroadcast(new Intent(LocationChangeService.SEND_LATLNG).setPackage(app.getPackageName())
                .putExtra("latlng", "39.7,-89.6").putExtra("distance", "-1.0"));
        waitFor(() -> map.googleMap.getMarkers().get(0).getPosition().latitude == 39.7);
        // The marker is moved, not added, so there is still only one.
        assertEquals(1, map.googleMap.getMarkers().size());
        assertAt(map.googleMap.getMarkers().get(0).getPosition(), 39.7, -89.6);
        assertAt(map.googleMap.getCameraTarget(), 39.7, -89.6);

        // The requests come in the List extra, in the order 101 then 102.
        Intent next = nextStarted();
        assertEquals(RequestListActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<TripModel> list = (ArrayList<TripModel>) next.getSerializableExtra("List");
        assertEquals(2, list.size());
        assertEquals("101", list.get(0).getOrderId());
        assertEquals("102", list.get(1).getOrderId());
    }

    @Test
    public void withoutTheLocationPermissionTheIdleMapShowsNoPosition() {
        // The fix exists but the permission is never granted, so the map shows no marker and no
        // camera target.
        LocationServiceTest.fix(app, 39.7917, -89.6441);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, login("driver@example.com")).setup().get();
        assertEquals(0, map.googleMap.getMarkers().size());
        assertNull(map.googleMap.getCameraTarget());
    }

    static void assertAt(LatLng at, double lat, double lng) {
        // A 1e-9 tolerance allows only rounding, so positions must come through unchanged.
        assertEquals(lat, at.latitude, 1e-9);
        assertEquals(lng, at.longitude, 1e-9);
    }
}
