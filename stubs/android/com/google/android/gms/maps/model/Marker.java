// Stand-in for com.google.android.gms.maps.model.Marker from play-services-maps, which is not
// served in a version that fits the support library. A marker kept by the stand-in GoogleMap;
// nothing is drawn.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
