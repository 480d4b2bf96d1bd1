/*
 * Static helpers shared by screens: a menu-title font span, a network check, a session-expired
 * dialog that clears the stored trip state and returns to login, and a location-settings check
 * that asks the user to turn location on. The logout dialog and the settings check cast their
 * Context to Activity, so callers must pass an Activity there.
 */
package com.cylemex.driver.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cylemex.driver.LoginActivity;
import com.cylemex.driver.R;
import com.cylemex.driver.Services.LocationChangeService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class Utils {
	static String TAG = "Cylemex:: ";

	public static final String SOCKET_SERVER_URL = "http://localhost:3000/";

	public static final long MIN_TIME = 20000;
    public static final float MIN_DISTANCE = 2;

    
//	function to apply font to a menu item
	public static void applyFontToMenuItem(Context c, MenuItem mi) {
		Typeface font = Typeface.createFromAsset(c.getAssets(), "fonts/myriad_pro_semibold.otf");
	    SpannableString mNewTitle = new SpannableString(mi.getTitle());
	    // The span runs from 0 to the full title length, so the font covers the whole title, and
	    // EXCLUSIVE_INCLUSIVE lets text added at the end take the same font.
	    mNewTitle.setSpan(new CustomTypefaceSpan("" , font), 0 , mNewTitle.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    mi.setTitle(mNewTitle);
	}
	
	/**
	 * Returns true only when an active network reports itself connected. With no active network,
	 * or with no ConnectivityManager, it returns false; an exception thrown on the way is caught
	 * and also gives false.
	 */
	public static boolean isOnline(Context ctx) {
				try {
					ConnectivityManager cm = (ConnectivityManager) ctx
							.getSystemService(Context.CONNECTIVITY_SERVICE);

					if (cm != null) {
						NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
						boolean isConnected = activeNetwork.isConnected();
						return isConnected;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;

	}
	/**
	 * Shows a session-expired dialog with a fixed title, message and button text. It cannot be
	 * dismissed with back or an outside tap, so the user must press OK to log out.
	 */
	public static void ShowDialogForLogout(final Context context){

		final Dialog logout_dialog = new Dialog(context);
		logout_dialog.setContentView(R.layout.dialog_alert);
		logout_dialog.setCancelable(false);

		TextView tvTitle = (TextView) logout_dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.app_name);
		TextView text = (TextView) logout_dialog.findViewById(R.id.tvMessage);

		text.setText(R.string.session_expire);

		Button okButton = (Button) logout_dialog.findViewById(R.id.btnOk);
		okButton.setText(R.string.ok);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout_dialog.dismiss();
				// Stops location updates first so the service stops sending positions once the
				// session is over.
				context.stopService(new Intent(context, LocationChangeService.class));
				// Resets the trip flags and empties every active-order field stored through Pref,
				// so the next login starts with no trip in progress.
				Pref.setValue(context, "isOnTrip", "false");
				Pref.setValue(context, "isOnPickup", "false");
				Pref.setValue(context, "active_orderId", "");
				Pref.setValue(context, "active_userid", "");
				Pref.setValue(context, "active_firstName", "");
				Pref.setValue(context, "active_lastName", "");
				Pref.setValue(context, "active_image", "");
				Pref.setValue(context, "active_orderStatus", "");
				Pref.setValue(context, "active_fromAddress", "");
				Pref.setValue(context, "active_toAddress", "");
				Pref.setValue(context, "active_scheduleDate", "");
				Pref.setValue(context, "active_scheduleTime", "");
				Pref.setValue(context, "active_totalPrice", "");
				Pref.setValue(context, "active_fromLat", "");
				Pref.setValue(context, "active_fromLng", "");
				Pref.setValue(context, "active_toLat", "");
				Pref.setValue(context, "active_toLng", "");



				// Starts the login screen, then marks the user as logged out and finishes the
				// current screen, so back does not return to it.
				Intent intent2 = new Intent(context, LoginActivity.class);
				context.startActivity(intent2);
				Pref.setValue(context, "isLogin", "false");
				((Activity) context).finish();
			}
		});


		Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/myriad_pro_regular.otf");
		Typeface face_semibold = Typeface.createFromAsset(context.getAssets(), "fonts/myriad_pro_semibold.otf");


		tvTitle.setTypeface(face_semibold);
		text.setTypeface(face);
		okButton.setTypeface(face_semibold);

		logout_dialog.show();

	}
	/**
	 * Checks whether the device's location settings meet a high-accuracy request. If the user must
	 * change them, it shows the system prompt, and the answer reaches the caller Activity's
	 * onActivityResult under the given request code.
	 */
	public static void displayLocationSettingsRequest(final Context context, final int REQUEST_CHECK_SETTINGS) {
		final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API).build();
		googleApiClient.connect();

		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Asks for updates every 10000 ms, and accepts them as fast as every 5000 ms.
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(5000);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest);
		// Makes the prompt appear each time it is needed, not only on the first request.
		builder.setAlwaysShow(true);

		PendingResult<LocationSettingsResult> result =
				LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult result) {
				// The client is only needed for this one check, so it is disconnected as soon as
				// the result arrives.
				googleApiClient.disconnect();
				final Status status = result.getStatus();
				switch (status.getStatusCode()) {
					// Only this code is handled. When the settings are already met, or cannot be
					// changed, nothing happens, and a failure to start the prompt is ignored.
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						try {
							// Show the dialog by calling startResolutionForResult(),
							// and check the result in onActivityResult().
							status.startResolutionForResult((Activity) context, REQUEST_CHECK_SETTINGS);
						} catch (IntentSender.SendIntentException e) {
						}
						break;
				}
			}
		});
	}

}
