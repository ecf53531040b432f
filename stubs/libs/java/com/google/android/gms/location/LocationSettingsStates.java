package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationSettingsStates (the Play services app is missing here);
 * the app reads none of its states.
 */
public final class LocationSettingsStates {

    LocationSettingsStates() {
    }
}
