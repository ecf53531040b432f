package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' FusedLocationProviderApi (the Play services app is missing
 * here): updates and the last location come from the device's location providers.
 */
public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** Listens on the request's provider, on the main thread. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager system = LocationServices.system(client);
        String provider = request.provider(system);
        android.location.LocationListener systemListener = listener::onLocationChanged;
        synchronized (listeners) {
            removeLocationUpdates(client, listener);
            listeners.put(listener, systemListener);
        }
        system.requestLocationUpdates(provider, request.interval, 0, systemListener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener systemListener;
        synchronized (listeners) {
            systemListener = listeners.remove(listener);
        }
        if (systemListener != null) {
            LocationServices.system(client).removeUpdates(systemListener);
        }
    }

    /** @return the newest location any provider knows, else null */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager system = LocationServices.system(client);
        Location last = null;
        for (String provider : system.getAllProviders()) {
            Location location = system.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }
}
