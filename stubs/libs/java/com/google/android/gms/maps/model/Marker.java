package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps Marker (the Play services app is missing here): a marker
 * of a map, its place, image and anchor.
 */
public final class Marker {

    private final LatLng position;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;

    /** Made by the map's addMarker */
    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
