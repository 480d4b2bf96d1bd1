/*
 * Hands push payloads straight to MyFirebaseMessagingService as a started service and checks what
 * follows: the notification posted, the activity its content intent opens, the broadcasts sent and
 * the stored preferences. The cases cover a new request, a trip cancel and a logout request. push
 * builds the start intent and returns the notification posted under id 0. broadcast scans every
 * broadcast the app has sent so far in the test.
 */
package com.cylemex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.support.v7.widget.RecyclerView;

import com.cylemex.driver.utils.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PushTest extends AppTestBase {

    @Test
    public void newRequestPlaysTheAlertNotifiesAndAsksForTheList() {
        login("driver@example.com");
        // ShadowMediaPlayer needs media info registered for a data source before it can play it;
        // the default ringtone gets a 1000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records each player the code creates, so the test can inspect the one the service
        // starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Notification notification = push("NEWREQUEST", "101", "You have a new trip request");

        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // The alert loops, so it is stopped at the end of the test.
        assertTrue(players.get(0).isLooping());
        assertEquals("You have a new trip request", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MapActivity.class.getName(), opens(notification));
        assertTrue(broadcast(MyFirebaseMessagingService.GET_NOTIFY));
        AudioPlayer.stop();
    }

    @Test
    public void cancelTripRefreshesTheListAndClearsOnlyTheActiveTrip() {
        login("busy@example.com");
        // This account logs in with order 104 already active.
        assertEquals("104", pref("active_orderId"));

        push("CANCELTRIP", "102", "Trip 102 was cancelled");
        assertTrue(broadcast(MyFirebaseMessagingService.TRIP_LIST_UPDATE));
        // Order 102 is not the active order, so its cancel sends only the list update and leaves
        // the active id alone.
        assertFalse(broadcast(MyFirebaseMessagingService.CANCELTRIP));
        assertEquals("104", pref("active_orderId"));

        Notification notification = push("CANCELTRIP", "104", "Trip 104 was cancelled");
        assertTrue(broadcast(MyFirebaseMessagingService.CANCELTRIP));
        // Cancelling the active order empties its id and marks the driver off trip.
        assertEquals("", pref("active_orderId"));
        assertEquals("false", pref("isOnTrip"));
        assertEquals(MyTripActivity.class.getName(), opens(notification));
    }

    @Test
    public void logoutRequestEndsTheSessionAndSendsOpenScreensToLogin() {
        login("driver@example.com");
        NotesListActivity notes = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        RecyclerView list = notes.findViewById(R.id.recycler_view);
        // Waiting for the adapter makes sure the notes screen has loaded before the push arrives.
        waitFor(() -> list.getAdapter() != null);

        Notification notification = push("LOGOUTREQUEST", "", "You have been logged out");

        assertEquals("false", pref("isLogin"));
        // The open screen is sent to login, and the notification also opens login.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), opens(notification));
    }

    /** Delivers a push as the push service does: the service started with the payload as string extras. */
    private Notification push(String code, String orderId, String message) {
        Intent intent = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("jsondata", "{\"message\":{\"NOTIFICATIONCODE\":\"" + code + "\",\"orderId\":\"" + orderId + "\"}}")
                .putExtra("message", message);
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // Each push here is expected to post its notification under id 0.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private String opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    private boolean broadcast(String action) {
        // Broadcasts pile up over the whole test, so a false result means no broadcast with that
        // action was sent since the test began.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
