package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps MarkerOptions (the Play services app is missing here): a
 * marker's place and image.
 */
public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
