/*
 * Tests the app's LocationManager under Robolectric's shadow of the system location service. The
 * first test gives the device last known fixes and requests updates twice while the Google API
 * client is still connecting. It then checks that both ready callbacks run once connected, that
 * fixes reach the listener only until it is removed, and that distanceBetween gives metres and
 * null for a missing location. The second test checks that askTurnOnGPS opens the location
 * settings for result only when the GPS provider is off.
 */
package fr.zenberel.skiplus.modules.core.location;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.run.Screen;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

    /**
     * Builds a fix at longitude 6.1 whose elapsed-realtime clock is ahead of now by time
     * milliseconds (time 3000 adds 3,000,000,000 ns), so a fix with a larger time is also newer by
     * that clock.
     */
    private static Location fix(String provider, double lat, long time) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(6.1);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + time * 1_000_000);
        return location;
    }

    @Test
    public void wrapperGivesTheDeviceLocations() {
        Application app = RuntimeEnvironment.getApplication();
        // Without the fine location permission the wrapper's requests would not reach the shadow
        // device.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager device = shadowOf(app.getSystemService(android.location.LocationManager.class));
        // The GPS fix (45.1, time 2000) is newer than the network one (45.0, time 1000);
        // getLastKnownLocation below must give the GPS one.
        device.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 45.1, 2000));
        device.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 45.0, 1000));
        LocationManager locationManager = LocationManager_.getInstance_(app);
        List<Location> updates = new ArrayList<>();
        LocationListener listener = updates::add;
        // One flag per request's ready callback, to tell which requests got through.
        boolean[] ready = new boolean[2];

        locationManager.requestLocationUpdates(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY),
                listener, () -> ready[0] = true);
        // The first request starts the client's connection rather than finding it connected.
        assertTrue(locationManager.getGoogleApiClient().isConnecting());
        // asked again while the client connects: this request waits for the connection too
        locationManager.requestLocationUpdates(new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY),
                listener, () -> ready[1] = true);
        // The second request's callback has not run yet, even though its request was made after
        // the first.
        assertFalse(ready[1]);
        // Running the looper completes the connection, which must run both pending callbacks.
        Screen.idle();
        assertTrue(ready[0] && ready[1] && locationManager.getGoogleApiClient().isConnected());
        assertEquals(45.1, locationManager.getLastKnownLocation().getLatitude(), 0);
        device.simulateLocation(fix(GPS_PROVIDER, 45.2, 3000));
        Screen.idle();
        // After removal the 45.3 fix must not reach the list, so exactly one update remains.
        locationManager.removeLocationUpdates(listener);
        device.simulateLocation(fix(GPS_PROVIDER, 45.3, 60_000));
        Screen.idle();
        assertEquals(1, updates.size());
        assertEquals(45.2, updates.get(0).getLatitude(), 0);
        // 0.1 degree of latitude at the same longitude is about 11.1 km, since one degree is about
        // 111 km; 50 m of slack.
        assertEquals(1000f * 11.1f, LocationManager.distanceBetween(updates.get(0), fix(GPS_PROVIDER, 45.3, 0)), 50f);
        assertNull(LocationManager.distanceBetween(updates.get(0), null));
    }

    @Test
    public void gpsOffAsksToTurnItOn() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager device = shadowOf(app.getSystemService(android.location.LocationManager.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager locationManager = LocationManager_.getInstance_(activity);

        // With the provider left as the shadow sets it, GPS counts as on and no activity is
        // started.
        locationManager.askTurnOnGPS(activity);
        Screen.idle();
        assertTrue(locationManager.isGpsActivated());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Turning the GPS provider off makes askTurnOnGPS start the location source settings for
        // result with request code 1.
        device.setProviderEnabled(GPS_PROVIDER, false);
        assertFalse(locationManager.isGpsActivated());
        locationManager.askTurnOnGPS(activity);
        Screen.idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, request.intent.getAction());
        assertEquals(1, request.requestCode);
    }
}
