package com.cylemex.driver;

import static org.junit.Assert.assertEquals;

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
        MapActivity map = Robolectric.buildActivity(MapActivity.class, login("driver@example.com")).setup().get();
        app.sendBroadcast(new Intent(LocationChangeService.SEND_LATLNG).setPackage(app.getPackageName())
                .putExtra("latlng", "39.7,-89.6").putExtra("distance", "-1.0"));
        waitFor(() -> map.googleMap.getCameraTarget() != null);
        assertEquals(1, map.googleMap.getMarkers().size());
        assertAt(map.googleMap.getMarkers().get(0).getPosition(), 39.7, -89.6);
        assertAt(map.googleMap.getCameraTarget(), 39.7, -89.6);

        Intent next = nextStarted();
        assertEquals(RequestListActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<TripModel> list = (ArrayList<TripModel>) next.getSerializableExtra("List");
        assertEquals(2, list.size());
        assertEquals("101", list.get(0).getOrderId());
        assertEquals("102", list.get(1).getOrderId());
    }

    static void assertAt(LatLng at, double lat, double lng) {
        assertEquals(lat, at.latitude, 1e-9);
        assertEquals(lng, at.longitude, 1e-9);
    }
}
