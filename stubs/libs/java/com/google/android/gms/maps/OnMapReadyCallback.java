package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps OnMapReadyCallback (the Play services app is missing
 * here): told when the map can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
