/*
 * Checks MyTripActivity, whose three tabs All, Upcoming and Completed each show a TripFragment
 * list of the driver's trips filtered by status. openTrips waits until GetAllTripProcess has
 * filled All_triplist, list idles the main looper so the RecyclerView is laid out, and card
 * scrolls to a position before reading its view holder. CustomerProfileTest uses these helpers
 * too. The update test accepts a trip through AcceptDenyProcess and then sends TRIP_LIST_UPDATE,
 * after which every tab is reloaded.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cylemex.driver.Adapter.TripAdapter;
import com.cylemex.driver.Fragments.TripFragment;
import com.cylemex.driver.Process.AcceptDenyProcess;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyTripTest extends AppTestBase {

    /** Opens My trips as the drawer does and waits for GetAllTripProcess to fill the All tab. */
    static MyTripActivity openTrips(int count) {
        MyTripActivity activity = Robolectric.buildActivity(MyTripActivity.class).setup().get();
        // The list fills from an answer, so the caller gives the expected count; waiting for an
        // exact size also catches extra rows.
        waitFor(() -> activity.All_triplist.size() == count);
        return activity;
    }

    static RecyclerView list(TripFragment tab) {
        // Idling first lets queued adapter updates and layout run, so the RecyclerView reflects
        // the current list.
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getView().findViewById(R.id.recycler_view);
    }

    static TripAdapter.MyViewHolder card(TripFragment tab, int position) {
        RecyclerView list = list(tab);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list is
        // scrolled and idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (TripAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static void assertCard(TripAdapter.MyViewHolder card, String name, String status, String chargeHeader,
                                   String charge, String button) {
        assertEquals(name, card.txtName.getText().toString());
        assertEquals(status, card.txtStatus.getText().toString());
        assertEquals(chargeHeader, card.txtChargedHeader.getText().toString());
        assertEquals(charge, card.txtCharged.getText().toString());
        // A null button means the start button must be hidden, as for the canceled trip.
        assertEquals(button == null ? View.GONE : View.VISIBLE, card.txtStart.getVisibility());
        if (button != null) {
            assertEquals(button, card.txtStart.getText().toString());
        }
    }

    @Test
    public void threeTabsShowEachTripByStatus() {
        login("driver@example.com");
        MyTripActivity activity = openTrips(3);
        TabLayout tabs = activity.findViewById(R.id.tabs_trip);
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        assertEquals("Upcoming", tabs.getTabAt(1).getText().toString());
        assertEquals("Completed", tabs.getTabAt(2).getText().toString());

        assertEquals(3, list(activity.allFragment).getAdapter().getItemCount());
        // Pending and canceled trips show an estimated charge and the completed one the charged
        // amount; the button reads Start, Add note or is hidden.
        assertCard(card(activity.allFragment, 0), "Alice Smith", "Pending", "Estimated charge", "$80", "Start");
        assertCard(card(activity.allFragment, 1), "Carlos Lopez", "Completed", "Charged", "$40", "Add note");
        assertCard(card(activity.allFragment, 2), "Alice Smith", "Canceled", "Estimated charge", "$15", null);

        // Each status tab lists only its own trips: one pending, one completed, and the canceled
        // trip in neither.
        tabs.getTabAt(1).select();
        assertEquals(1, list(activity.pendingFragment).getAdapter().getItemCount());
        assertCard(card(activity.pendingFragment, 0), "Alice Smith", "Pending", "Estimated charge", "$80", "Start");

        tabs.getTabAt(2).select();
        assertEquals(1, list(activity.completeFragment).getAdapter().getItemCount());
        assertCard(card(activity.completeFragment, 0), "Carlos Lopez", "Completed", "Charged", "$40", "Add note");
    }

    @Test
    public void screenRecreatedBySystemRestoresItsTabs() {
        login("driver@example.com");
        // recreate rebuilds the activity as the system does, and it must still show exactly three
        // tabs.
        MyTripActivity activity = Robolectric.buildActivity(MyTripActivity.class).setup().recreate().get();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs_trip)).getTabCount());
    }

    @Test
    public void tripListUpdateReloadsTheTabs() {
        login("driver@example.com");
        MyTripActivity activity = openTrips(3);
        boolean[] accepted = {false};
        // The handler only signals that the accept of order 101 was answered; after it, the next
        // trip load returns four trips.
        new AcceptDenyProcess(activity, new Handler(Looper.getMainLooper(), m -> accepted[0] = true), "101", "Y");
        waitFor(() -> accepted[0]);

        // Receiving TRIP_LIST_UPDATE makes the screen load the trips again and refill its tabs.
        activity.sendBroadcast(new Intent(MyFirebaseMessagingService.TRIP_LIST_UPDATE));
        waitFor(() -> activity.All_triplist.size() == 4);
        assertEquals(4, list(activity.allFragment).getAdapter().getItemCount());
        // Two upcoming trips after the reload, one more than before.
        assertEquals(2, list(activity.pendingFragment).getAdapter().getItemCount());
    }
}
