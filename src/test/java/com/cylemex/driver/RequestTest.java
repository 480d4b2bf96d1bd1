/*
 * Opens the request list the way the map opens it after login, then checks the cards and the
 * accept, deny and offline paths. openRequests grants location permission, builds the map from the
 * intent login returns, and then builds the list from the intent the map started. card scrolls a
 * position into view and idles the main looper so its holder is bound.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cylemex.driver.Adapter.RequestAdapter;
import com.cylemex.driver.Model.TripModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RequestTest extends AppTestBase {

    /** Logs in and opens the request list the map opens, with the driver's assigned requests. */
    private RequestListActivity openRequests() {
        // Granted before the map screen is set up, since that screen is what starts the request
        // list.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MapActivity.class, login("driver@example.com")).setup();
        return Robolectric.buildActivity(RequestListActivity.class, nextStarted()).setup().get();
    }

    private static RequestAdapter.MyViewHolder card(RequestListActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null for a position with no bound holder, as position 1 has once only one
        // request is left.
        return (RequestAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void acceptOpensMyTripsWithTheOrderAccepted() {
        RequestListActivity activity = openRequests();
        RequestAdapter.MyViewHolder first = card(activity, 0);
        assertEquals("Alice Smith", first.txtName.getText().toString());
        // Each package becomes one line, ending in its quantity, and the lines are joined with
        // newlines.
        assertEquals("Box, 30 x 20, 5, Qty - 2\nLamp, 15 x 60, 3, Qty - 1", first.txtType.getText().toString());
        assertEquals("Leave at the door", first.txtNote.getText().toString());
        RequestAdapter.MyViewHolder second = card(activity, 1);
        assertEquals("Carlos Lopez", second.txtName.getText().toString());
        assertEquals("Lamp, 15 x 60, 3, Qty - 1", second.txtType.getText().toString());
        // A request with no note hides the note view entirely.
        assertEquals(View.GONE, second.txtNote.getVisibility());

        first.txtAccept.performClick();
        assertEquals(MyTripActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        MyTripActivity trips = Robolectric.buildActivity(MyTripActivity.class).setup().get();
        // After accepting, My trips loads four trips. The loop keeps the last row with order 101,
        // and if none exists the status check throws a NullPointerException.
        waitFor(() -> trips.All_triplist.size() == 4);
        TripModel accepted = null;
        for (TripModel t : trips.All_triplist) {
            if (t.getOrderId().equals("101")) {
                accepted = t;
            }
        }
        assertEquals("Accepted", accepted.getOrderStatus());
    }

    @Test
    public void denyRemovesTheRowAndTheLastReturnsToTheMap() {
        RequestListActivity activity = openRequests();
        card(activity, 0).txtDeny.performClick();
        // Deny removes the row asynchronously, so the test waits for the list to shrink to one.
        waitFor(() -> activity.requestlist.size() == 1);
        RequestAdapter.MyViewHolder left = card(activity, 0);
        assertEquals("Carlos Lopez", left.txtName.getText().toString());
        // With one request left, nothing is bound at position 1.
        assertNull(card(activity, 1));

        // Denying the last request returns to the map and finishes the list.
        left.txtDeny.performClick();
        assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, activity.requestlist.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineAnswerOnlyAlerts() {
        RequestListActivity activity = openRequests();
        // Null active network info means no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        card(activity, 0).txtAccept.performClick();
        assertEquals(app.getString(R.string.not_connected), alertMessage());
        // The offline tap leaves both requests in place.
        assertEquals(2, activity.requestlist.size());
    }
}
