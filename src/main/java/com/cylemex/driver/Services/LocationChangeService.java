/*
 * Runs as an Android background service that listens for location fixes and keeps the latest
 * position in currentLatLng. On every fix, and when the socket connects, Updatelatlng sends the
 * position over a SocketIO connection, tagged with the stored user id. When the service is started
 * with a destination in a "bundle" extra, it also broadcasts the position and distance to the
 * app's own receivers. The destination is stored in preferences so that a start with a null
 * intent, or a socket reconnect, can restore it. While a pickup or trip is active, the service
 * computes the distance to the destination and posts one arrival notification per stage, and
 * records in preferences that it has done so. onStart must run before any socket or location
 * callback, because it creates the socket and registers the location listeners.
 */
package com.cylemex.driver.Services;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;

import com.cylemex.driver.MapActivity;
import com.cylemex.driver.R;
import com.cylemex.driver.SocketIO.IOAcknowledge;
import com.cylemex.driver.SocketIO.IOCallback;
import com.cylemex.driver.SocketIO.SocketIO;
import com.cylemex.driver.SocketIO.SocketIOException;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.TrackGPS;
import com.cylemex.driver.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationChangeService extends Service implements LocationListener {

    /**
     * Broadcast action for position updates; setPackage limits delivery to receivers inside this
     * app.
     */
    public static final String SEND_LATLNG = "SEND_LATLNG";

    TrackGPS gps;
    LocationManager locationManager;
    LatLng currentLatLng;
    /**
     * Static, so the destination outlives a single instance within the process; it is also copied
     * to the preferences tolat_service and tolng_service.
     */
    static LatLng toLatLng;

    Context mContext;

    /**
     * One-shot guards for the arrival notifications, stored in preferences as well, so a new
     * instance does not notify again for the same stage.
     */
    boolean isFinishTrip = false;
    boolean isPickupFinish = false;

    int LOCATION_PERMISSION = 1;
    String TAG = "Cylemex Socket:::::::::";
    String UserId = "";
    Boolean isTripStarted = false;

    /**
     * Last computed distance to the destination, in miles; -1 means there is no destination.
     */
    float dis = -1;

    String Name;

    /**
     * Socket event name used for every position that is emitted.
     */
    String emitedEventName = "cylemex_location";

    private SocketIO mSocket = null;

    private Boolean isConnected = true;

    /**
     * True only when the latest start carried a destination bundle; Updatelatlng broadcasts only
     * while this is set.
     */
    public static boolean isUIChange = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        // Falls back to an empty string, which is then sent as the id in every socket message.
        UserId = Pref.getValue(mContext, "uid", "");

        // On Android M and later, fine location is a runtime permission, so checkGPS is called
        // only if it has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                checkGPS();
            }
        } else {
            checkGPS();
        }


        Name = Pref.getValue(mContext, "firstName", "");
        // Preferences hold booleans as text; any value other than "true" counts as false.
        isFinishTrip = Pref.getValue(mContext, "isFinishTrip", "false").equals("true");
        isPickupFinish = Pref.getValue(mContext, "isPickupFinish", "false").equals("true");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove the listener you previously added
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // One call removes the GPS and network registrations together, because both use this
            // same listener.
            locationManager.removeUpdates(this);
            if (mSocket != null)
                mSocket.disconnect();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        mContext = getApplicationContext();

        // Cleared on every start, so a start without a bundle stops the broadcasts.
        isUIChange = false;

        // Three cases: an intent with a bundle sets and stores the destination, an intent without
        // one clears it, and a null intent (as the system passes when it recreates the service)
        // restores it from preferences.
        if (intent != null) {
            if (intent.hasExtra("bundle")) {
                Bundle bundle = intent.getParcelableExtra("bundle");
                toLatLng = bundle.getParcelable("latlng");
                isUIChange = true;
                // Coordinates are stored as decimal text, for example 12.5 becomes "12.5", and are
                // read back with parseDouble.
                Pref.setValue(mContext, "tolat_service", toLatLng.latitude + "");
                Pref.setValue(mContext, "tolng_service", toLatLng.longitude + "");
            } else {
                toLatLng = null;
                Pref.setValue(mContext, "tolat_service", "");
                Pref.setValue(mContext, "tolng_service", "");
            }
        } else {
            // isUIChange stays false on this path, so a restored destination drives the distance
            // and notifications but no broadcasts.
            String temp_to_lat = Pref.getValue(mContext, "tolat_service", "");
            String temp_to_lng = Pref.getValue(mContext, "tolng_service", "");

            if (!"".equals(temp_to_lat) && !"".equals(temp_to_lng)) {
                toLatLng = new LatLng(Double.parseDouble(temp_to_lat), Double.parseDouble(temp_to_lng));
            }
        }


        try {
            // A restart replaces the connection, so the previous one is closed first.
            if (mSocket != null)
                mSocket.disconnect();
            mSocket = new SocketIO(Utils.SOCKET_SERVER_URL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (mSocket != null) {
            mSocket.connect(new IOCallback() {

                @Override
                public void onMessage(JSONObject json, IOAcknowledge ack) {
                }

                @Override
                public void onMessage(String data, IOAcknowledge ack) {
                }

                @Override
                public void onError(SocketIOException socketIOException) {
                    // startService on a running service calls onStart again on this instance,
                    // which closes this socket and opens a new one. The destination is passed
                    // along so that broadcasts stay enabled when there is one.
                    socketIOException.printStackTrace();

                    if (toLatLng == null) {
                        mContext.startService(new Intent(mContext, LocationChangeService.class));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("latlng", toLatLng);
                        mContext.startService(new Intent(mContext, LocationChangeService.class).putExtra("bundle", bundle));
                    }
                }

                @Override
                public void onDisconnect() {
                }

                @Override
                public void onConnect() {


                    // Reloads the destination from preferences, because a restart may have changed
                    // it while the connection was being set up.
                    String temp_to_lat = Pref.getValue(mContext, "tolat_service", "");
                    String temp_to_lng = Pref.getValue(mContext, "tolng_service", "");

                    if (!"".equals(temp_to_lat) && !"".equals(temp_to_lng)) {
                        toLatLng = new LatLng(Double.parseDouble(temp_to_lat), Double.parseDouble(temp_to_lng));
                    }


                    isConnected = true;
                    // Sends the current position as soon as the connection opens, instead of
                    // waiting for the next fix.
                    Updatelatlng();
                }

                @Override
                public void on(String s, IOAcknowledge ioAcknowledge, Object... args) {
                }
            });
        }

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Both GPS and network fixes are delivered to onLocationChanged, at the intervals
            // Utils.MIN_TIME and Utils.MIN_DISTANCE.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Utils.MIN_TIME, Utils.MIN_DISTANCE, this);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Utils.MIN_TIME, Utils.MIN_DISTANCE, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Utils.MIN_TIME, Utils.MIN_DISTANCE, this);
            }

            // Reloads the one-shot guards, so values changed in preferences since onCreate take
            // effect.
            isFinishTrip = Pref.getValue(mContext, "isFinishTrip", "false").equals("true");
            isPickupFinish = Pref.getValue(mContext, "isPickupFinish", "false").equals("true");
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        // The trip counts as started during either the pickup leg or the trip leg, and this is
        // worked out again on every fix.
        Boolean isOnTrip = Pref.getValue(mContext, "isOnTrip", "false").equals("true");
        Boolean isOnPickup = Pref.getValue(mContext, "isOnPickup", "false").equals("true");
        isTripStarted = isOnTrip || isOnPickup;
        Updatelatlng();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Seeds currentLatLng from TrackGPS when it reports that a location is available, so a
     * position can be sent before the first listener update.
     */
    void checkGPS() {
        gps = new TrackGPS(mContext);
        if (gps.canGetLocation()) {
            double longitude = gps.getLongitude();
            double latitude = gps.getLatitude();
            currentLatLng = new LatLng(latitude, longitude);
            Updatelatlng();
        }
    }

    /**
     * Broadcasts only when isUIChange is set. The distance field is "-1.0" if there is no
     * destination or no trip has started; otherwise it holds the computed miles. When no trip has
     * started and a destination exists, dis keeps its previous value, which the isTripStarted
     * check below leaves unused.
     */
    void Updatelatlng() {
        if (currentLatLng != null) {
            if (isUIChange) {
                if (toLatLng == null) {
                    dis = -1;
                    Intent intent = new Intent();
                    intent.setAction(SEND_LATLNG);
                    intent.setPackage(getPackageName());
                    // Position is sent as "lat,lng" text, for example "40.1,-3.2"; receivers have
                    // to split it on the comma.
                    intent.putExtra("latlng", currentLatLng.latitude + "," + currentLatLng.longitude);
                    intent.putExtra("distance", "-1.0");
                    sendBroadcast(intent);

                } else if (isTripStarted) {
                    dis = distance(currentLatLng.latitude, currentLatLng.longitude, toLatLng.latitude, toLatLng.longitude);
                    Intent intent = new Intent();
                    intent.setAction(SEND_LATLNG);
                    intent.setPackage(getPackageName());
                    intent.putExtra("latlng", currentLatLng.latitude + "," + currentLatLng.longitude);
                    intent.putExtra("distance", dis + "");
                    sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(SEND_LATLNG);
                    intent.setPackage(getPackageName());
                    intent.putExtra("latlng", currentLatLng.latitude + "," + currentLatLng.longitude);
                    intent.putExtra("distance", "-1.0");
                    sendBroadcast(intent);

                }
            } else {
                if (toLatLng == null) {
                    dis = -1;
                } else if (isTripStarted) {
                    dis = distance(currentLatLng.latitude, currentLatLng.longitude, toLatLng.latitude, toLatLng.longitude);
                }
            }

            // A position is emitted whenever a socket object exists, whatever the state of
            // isConnected; lat and lng are sent as strings.
            if (mSocket != null) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("id", UserId);
                    obj.put("lat", "" + currentLatLng.latitude);
                    obj.put("lng", "" + currentLatLng.longitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mSocket.emit(emitedEventName, obj);
            }

            // dis is in miles, so this means within one mile. For example, dis 0.8 with a trip
            // started triggers a notification, while 1.2 does not.
            if (currentLatLng != null && toLatLng != null && isTripStarted && dis < 1) {
                // If isOnPickup is not set, the driver has reached the trip's end point; otherwise
                // the pickup start point.
                if (Pref.getValue(mContext, "isOnPickup", "false").equals("false")) {

                    String msg = Name + ", " + mContext.getString(R.string.map_reach_end_point);
                    // The guard is set and stored before notifying, so each stage produces at most
                    // one notification until the preference is reset.
                    if (!isFinishTrip) {
                        isFinishTrip = true;
                        Pref.setValue(mContext, "isFinishTrip", "true");
                        sendNotification(msg);
                    }

                } else {

                    String msg = Name + ", " + mContext.getString(R.string.map_reach_start_point);
                    if (!isPickupFinish) {
                        isPickupFinish = true;
                        Pref.setValue(mContext, "isPickupFinish", "true");
                        sendNotification(msg);
                    }
                }
            }
        }
    }

    /**
     * Haversine great-circle distance. The Earth radius is given in miles, so the result is in
     * miles. Example: two points one degree of latitude apart on the same meridian give latDiff
     * 0.017453 rad, so c is about 0.017453 and the distance is about 69.09.
     */
    public float distance(double lat_a, double lng_a, double lat_b, double lng_b) {
        double earthRadius = 3958.75;
        double latDiff = Math.toRadians(lat_b - lat_a);
        double lngDiff = Math.toRadians(lng_b - lng_a);
        double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) +
                Math.cos(Math.toRadians(lat_a)) * Math.cos(Math.toRadians(lat_b)) *
                        Math.sin(lngDiff / 2) * Math.sin(lngDiff / 2);
        // c is the central angle in radians; the atan2 form stays accurate for points close
        // together.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = earthRadius * c;

        return (float) distance;
    }

    private void sendNotification(String msg) {

        // Records in preferences that an arrival notification has been issued.
        Pref.setValue(getApplicationContext(), "isNotify", "true");

        Intent intent = new Intent(this, MapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_noti)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 500, 500, 500, 500})
                .setLights(Color.BLUE, 1, 1)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means the pickup and trip-end notifications replace each other instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


}
