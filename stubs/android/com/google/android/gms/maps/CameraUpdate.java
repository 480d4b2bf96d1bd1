// Stand-in for com.google.android.gms.maps.CameraUpdate from play-services-maps, which is not
// served in a version that fits the support library. It holds the target and zoom it was made
// with.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
