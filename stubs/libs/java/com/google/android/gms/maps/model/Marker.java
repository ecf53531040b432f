package com.google.android.gms.maps.model;

import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for Google Play services' maps Marker (the Play services app is missing here): a marker
 * of a map, its place, and its image shown with its anchor on the place.
 */
public final class Marker {

    private final LatLng position;
    private final ImageView view;
    private float anchorU = 0.5f;
    private float anchorV = 1f;

    /** Made by the map's addMarker, shown in {@code view} */
    public Marker(MarkerOptions options, ImageView view) {
        this.position = options.position;
        this.view = view;
        setIcon(options.icon);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        view.requestLayout();
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageBitmap(icon != null ? icon.bitmap : null);
    }

    /** For the map: the view showing the marker, and its anchor */
    public View getView() {
        return view;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
