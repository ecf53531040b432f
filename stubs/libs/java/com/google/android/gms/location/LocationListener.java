package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' LocationListener (the Play services app is missing here).
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
