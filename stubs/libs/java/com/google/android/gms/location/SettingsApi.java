package com.google.android.gms.location;

import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' SettingsApi (the Play services app is missing here): the
 * settings are met when the provider of each request is on (always for high accuracy on a device
 * without GPS, which nothing could turn on).
 */
public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager system = LocationServices.system(client);
        int code = LocationSettingsStatusCodes.SUCCESS;
        for (LocationRequest locationRequest : request.requests) {
            if (!locationRequest.isMet(system)) {
                code = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            }
        }
        return new PendingResult<>(new LocationSettingsResult(new Status(code), new LocationSettingsStates()));
    }
}
