/*
 * Receives push messages for the driver app and turns the JSON in each data payload into a system
 * notification plus local broadcasts. onMessageReceived pulls out a notification code and an order
 * id, and sendNotification branches on that code. A new request plays a sound. A trip cancellation
 * refreshes trip lists and may clear the stored active trip. A logout request clears the session
 * and stops location tracking. Trip state is shared with the activities through Pref keys such as
 * isOnTrip and active_orderId.
 */
package com.cylemex.driver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.cylemex.driver.Services.LocationChangeService;
import com.cylemex.driver.utils.AudioPlayer;
import com.cylemex.driver.utils.Pref;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Action strings for the broadcasts sent below; a receiver reacts only if it registers with
     * the same string.
     */
    public static final String TRIP_LIST_UPDATE = "com.cylemex.driverapp.TRIP_LIST_UPDATE";
    public static final String GET_NOTIFY = "com.cylemex.driverapp.GET_NOTIFY";
    public static final String CANCELTRIP = "com.cylemex.driverapp.CANCELTRIP";
    public static final String LOGOUT_NOTIFY = "com.cylemex.driverapp.LogoutReceiver";


       /**
        * Broadcasts action "unique_name" with the given text under the "message" extra, so any
        * receiver registered for that action gets it.
        */
       static void updateMyActivity(Context context, String message) {

        Intent intent = new Intent("unique_name");
        //Data you need to pass to activity
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        String NOTIFICATIONCODE = "";
        // This method ignores messages without a data payload.
        if (remoteMessage.getData().size() > 0) {

            Map<String, String> params = remoteMessage.getData();
            // The payload must hold a "jsondata" string whose top-level object has a "message"
            // object. The separate "message" field is plain text used as the notification body.
            String jsondata = params.get("jsondata");
            String message = params.get("message");

            // If jsondata is missing, is not valid JSON or lacks the "message" object, the parse
            // throws. The exception is only printed, and no notification is shown.
            try {
                JSONObject object = new JSONObject(jsondata);
                JSONObject jsonObject = object.getJSONObject("message");
                // Both values fall back to "" when absent, so sendNotification always gets
                // non-null strings. An unknown or empty code takes the default path, which leads
                // to MapActivity.
                String orderId = "";
                if (jsonObject.has("orderId"))
                    orderId = jsonObject.getString("orderId");
                NOTIFICATIONCODE = "";
                if (jsonObject.has("NOTIFICATIONCODE"))
                    NOTIFICATIONCODE = jsonObject.getString("NOTIFICATIONCODE");

                sendNotification(message, NOTIFICATIONCODE, orderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendNotification(String messageTitle, String NOTIFICATIONCODE, String OrderId) {


        // Default tap target, which the CANCELTRIP and LOGOUTREQUEST branches replace. Codes are
        // compared case-sensitively, except LOGOUTREQUEST.
        Intent intent = new Intent(this, MapActivity.class);
          if (NOTIFICATIONCODE.equals("NEWREQUEST")) {
            try {
                AudioPlayer.play(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (NOTIFICATIONCODE.equals("CANCELTRIP")) {

            // Every cancel push first tells listening screens to refetch their trip lists, whether
            // or not the cancelled trip is the driver's current one.
            Intent intent1 = new Intent();
            intent1.setAction(TRIP_LIST_UPDATE);
            sendBroadcast(intent1);

              String isOnTrip = Pref.getValue(getApplicationContext(), "isOnTrip", "false");
              String isOnPickup = Pref.getValue(getApplicationContext(), "isOnPickup", "false");
            // Active trip state is cleared only when the driver is on a trip or pickup and the
            // cancelled order is the active one. Example: orderId "42" with isOnTrip "true" and
            // active_orderId "42" clears every active_* key. With active_orderId "17", nothing is
            // cleared.
            if (isOnTrip.equals("true") || isOnPickup.equals("true")) {
                String id = Pref.getValue(getApplicationContext(), "active_orderId", "");
                if (id.equals(OrderId)) {
                    Pref.setValue(getApplicationContext(), "isOnTrip", "false");
                    Pref.setValue(getApplicationContext(), "isOnPickup", "false");
                    Pref.setValue(getApplicationContext(), "active_orderId", "");
                    Pref.setValue(getApplicationContext(), "active_userid", "");
                    Pref.setValue(getApplicationContext(), "active_firstName", "");
                    Pref.setValue(getApplicationContext(), "active_lastName", "");
                    Pref.setValue(getApplicationContext(), "active_image", "");
                    Pref.setValue(getApplicationContext(), "active_orderStatus", "");
                    Pref.setValue(getApplicationContext(), "active_fromAddress", "");
                    Pref.setValue(getApplicationContext(), "active_toAddress", "");
                    Pref.setValue(getApplicationContext(), "active_scheduleDate", "");
                    Pref.setValue(getApplicationContext(), "active_scheduleTime", "");
                    Pref.setValue(getApplicationContext(), "active_totalPrice", "");
                    Pref.setValue(getApplicationContext(), "active_fromLat", "");
                    Pref.setValue(getApplicationContext(), "active_fromLng", "");
                    Pref.setValue(getApplicationContext(), "active_toLat", "");
                    Pref.setValue(getApplicationContext(), "active_toLng", "");
                    Intent intent2 = new Intent(getApplicationContext(), LocationChangeService.class).putExtra("Latlng", "");
                    startService(intent2);

                    // Sent only after the active trip was cleared, so listeners can leave trip
                    // screens.
                    Intent intentCancel = new Intent();
                    intentCancel.setAction(CANCELTRIP);
                    sendBroadcast(intentCancel);
                }
            }
            intent = new Intent(this, MyTripActivity.class);

         }else if (NOTIFICATIONCODE.equalsIgnoreCase("LOGOUTREQUEST")){

            // The logout broadcast goes out first. Then the location service is stopped and every
            // trip key, plus isLogin, is reset.
            Intent intent1 = new Intent();
            intent1.setAction(LOGOUT_NOTIFY);
            sendBroadcast(intent1);

            stopService(new Intent(getApplicationContext(), LocationChangeService.class));

            Pref.setValue(getApplicationContext(), "isOnTrip", "false");
            Pref.setValue(getApplicationContext(), "isOnPickup", "false");
            Pref.setValue(getApplicationContext(), "active_orderId", "");
            Pref.setValue(getApplicationContext(), "active_userid", "");
            Pref.setValue(getApplicationContext(), "active_firstName", "");
            Pref.setValue(getApplicationContext(), "active_lastName", "");
            Pref.setValue(getApplicationContext(), "active_image", "");
            Pref.setValue(getApplicationContext(), "active_orderStatus", "");
            Pref.setValue(getApplicationContext(), "active_fromAddress", "");
            Pref.setValue(getApplicationContext(), "active_toAddress", "");
            Pref.setValue(getApplicationContext(), "active_scheduleDate", "");
            Pref.setValue(getApplicationContext(), "active_scheduleTime", "");
            Pref.setValue(getApplicationContext(), "active_totalPrice", "");
            Pref.setValue(getApplicationContext(), "active_fromLat", "");
            Pref.setValue(getApplicationContext(), "active_fromLng", "");
            Pref.setValue(getApplicationContext(), "active_toLat", "");
            Pref.setValue(getApplicationContext(), "active_toLng", "");

            Pref.setValue(getApplicationContext(), "isLogin", "false");

            intent = new Intent(this, LoginActivity.class);

        }
        // The activity is launched from a service, so NEW_TASK is required. CLEAR_TOP removes any
        // activities above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification for the same target
        // activity reuses the existing pending intent and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

          Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The vibration pattern alternates 500 ms waits and 500 ms vibrations, starting with a
            // wait. The light is set to blink blue, 1 ms on and 1 ms off.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_noti)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageTitle)
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 500, 500, 500, 500})
                .setLights(Color.BLUE, 1, 1)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each notification replace the previous one from this service
        // instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        // GET_NOTIFY is broadcast after every posted notification, whatever the code.
        Intent intent1 = new Intent();
        intent1.setAction(GET_NOTIFY);
        sendBroadcast(intent1);
    }
}
