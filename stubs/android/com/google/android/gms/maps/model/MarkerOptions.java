// Stand-in for com.google.android.gms.maps.model.MarkerOptions from play-services-maps, which is
// not served in a version that fits the support library. Only what MapActivity and the stand-in
// GoogleMap use.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
