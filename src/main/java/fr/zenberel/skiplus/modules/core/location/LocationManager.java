/*
 * Wraps a Google Play services GoogleApiClient to deliver fused location updates, check location
 * settings and query the platform GPS provider. The client is built lazily by
 * connectLocationClient. requestLocationUpdates runs a request at once when the client is
 * connected; otherwise it queues the request in onConnectedActions and starts a connection, and
 * onConnected drains that queue in insertion order. The context, platform location manager and
 * settings manager fields are package-visible and are filled by the subclass LocationManager_.
 * askTurnOnGPS checks settings for high and balanced accuracy requests and shows the system
 * resolution dialog when one is needed.
 */
package fr.zenberel.skiplus.modules.core.location;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationProvider;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.utils.Logger;

import java.util.LinkedList;
import java.util.List;

public class LocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set by LocationManager_.init_, along with locationSystemManager and settingsManager;
     * connectLocationClient builds the client from it.
     */
    Context context;

    android.location.LocationManager locationSystemManager;

    SettingsManager settingsManager;

    /**
     * Actions waiting for a connection, guarded by synchronizing on the list itself both when
     * adding and when draining.
     */
    private final List<Runnable> onConnectedActions = new LinkedList<Runnable>();

    public interface OnRequestLocationUpdateReady {
        void requestLocationUpdateReady();
    }

    /**
     * Google API Client
     */
    private GoogleApiClient googleApiClient;

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs; queued actions stay in onConnectedActions until a later successful connection
        // drains them.
        Logger.warn("Connection to Google API client failed: %s", connectionResult.toString());
    }

    /**
     * Bound to onConnected
     *
     * @see GoogleApiClient.ConnectionCallbacks
     */
    @Override
    public void onConnected(Bundle bundle) {
        Logger.info("Connected to Google API client");

        // Each queued action is removed and then run, in FIFO order, while the list lock is held.
        synchronized (onConnectedActions) {
            while (!onConnectedActions.isEmpty())
                onConnectedActions.remove(0).run();
        }

    }

    /**
     * @see GoogleApiClient.ConnectionCallbacks
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // Only logs; nothing is requeued or reconnected here.
        Logger.warn("Connection suspended to Google API client (%d)", cause);
    }

    public boolean isGpsActivated() {
        // Returns the GPS provider's enabled state; a device without a GPS provider is reported as
        // activated (true) after a warning.
        LocationProvider gpsProvider = locationSystemManager.getProvider(android.location.LocationManager.GPS_PROVIDER);
        if (gpsProvider != null) {
            return locationSystemManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        }
        Logger.warn("There is no gps provider, therefore we cannot activate it now that it is required");
        return true;
    }

    /**
     * Connect to Google API Client
     */
    public synchronized void connectLocationClient() {
        // The client is built once, with this object as both the connection callback and the
        // failure listener. connect() runs only when shouldConnectGoogleApiClient reports the
        // client neither connecting nor connected, so repeated calls don't restart a connection.
        if (googleApiClient == null)
            googleApiClient = new GoogleApiClient.Builder(context, this, this).addApi(LocationServices.API).build();
        if (shouldConnectGoogleApiClient())
            googleApiClient.connect();
    }

    /**
     * Disconnect Google API Client
     */
    public synchronized void disconnectLocationClient() {
        // Expects connectLocationClient to have built the client first.
        googleApiClient.disconnect();
    }

    /**
     * Listen to location updates, connecting the location client first if needed.
     *
     * @param locationRequest Settings to apply to the request.
     * @param locationListener LocationListener.
     */
    public void requestLocationUpdates(final LocationRequest locationRequest, final LocationListener locationListener, final OnRequestLocationUpdateReady onRequestLocationUpdateReady) {
        // The action is queued before connect(), so it is already waiting when onConnected drains
        // the queue. A client that is still connecting queues it too.
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            synchronized (onConnectedActions) {
                onConnectedActions.add(new Runnable() {
                    @Override
                    public void run() {
                        innerRequestLocationUpdates(locationRequest, locationListener, onRequestLocationUpdateReady);
                    }
                });
            }
            connectLocationClient();
        } else
            innerRequestLocationUpdates(locationRequest, locationListener, onRequestLocationUpdateReady);
    }

    private void innerRequestLocationUpdates(LocationRequest locationRequest, LocationListener locationListener, OnRequestLocationUpdateReady onRequestLocationUpdateReady) {
        // The ready callback fires right after the registration call returns, not when the first
        // location arrives; a null callback is skipped.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
        if (onRequestLocationUpdateReady != null)
            onRequestLocationUpdateReady.requestLocationUpdateReady();
    }

    /**
     * Remove location updates and stop listen to location updates.
     *
     * @param locationListener LocationListener. The location client must be connected.
     */
    public void removeLocationUpdates(LocationListener locationListener) {
        // The listener must be the same object given to requestLocationUpdates for the fused API
        // to remove it.
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
    }

    /**
     * Ask Google Play Service for the last location, this is a fast way to have a first location before listening for updates.
     *
     * @return Last location.
     */
    public Location getLastKnownLocation() {
        // Reads the fused provider's cached fix without waiting for updates; the result can be
        // null when no location is known yet.
        return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    public synchronized boolean shouldConnectGoogleApiClient() {
        // True when no client exists yet or the existing one is idle; false while it is connecting
        // or connected.
        return (googleApiClient == null || (!googleApiClient.isConnecting() && !googleApiClient.isConnected()));
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /**
     * Returns the distance in metres, or null if either location is null. The one-element array
     * receives only the distance, because Location.distanceBetween writes bearings only into
     * longer arrays.
     */
    public static Float distanceBetween(Location location1, Location location2) {
        if (location1 != null && location2 != null) {
            float[] info = new float[1];
            Location.distanceBetween(location1.getLatitude(), location1.getLongitude(), location2.getLatitude(), location2.getLongitude(), info);
            return info[0];
        } else
            return null;
    }

    public void askTurnOnGPS(final Activity activity) {
        // Builds the client if none exists yet; connectLocationClient also starts connecting it.
        if (googleApiClient == null) {
            connectLocationClient();
        }

        // Two requests, high accuracy and balanced power, each with a 2000 ms interval and a 1000
        // ms fastest interval, so the settings check covers both modes.
        final LocationRequest locationRequestHigh = new LocationRequest();
        locationRequestHigh.setInterval(2000);
        locationRequestHigh.setFastestInterval(1000);
        locationRequestHigh.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        final LocationRequest locationRequestBalanced = new LocationRequest();
        locationRequestBalanced.setInterval(2000);
        locationRequestBalanced.setFastestInterval(1000);
        locationRequestBalanced.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequestHigh)
                .addLocationRequest(locationRequestBalanced);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                final LocationSettingsStates locationSettingsStates = locationSettingsResult.getLocationSettingsStates();
                // Only RESOLUTION_REQUIRED is acted on; every other status code falls out of the
                // switch with no action.
                switch (status.getStatusCode()) {
                    // The dialog's result reaches the activity's onActivityResult with request
                    // code 1.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(activity, 1);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });

    }
}
