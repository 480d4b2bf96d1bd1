/*
 * Opens the trip-completed screen with a trip built as the map hands it over, then submits a
 * rating and checks the message the server returns in the alert. Only the customer id differs
 * between the two tests, and it selects the server's answer: one rating is accepted, the other
 * refused.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.cylemex.driver.Model.TripModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RatingTest extends AppTestBase {

    /** The completed trip as MapActivity hands it over, for the customer with this id. */
    private TripCompletedActivity completed(String userid) {
        // Only the name, pickup address and price are checked on screen; the other fields fill the
        // model the screen reads.
        TripModel trip = new TripModel();
        trip.setOrderId("103");
        trip.setUserid(userid);
        trip.setFirstName("Alice");
        trip.setLastName("Smith");
        trip.setImage("");
        trip.setFromAddress("3 Oak Avenue, Springfield");
        trip.setToAddress("3 Pine Street, Springfield");
        trip.setScheduleDate("2024-06-12");
        trip.setScheduleTime("10:00:00");
        trip.setTotalPrice("80");
        // The trip travels under the "tripdata" extra, the key TripRunTest reads when the map
        // finishes a trip.
        Intent intent = new Intent(app, TripCompletedActivity.class).putExtra("tripdata", trip);
        return Robolectric.buildActivity(TripCompletedActivity.class, intent).setup().get();
    }

    private static void rate(TripCompletedActivity activity) {
        ((RatingBar) activity.findViewById(R.id.ratingbar)).setRating(4);
        ((EditText) activity.findViewById(R.id.edtComments)).setText("Friendly");
        // Submits a rating of 4 stars with the comment "Friendly".
        activity.findViewById(R.id.txtSubmit).performClick();
    }

    @Test
    public void ratingShowsTheServerMessageThenTheMap() {
        login("driver@example.com");
        TripCompletedActivity activity = completed("21");
        assertEquals("Alice Smith", text(activity, R.id.txtName));
        assertEquals("3 Oak Avenue, Springfield", text(activity, R.id.txtFrom));
        // The total price "80" is shown with a leading dollar sign.
        assertEquals("$80", text(activity, R.id.txtCharged));
        rate(activity);
        assertEquals("Thank you for your rating.", alertMessage());
        // Tapping OK on the alert opens the map and finishes this screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedRatingShowsTheServerMessage() {
        login("driver@example.com");
        TripCompletedActivity activity = completed("99");
        rate(activity);
        // For the refused id only the server's message is checked.
        assertEquals("Customer not found.", alertMessage());
    }
}
