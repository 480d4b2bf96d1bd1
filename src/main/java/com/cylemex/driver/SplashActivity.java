/*
 * Shows the splash layout for two seconds, then routes by the stored login flag. A user who is not
 * logged in goes to LoginActivity; otherwise LocationChangeService is started and MapActivity is
 * opened. If the stored trip or pickup flag is "true", the service gets the saved destination or
 * pickup coordinates as a LatLng inside a Bundle extra named "bundle"; otherwise it gets an empty
 * "Latlng" extra. onDestroy cancels the timer, so leaving the splash early drops the pending
 * navigation.
 */
package com.cylemex.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cylemex.driver.Services.LocationChangeService;
import com.cylemex.driver.utils.Pref;
import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    private final long SPLASH_LENGTH_MS=2000;
    private Timer splashTimer;
    private boolean scheduled=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Pref.getValue(getApplicationContext(),"FCM","");

        Boolean isLogin = null;
        // Only the exact string "true" counts as logged in, and a missing key falls back to
        // "false".
        String storedIsLogin = Pref.getValue(getApplicationContext(),"isLogin","false");
        if(storedIsLogin.equals("true")){
            isLogin=true;
        }else{
            isLogin=false;
        }

        splashTimer=new Timer();
        final Boolean finalIsLogin = isLogin;
        // The TimerTask runs on the Timer's own background thread, so startActivity, startService
        // and finish are called from there after the delay.
        splashTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                if (!finalIsLogin)
                {
                    Intent homeIntent = new Intent(SplashActivity.this,LoginActivity.class);
                    startActivity(homeIntent);
                    finish();
                }
                else
                {
                    // The trip check comes first, so a trip wins when both the trip and pickup
                    // flags are "true".
                    if(Pref.getValue(SplashActivity.this, "isOnTrip", "false").equalsIgnoreCase("true"))
                    {
                        // Double.parseDouble throws NumberFormatException on the "" default, so
                        // isOnTrip may be "true" only while active_toLat and active_toLng are
                        // saved.
                        LatLng latLng = new LatLng(Double.parseDouble(Pref.getValue(SplashActivity.this, "active_toLat", "")), Double.parseDouble(Pref.getValue(SplashActivity.this, "active_toLng", "")));

                        Bundle args = new Bundle();

                        args.putParcelable("latlng",latLng);

                        startService(new Intent(SplashActivity.this, LocationChangeService.class).putExtra("bundle", args));
                    }
                    else if(Pref.getValue(SplashActivity.this, "isOnPickup", "false").equalsIgnoreCase("true"))
                    {
                        // This carries the same precondition for the pickup flag and the saved
                        // active_fromLat and active_fromLng.
                        LatLng latLng = new LatLng(Double.parseDouble(Pref.getValue(SplashActivity.this, "active_fromLat", "")), Double.parseDouble(Pref.getValue(SplashActivity.this, "active_fromLng", "")));

                        Bundle args = new Bundle();

                        args.putParcelable("latlng",latLng);

                        startService(new Intent(SplashActivity.this, LocationChangeService.class).putExtra("bundle", args));
                    }
                    else
                    {
                        startService(new Intent(SplashActivity.this, LocationChangeService.class).putExtra("Latlng", ""));
                    }

                    Intent homeIntent = new Intent(SplashActivity.this,MapActivity.class);
                    startActivity(homeIntent);
                    finish();
                }
            }

        }, SPLASH_LENGTH_MS);
        scheduled=true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // scheduled is set only after schedule returns in onCreate, so the cancel runs only once
        // the task was queued.
        if(scheduled)
        {
            splashTimer.cancel();
        }
        splashTimer.purge();
    }
}
