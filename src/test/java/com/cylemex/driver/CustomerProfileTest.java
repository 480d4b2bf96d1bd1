/*
 * Checks the customer-profile dialog opened from a trip card in My trips: its name, email, phone
 * and rating, then what tapping the email and the number starts. openProfile taps a card's profile
 * link through MyTripTest.card and waits on the main looper until the latest dialog shows the
 * expected name, so each check reads the dialog of the card just tapped. Calling goes through a
 * runtime permission request with code 2, and the test feeds denied and granted results by hand to
 * the activity's onRequestPermissionsResult.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class CustomerProfileTest extends AppTestBase {

    /**
     * Reads a TextView of the dialog; openProfile's wait checks txtEmail first so this read comes
     * once the profile layout is in place.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog openProfile(MyTripActivity activity, int position, String name) {
        MyTripTest.card(activity.allFragment, position).txtCustomerProfile.performClick();
        // Waiting for the expected name, not just for any dialog, keeps a dialog left over from an
        // earlier tap from being returned.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtEmail) != null
                && name.equals(text(ShadowDialog.getLatestDialog(), R.id.txtName)));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void profileLinkShowsTheCustomerWithMailAndCall() {
        login("driver@example.com");
        MyTripActivity activity = MyTripTest.openTrips(3);
        Dialog profile = openProfile(activity, 0, "Alice Smith");
        assertEquals("alice@example.com", text(profile, R.id.txtEmail));
        assertEquals("5550101", text(profile, R.id.txtNumber));
        // RatingBar reports a float, so the rating is compared with a 0.01 tolerance.
        assertEquals(4.5f, ((RatingBar) profile.findViewById(R.id.ratingbar)).getRating(), 0.01f);

        profile.findViewById(R.id.txtEmail).performClick();
        // The email tap starts a chooser wrapping an ACTION_SEND intent, so the address is read
        // from the wrapped EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"alice@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        profile.findViewById(R.id.txtNumber).performClick();
        // Without CALL_PHONE granted, the number tap only requests the permission; code 2 is what
        // the activity matches in onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        // Clearing the queue first means the null check below sees only what the denied result
        // starts, not the earlier mail chooser.
        shadowOf(app).clearNextStartedActivities();
        activity.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result dials the number of the profile tapped last, here 5550101.
        assertEquals("tel:5550101", nextStarted().getDataString());

        // Tapping Carlos Lopez's number and granting again dials 5550102, so the activity keeps
        // the most recently tapped number, not the first one.
        openProfile(activity, 1, "Carlos Lopez").findViewById(R.id.txtNumber).performClick();
        shadowOf(app).clearNextStartedActivities();
        activity.onRequestPermissionsResult(2, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550102", call.getDataString());

        // Once the permission is granted in the shadow, a tap on the first dialog's number calls
        // at once without a new request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        profile.findViewById(R.id.txtNumber).performClick();
        assertEquals("tel:5550101", nextStarted().getDataString());
    }
}
