package com.google.android.gms.location;

import android.location.LocationManager;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;

/**
 * Stand-in for Google Play services' LocationRequest (the Play services app is missing here): how
 * often and how precisely locations are wanted. High accuracy is served by the device's GPS
 * provider (its network one when it has none), the other priorities by its network provider when
 * on, else by the GPS.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval = 3_600_000;
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    String provider(LocationManager system) {
        if (priority == PRIORITY_HIGH_ACCURACY) {
            return system.getProvider(GPS_PROVIDER) != null ? GPS_PROVIDER : NETWORK_PROVIDER;
        }
        return system.isProviderEnabled(NETWORK_PROVIDER) ? NETWORK_PROVIDER : GPS_PROVIDER;
    }

    /** @return true when the device's settings let the request be served */
    boolean isMet(LocationManager system) {
        return system.isProviderEnabled(provider(system)) || priority == PRIORITY_HIGH_ACCURACY && system.getProvider(GPS_PROVIDER) == null;
    }
}
