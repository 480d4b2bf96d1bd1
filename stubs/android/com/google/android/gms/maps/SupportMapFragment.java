// Stand-in for com.google.android.gms.maps.SupportMapFragment from play-services-maps, which is
// not served in a version that fits the support library. It shows a blank view and hands over a
// GoogleMap that keeps what it is given without drawing. Only what MapActivity uses.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    // The map is ready at once here, so the callback runs before this returns.
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
