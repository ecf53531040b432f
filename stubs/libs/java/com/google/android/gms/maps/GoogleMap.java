package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Play services' GoogleMap (the Play services app is missing here): keeps the
 * markers added to it and the last camera move asked for, and draws nothing.
 */
public class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    /** @return the markers added, in order (not in the real API) */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** @return the last camera move, or null (not in the real API) */
    public CameraUpdate getCamera() {
        return camera;
    }
}
