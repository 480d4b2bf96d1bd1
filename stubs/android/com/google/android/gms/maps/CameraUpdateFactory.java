// Stand-in for com.google.android.gms.maps.CameraUpdateFactory from play-services-maps, which is
// not served in a version that fits the support library. Only what MapActivity uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
