package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Play services' GoogleMap (the Play services app is missing here): no map
 * tiles; it keeps the markers added to it, shown as their images in its view, and the camera asked
 * for (a centre and a scale, one for both axes, north up), which places them.
 */
public class GoogleMap {

    private final ViewGroup view;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng center = new LatLng(0, 0);
    /** Pixels per degree */
    private double scale = 1000;

    GoogleMap(ViewGroup view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView image = new ImageView(view.getContext());
        Marker marker = new Marker(options, image);
        view.addView(image, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        if (update.bounds == null) {
            center = update.target;
        } else {
            LatLng southwest = update.bounds.southwest;
            LatLng northeast = update.bounds.northeast;
            center = new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
            // the bounds fill the width x height box less its padding; a single place keeps the scale
            double fit = Math.min((update.width - 2 * update.padding) / (northeast.longitude - southwest.longitude),
                    (update.height - 2 * update.padding) / (northeast.latitude - southwest.latitude));
            scale = Double.isInfinite(fit) ? scale : fit;
        }
        view.requestLayout();
    }

    /** Places the markers' images in a view of this size, each one's anchor on its position. */
    void layoutMarkers(int width, int height) {
        for (Marker marker : markers) {
            View image = marker.getView();
            int x = (int) Math.round(width / 2.0 + (marker.getPosition().longitude - center.longitude) * scale
                    - marker.getAnchorU() * image.getMeasuredWidth());
            int y = (int) Math.round(height / 2.0 - (marker.getPosition().latitude - center.latitude) * scale
                    - marker.getAnchorV() * image.getMeasuredHeight());
            image.layout(x, y, x + image.getMeasuredWidth(), y + image.getMeasuredHeight());
        }
    }
}
