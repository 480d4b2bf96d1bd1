// Stand-in for com.google.android.gms.maps.OnMapReadyCallback from play-services-maps, which is
// not served in a version that fits the support library. Only what MapActivity uses.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
