/*
 * Covers the help screen, which lists emergency numbers, dials them and can post the user's
 * position for numbers marked sendPosition. setUp grants fine location, gives the GPS provider a
 * last known fix and opens the screen, so each test starts on it. Posted positions are read back
 * from the stub CMS's record of requests to the position path.
 */
package fr.zenberel.modules.help;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import fr.zenberel.app.TestApp;
import fr.zenberel.run.Screen;
import stubs.cms.CmsServer;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Only Ski patrol has sendPosition, so only it gets a send button; Emergency can only be
     * dialled.
     */
    private static final String HELP = "{\"id\": 6, \"type\": \"HELP\", \"title\": \"Help\", \"parameters\": {\"description\": \"Call the patrol\","
            + " \"phones\": [{\"name\": \"Ski patrol\", \"number\": \"0479000018\", \"sendPosition\": true}, {\"name\": \"Emergency\", \"number\": \"112\"}]}}";
    private static final String POSITION = "/api/help/position";

    private final CmsServer cms = new CmsServer();
    private ShadowLocationManager device;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        cms.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        device = shadowOf(app.getSystemService(android.location.LocationManager.class));
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(45.3);
        fix.setLongitude(6.6);
        fix.setTime(1000);
        // The coordinates posted below come from this fix; no live location update is simulated.
        device.setLastKnownLocation(GPS_PROVIDER, fix);
        activity = TestApp.start(TestApp.config(cms.getUrl() + "/api", HELP));
        Screen.tap(activity, "Help");
    }

    @After
    public void tearDown() {
        cms.stop();
    }

    @Test
    public void numbersAreShownATapCallsAndThePositionIsSent() throws Exception {
        assertEquals(List.of("Call the patrol", "Ski patrol", "0479000018", "Send my position", "Emergency", "112", "Help"),
                Screen.texts(activity));
        Screen.tap(activity, "112");
        Intent call = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:112", call.getDataString());

        Screen.type(activity, "Your phone number", "06 12 34 56 78");
        Screen.tap(activity, "Send my position");
        Screen.waitFor(() -> "Your position was sent to Ski patrol".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = new JSONObject(cms.received(POSITION).get(0));
        assertEquals("0479000018", sent.getString("number"));
        assertEquals("06 12 34 56 78", sent.getString("userPhone"));
        // A delta of zero requires the exact fix coordinates to be sent.
        assertEquals(45.3, sent.getDouble("latitude"), 0);
        assertEquals(6.6, sent.getDouble("longitude"), 0);
    }

    @Test
    public void withoutTheUsersNumberOrTheLocationNothingIsSent() {
        // The user's own phone number is required first, so no request is made and a toast asks
        // for it.
        Screen.tap(activity, "Send my position");
        assertEquals("Enter your phone number so that you can be called back", ShadowToast.getTextOfLatestToast());

        // With GPS turned off, the screen is opened again so that its button shows the label for
        // turning the location on.
        device.setProviderEnabled(GPS_PROVIDER, false);
        activity.onBackPressed();
        Screen.tap(activity, "Help");
        Screen.type(activity, "Your phone number", "0612345678");
        Screen.tap(activity, "Turn on the location to send your position");
        // Lets queued main-thread work run before the started activity is read.
        Screen.idle();
        // The location settings are started for a result, and the stub CMS has still received no
        // position.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertTrue(cms.received(POSITION).isEmpty());
    }
}
