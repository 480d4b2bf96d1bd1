/*
 * Takes a single snapshot in the constructor and never updates it. When neither provider has a
 * last fix, canGetLocation stays false and both coordinates stay 0.0, so callers must check it
 * first. A fresher reading needs a new instance.
 */
package com.cylemex.driver.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

//	last known position: GPS provider first, else network; the caller checks the permission
public class TrackGPS {
	private boolean canGetLocation = false;
	private double latitude;
	private double longitude;

	public TrackGPS(Context mContext) {
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			canGetLocation = true;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
