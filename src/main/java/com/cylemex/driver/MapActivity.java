/*
 * Keeps the driver's trip state in shared preferences: the flags isOnPickup, isOnTrip,
 * isPickupFinish and isFinishTrip plus the active_* order keys are read and written by onCreate,
 * the handlers, the receivers and CheckTripState. onCreate applies the locale, builds the drawer
 * and map, and asks for location permission. It then either starts the intent's trip through
 * StartTripProcess, whose answer startHandler stores, or, when idle, fetches requests through
 * GetRequestListProcess into requestHandler. Positions from LocationChangeService redraw the map
 * through ShowMarkers and advance the phase through CheckTripState. The broadcast receivers are
 * registered only between onStart and onStop.
 */
package com.cylemex.driver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylemex.driver.Model.TripModel;
import com.cylemex.driver.Process.GetRequestListProcess;
import com.cylemex.driver.Process.LogoutProcess;
import com.cylemex.driver.Process.StartTripProcess;
import com.cylemex.driver.Receiver.LogoutReceiver;
import com.cylemex.driver.Services.LocationChangeService;
import com.cylemex.driver.utils.AlertUtil;
import com.cylemex.driver.utils.Pref;
import com.cylemex.driver.utils.TrackGPS;
import com.cylemex.driver.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Home screen: the driver's position from LocationChangeService and, while a trip runs, the
 * pickup and drop points of the active order. It starts a trip ("Type" = "Start"), moves it from
 * pickup to drop and to TripCompletedActivity as the service sets isPickupFinish and isFinishTrip,
 * and, while idle, opens RequestListActivity when requests are assigned.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    TextView txt_header;
    /**
     * Shared by GetRequestListProcess; onStop dismisses it if it is still showing, so it does not
     * outlive the visible screen.
     */
    ProgressDialog pd;
    /**
     * Null until onMapReady; ShowMarkers returns early while it is null, so broadcasts before then
     * only update currentLatLng.
     */
    GoogleMap googleMap;
    /**
     * Null means no driver marker yet; ShowMarkers then centres on the pickup point instead, if a
     * trip is active.
     */
    LatLng currentLatLng;

    /**
     * Matched in onRequestPermissionsResult; REQUEST_CHECK_SETTINGS is only passed to
     * Utils.displayLocationSettingsRequest.
     */
    int LOCATION_PERMISSION = 1;
    int REQUEST_CHECK_SETTINGS = 2;

    /**
     * Fresh instances are made in each onStart and unregistered in the matching onStop.
     */
    LatLngBroadcastReceiver latLngReceiver;
    NotificationBroadcastReceiver notificationReceiver;
    CancelTripBroadcastReceiver cancelTripReceiver;
    LogoutReceiver logoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language, as LoginActivity applies it, so that a session that skips login
        // opens this screen and the ones after it in the chosen language.
        String selected_lang = Pref.getValue(getApplicationContext(), "language", "english");
        // Any stored value other than "english" (case ignored) selects Spanish; for example
        // "spanish" gives Locale "es". An empty value leaves the device locale unchanged.
        if (!selected_lang.equals("")) {
            Locale locale = new Locale(selected_lang.equalsIgnoreCase("english") ? "en" : "es");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            // Runs before setContentView, so the layout inflates with strings for the chosen
            // locale.
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        setContentView(R.layout.activity_map);
        // Assigns drawerLayout, which the menu-icon click listener below uses.
        initNavigationDrawer();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView img_menu = (ImageView) findViewById(R.id.img_menu);
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        txt_header = (TextView) toolbar.findViewById(R.id.txt_header);
        Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");
        txt_header.setTypeface(face_semibold);

        pd = new ProgressDialog(this);

        // A new map fragment replaces whatever is in map_container; onMapReady runs later, once
        // the map is ready.
        SupportMapFragment mapFragment = new SupportMapFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        mapFragment.getMapAsync(this);

        // The service tracks only with the permission; once granted it is started in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);
        }
        // Prompts for device location settings whether or not the permission was just granted.
        Utils.displayLocationSettingsRequest(this, REQUEST_CHECK_SETTINGS);

        // A "Start" intent must carry a TripModel under "tripObj"; startHandler reads the same
        // extra again once the server answers.
        if ("Start".equals(getIntent().getStringExtra("Type"))) {
            TripModel model = (TripModel) getIntent().getSerializableExtra("tripObj");
            // The active order is only shown; any other is started on the server first.
            if (!model.getOrderId().equals(Pref.getValue(this, "active_orderId", ""))) {
                if (Utils.isOnline(this)) {
                    TrackGPS gps = new TrackGPS(this);
                    // The position is sent as text; for example latitude 19.4326 becomes
                    // "19.4326". The result arrives in startHandler.
                    new StartTripProcess(this, model.getOrderId(), gps.getLatitude() + "", gps.getLongitude() + "", startHandler);
                } else {
                    AlertUtil.showAlert(this, getResources().getString(R.string.error), getResources().getString(R.string.not_connected));
                }
            }
        } else if (Pref.getValue(this, "isOnTrip", "false").equals("false") && Pref.getValue(this, "isOnPickup", "false").equals("false")) {
            // Idle means neither phase flag is "true"; during a pickup or a trip no request list
            // is fetched.
            GetRequestList();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Until the service sends a position, the driver's marker stands at the last known one.
        if (currentLatLng == null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            TrackGPS gps = new TrackGPS(this);
            // If TrackGPS cannot get a location, currentLatLng stays null until the first
            // broadcast.
            if (gps.canGetLocation())
                currentLatLng = new LatLng(gps.getLatitude(), gps.getLongitude());
        }
        // Draws the state that already exists, since an earlier ShowMarkers from onResume may have
        // returned before the map was ready.
        ShowMarkers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service may have reached a point while this screen was not listening.
        CheckTripState();
        // Redraws for any changes made while this screen was paused.
        ShowMarkers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means broadcasts sent while the screen is
        // stopped are missed; onResume's CheckTripState makes up for the trip flags.
        latLngReceiver = new LatLngBroadcastReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(LocationChangeService.SEND_LATLNG);
        registerReceiver(latLngReceiver, filter1);

        notificationReceiver = new NotificationBroadcastReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(MyFirebaseMessagingService.GET_NOTIFY);
        registerReceiver(notificationReceiver, filter2);

        cancelTripReceiver = new CancelTripBroadcastReceiver();
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(MyFirebaseMessagingService.CANCELTRIP);
        registerReceiver(cancelTripReceiver, filter3);

        logoutReceiver = new LogoutReceiver();
        IntentFilter filter4 = new IntentFilter();
        filter4.addAction(MyFirebaseMessagingService.LOGOUT_NOTIFY);
        registerReceiver(logoutReceiver, filter4);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(latLngReceiver);
        unregisterReceiver(notificationReceiver);
        unregisterReceiver(cancelTripReceiver);
        unregisterReceiver(logoutReceiver);
        // The progress dialog is tied to this activity's window, so it is closed before the screen
        // leaves view.
        if (pd != null && pd.isShowing())
            pd.dismiss();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is ACCESS_FINE_LOCATION in the requested order;
        // on a denial the service is not started.
        if (requestCode == LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            StartLocationService();
        }
    }

    /**
     * Starts LocationChangeService for the stored state, as SplashActivity does: the drop point on
     * a trip, the pickup point on a pickup, no point otherwise.
     */
    void StartLocationService() {
        // The trip branch is tested first, so if both flags were "true", the drop point would be
        // the target.
        if (Pref.getValue(this, "isOnTrip", "false").equalsIgnoreCase("true")) {
            // The stored coordinates must be numeric strings; Double.parseDouble throws on the
            // empty default, so a phase flag may be "true" only while the active_* coordinates are
            // set.
            LatLng latLng = new LatLng(Double.parseDouble(Pref.getValue(this, "active_toLat", "")), Double.parseDouble(Pref.getValue(this, "active_toLng", "")));
            Bundle args = new Bundle();
            args.putParcelable("latlng", latLng);
            // The target travels as a Parcelable "latlng" inside a Bundle under "bundle".
            startService(new Intent(this, LocationChangeService.class).putExtra("bundle", args));
        } else if (Pref.getValue(this, "isOnPickup", "false").equalsIgnoreCase("true")) {
            LatLng latLng = new LatLng(Double.parseDouble(Pref.getValue(this, "active_fromLat", "")), Double.parseDouble(Pref.getValue(this, "active_fromLng", "")));
            Bundle args = new Bundle();
            args.putParcelable("latlng", latLng);
            startService(new Intent(this, LocationChangeService.class).putExtra("bundle", args));
        } else {
            // With no target, the intent carries only "Latlng" = "" and no "bundle".
            startService(new Intent(this, LocationChangeService.class).putExtra("Latlng", ""));
        }
    }

    /**
     * Follows the flags the service sets: pickup reached starts the drop phase; drop reached
     * opens TripCompletedActivity with the active order and clears the trip.
     */
    void CheckTripState() {
        // On the pickup-reached case, isOnPickup is set to "false" and isOnTrip to "true" before
        // StartLocationService, so that call takes its trip branch and retargets the service to
        // the drop point.
        if (Pref.getValue(this, "isOnPickup", "false").equals("true") && Pref.getValue(this, "isPickupFinish", "false").equals("true")) {
            Pref.setValue(this, "isOnPickup", "false");
            Pref.setValue(this, "isOnTrip", "true");
            StartLocationService();
            ShowMarkers();
        } else if (Pref.getValue(this, "isOnTrip", "false").equals("true") && Pref.getValue(this, "isFinishTrip", "false").equals("true")) {
            // The model is filled from the active_* keys before they are cleared below, which
            // would otherwise lose them for TripCompletedActivity.
            TripModel model = new TripModel();
            model.setOrderId(Pref.getValue(this, "active_orderId", ""));
            model.setUserid(Pref.getValue(this, "active_userid", ""));
            model.setFirstName(Pref.getValue(this, "active_firstName", ""));
            model.setLastName(Pref.getValue(this, "active_lastName", ""));
            model.setImage(Pref.getValue(this, "active_image", ""));
            model.setOrderStatus(Pref.getValue(this, "active_orderStatus", ""));
            model.setFromAddress(Pref.getValue(this, "active_fromAddress", ""));
            model.setToAddress(Pref.getValue(this, "active_toAddress", ""));
            model.setScheduleDate(Pref.getValue(this, "active_scheduleDate", ""));
            model.setScheduleTime(Pref.getValue(this, "active_scheduleTime", ""));
            model.setTotalPrice(Pref.getValue(this, "active_totalPrice", ""));
            model.setFromLat(Pref.getValue(this, "active_fromLat", ""));
            model.setFromLng(Pref.getValue(this, "active_fromLng", ""));
            model.setToLat(Pref.getValue(this, "active_toLat", ""));
            model.setToLng(Pref.getValue(this, "active_toLng", ""));

            // Both flags go to "false" before StartLocationService, so the service restarts with
            // no target. isPickupFinish and isFinishTrip are left as they are; startHandler resets
            // them when the next trip starts.
            Pref.setValue(this, "isOnTrip", "false");
            Pref.setValue(this, "isOnPickup", "false");
            Pref.setValue(this, "active_orderId", "");
            Pref.setValue(this, "active_userid", "");
            Pref.setValue(this, "active_firstName", "");
            Pref.setValue(this, "active_lastName", "");
            Pref.setValue(this, "active_image", "");
            Pref.setValue(this, "active_orderStatus", "");
            Pref.setValue(this, "active_fromAddress", "");
            Pref.setValue(this, "active_toAddress", "");
            Pref.setValue(this, "active_scheduleDate", "");
            Pref.setValue(this, "active_scheduleTime", "");
            Pref.setValue(this, "active_totalPrice", "");
            Pref.setValue(this, "active_fromLat", "");
            Pref.setValue(this, "active_fromLng", "");
            Pref.setValue(this, "active_toLat", "");
            Pref.setValue(this, "active_toLng", "");
            StartLocationService();

            // finish() removes the map for the ended trip, so Back from the summary does not
            // return to it.
            Intent intent = new Intent(this, TripCompletedActivity.class);
            intent.putExtra("tripdata", model);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Redraws the driver's marker and, on a pickup or a trip, the active order's pickup and drop
     * points. The camera follows the driver, or shows the pickup point until a position arrives.
     */
    void ShowMarkers() {
        if (googleMap == null)
            return;
        // clear() removes every marker first, so each call draws the current set without
        // duplicates.
        googleMap.clear();
        if (currentLatLng != null) {
            googleMap.addMarker(new MarkerOptions().position(currentLatLng));
            // Zoom 15 is applied on every call, so each position broadcast snaps the camera back
            // to the driver.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 15));
        }
        // The pickup and drop markers both show in either phase, so both coordinate pairs must be
        // stored, under the same parse rule as in StartLocationService.
        if (Pref.getValue(this, "isOnTrip", "false").equals("true") || Pref.getValue(this, "isOnPickup", "false").equals("true")) {
            LatLng fromLatLng = new LatLng(Double.parseDouble(Pref.getValue(this, "active_fromLat", "")), Double.parseDouble(Pref.getValue(this, "active_fromLng", "")));
            LatLng toLatLng = new LatLng(Double.parseDouble(Pref.getValue(this, "active_toLat", "")), Double.parseDouble(Pref.getValue(this, "active_toLng", "")));
            googleMap.addMarker(new MarkerOptions().position(fromLatLng).title(Pref.getValue(this, "active_fromAddress", "")));
            googleMap.addMarker(new MarkerOptions().position(toLatLng).title(Pref.getValue(this, "active_toAddress", "")));
            if (currentLatLng == null)
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(fromLatLng, 15));
        }
    }

    /**
     * The answer goes to requestHandler; when offline only an alert is shown, and a later push
     * through NotificationBroadcastReceiver calls this again.
     */
    void GetRequestList() {
        if (Utils.isOnline(this)) {
            new GetRequestListProcess(this, pd, requestHandler);
        } else {
            AlertUtil.showAlert(this, getResources().getString(R.string.error), getResources().getString(R.string.not_connected));
        }
    }

    /**
     * StartTripProcess answers arg1 = 1 once the server has started the trip: the order becomes
     * the active one, in the keys LoginProcess uses, and the pickup phase begins.
     */
    @SuppressLint("HandlerLeak")
    public Handler startHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other arg1 leaves the preferences untouched, so no order becomes active.
            if (msg.arg1 == 1) {
                // The trip is read again from the launching intent, not from the message.
                TripModel model = (TripModel) getIntent().getSerializableExtra("tripObj");
                Pref.setValue(MapActivity.this, "active_orderId", model.getOrderId());
                Pref.setValue(MapActivity.this, "active_userid", model.getUserid());
                Pref.setValue(MapActivity.this, "active_firstName", model.getFirstName());
                Pref.setValue(MapActivity.this, "active_lastName", model.getLastName());
                Pref.setValue(MapActivity.this, "active_image", model.getImage());
                Pref.setValue(MapActivity.this, "active_orderStatus", model.getOrderStatus());
                Pref.setValue(MapActivity.this, "active_fromAddress", model.getFromAddress());
                Pref.setValue(MapActivity.this, "active_toAddress", model.getToAddress());
                Pref.setValue(MapActivity.this, "active_scheduleDate", model.getScheduleDate());
                Pref.setValue(MapActivity.this, "active_scheduleTime", model.getScheduleTime());
                Pref.setValue(MapActivity.this, "active_totalPrice", model.getTotalPrice());
                Pref.setValue(MapActivity.this, "active_fromLat", model.getFromLat());
                Pref.setValue(MapActivity.this, "active_fromLng", model.getFromLng());
                Pref.setValue(MapActivity.this, "active_toLat", model.getToLat());
                Pref.setValue(MapActivity.this, "active_toLng", model.getToLng());
                // Both finish flags are reset here; otherwise "true" values left by the previous
                // trip would make CheckTripState advance this one at once.
                Pref.setValue(MapActivity.this, "isOnPickup", "true");
                Pref.setValue(MapActivity.this, "isPickupFinish", "false");
                Pref.setValue(MapActivity.this, "isFinishTrip", "false");
                // The flags are written first, so StartLocationService takes its pickup branch and
                // targets the from point.
                StartLocationService();
                ShowMarkers();
            }
        }
    };

    /**
     * GetRequestListProcess answers arg1 = 1 with the assigned requests; any opens the list.
     */
    @SuppressLint("HandlerLeak")
    public Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                // When arg1 is 1, msg.obj must be an ArrayList of TripModel; the cast is
                // unchecked.
                ArrayList<TripModel> list = (ArrayList<TripModel>) msg.obj;
                // An empty list keeps the driver on the map.
                if (list.size() > 0) {
                    Intent intent = new Intent(MapActivity.this, RequestListActivity.class);
                    intent.putExtra("List", list);
                    startActivity(intent);
                    // finish() lets the request list replace this screen instead of stacking above
                    // it.
                    finish();
                }
            }
        }
    };

    /**
     * Each position from the service ("latlng" = "lat,lng") moves the driver's marker; the flags
     * the service set on the way are checked at the same time.
     */
    public class LatLngBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must be present and hold "lat,lng"; for example "19.43,-99.13" gives
            // latitude 19.43 and longitude -99.13. A null extra or a missing comma throws.
            String[] latlng = intent.getStringExtra("latlng").split(",");
            currentLatLng = new LatLng(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
            ShowMarkers();
            // Runs after drawing because it may finish this screen and open TripCompletedActivity.
            CheckTripState();
        }
    }

    /**
     * A push arrived: while idle, the assigned requests are fetched again.
     */
    public class NotificationBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same idle test as in onCreate.
            String isOnTrip = Pref.getValue(MapActivity.this, "isOnTrip", "false");
            String isOnPickup = Pref.getValue(MapActivity.this, "isOnPickup", "false");
            if (isOnTrip.equals("false") && isOnPickup.equals("false")) {
                GetRequestList();
            }
        }
    }

    /**
     * MyFirebaseMessagingService has already cleared the cancelled trip; only the map is redrawn.
     */
    public class CancelTripBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ShowMarkers();
        }
    }

    /**
     * Sets up the drawer: fonts on its menu items, navigation to other screens, a logout
     * confirmation, a header filled from the stored profile, and drawerLayout with its toggle.
     * Every destination but Home and Logout calls finish(), so this screen leaves the back stack.
     */
    public void initNavigationDrawer() {
        final Typeface face = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_regular.otf");
        final Typeface face_semibold = Typeface.createFromAsset(getAssets(), "fonts/myriad_pro_semibold.otf");

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setCheckedItem(R.id.menu_home);

        Menu navMenu = navigationView.getMenu();
        MenuItem homeMenuItem = navMenu.findItem(R.id.menu_home);
        Utils.applyFontToMenuItem(this, homeMenuItem);
        MenuItem tripMenuItem = navMenu.findItem(R.id.menu_mytrip);
        Utils.applyFontToMenuItem(this, tripMenuItem);
        MenuItem langugeMenuItem = navMenu.findItem(R.id.menu_languge);
        Utils.applyFontToMenuItem(this, langugeMenuItem);
        MenuItem aboutMenuItem = navMenu.findItem(R.id.menu_about);
        Utils.applyFontToMenuItem(this, aboutMenuItem);
        MenuItem logoutMenuItem = navMenu.findItem(R.id.menu_logout);
        Utils.applyFontToMenuItem(this, logoutMenuItem);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                switch (id) {
                    // Already on this screen, so Home only closes the drawer.
                    case R.id.menu_home:
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.menu_mytrip:
                        drawerLayout.closeDrawers();
                        Intent intent1 = new Intent(MapActivity.this, MyTripActivity.class);
                        startActivity(intent1);
                        finish();
                        break;

                    case R.id.menu_notes:
                        drawerLayout.closeDrawers();
                        Intent intent5 = new Intent(MapActivity.this, NotesListActivity.class);
                        startActivity(intent5);
                        finish();
                        break;

                    case R.id.menu_languge:
                        drawerLayout.closeDrawers();
                        Intent intent2 = new Intent(MapActivity.this, LanguageActivity.class);
                        intent2.putExtra("lang_tag", "callFromHome");
                        startActivity(intent2);
                        finish();
                        break;

                    case R.id.menu_about:
                        drawerLayout.closeDrawers();
                        Intent intent3 = new Intent(MapActivity.this, AboutActivity.class);
                        startActivity(intent3);
                        finish();
                        break;

                    case R.id.menu_logout:
                        drawerLayout.closeDrawers();
                        // Logout first asks for confirmation: Yes calls LogoutProcess when online,
                        // and No restores the Home check.
                        final Dialog logout_dialog = new Dialog(MapActivity.this);
                        logout_dialog.setContentView(R.layout.dialog_alert);
                        TextView tvTitle = (TextView) logout_dialog.findViewById(R.id.tvTitle);
                        tvTitle.setText(R.string.app_name);
                        TextView text = (TextView) logout_dialog.findViewById(R.id.tvMessage);
                        text.setText(R.string.logout_text);
                        Button okButton = (Button) logout_dialog.findViewById(R.id.btnOk);
                        okButton.setText(R.string.yes);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout_dialog.dismiss();
                                if (Utils.isOnline(MapActivity.this)) {
                                    new LogoutProcess(MapActivity.this);
                                } else {
                                    AlertUtil.showAlert(MapActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.not_connected));
                                }
                            }
                        });
                        LinearLayout ll_cancel = (LinearLayout) logout_dialog.findViewById(R.id.ll_cancel);
                        Button cancelButton = (Button) logout_dialog.findViewById(R.id.btnCancel);
                        ll_cancel.setVisibility(View.VISIBLE);
                        cancelButton.setText(R.string.no);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logout_dialog.dismiss();
                                // Re-checks Home because returning true from the listener marked
                                // Logout as the selected item.
                                NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
                                navigationView.setCheckedItem(R.id.menu_home);
                            }
                        });
                        tvTitle.setTypeface(face_semibold);
                        text.setTypeface(face);
                        okButton.setTypeface(face_semibold);
                        cancelButton.setTypeface(face_semibold);
                        logout_dialog.show();
                        break;
                }
                // Returning true shows the tapped item as selected in the drawer.
                return true;
            }
        });

        View header = navigationView.getHeaderView(0);
        TextView txt_name = (TextView) header.findViewById(R.id.txt_name);
        TextView tv_email = (TextView) header.findViewById(R.id.txt_email);
        ImageView prof_pic = (ImageView) header.findViewById(R.id.prof_pic);
        // The name is firstName and lastName joined with a space, so an empty profile shows a
        // single space.
        txt_name.setText(Pref.getValue(getApplicationContext(), "firstName", "") + " " + Pref.getValue(getApplicationContext(), "lastName", ""));
        tv_email.setText(Pref.getValue(getApplicationContext(), "email", ""));
        txt_name.setTypeface(face_semibold);
        tv_email.setTypeface(face_semibold);
        // Shows the profile placeholder until the stored image URL loads.
        UrlImageViewHelper.setUrlDrawable(prof_pic, Pref.getValue(MapActivity.this, "image", ""), R.drawable.profile);

        // Assigned after the listeners above are set; they read it only on user clicks, which come
        // after onCreate returns.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Aligns the toggle's indicator with whether the drawer is open right now.
        actionBarDrawerToggle.syncState();
    }
}
