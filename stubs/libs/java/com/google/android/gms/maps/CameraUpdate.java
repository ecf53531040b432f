package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services' CameraUpdate (the Play services app is missing here): a move
 * to a place, or to show an area in a box of a size in pixels with a padding.
 */
public final class CameraUpdate {

    final LatLng target;
    final LatLngBounds bounds;
    final int width;
    final int height;
    final int padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
