/*
 * Runs a whole ski day through the tracking module against a stub Ski+ server. setUp publishes a
 * station, a challenge and seven badges, then starts the app pointed at the stub. Each test sets a
 * current user, feeds three GPS fixes to the tracking service, then runs one pass of the sync
 * service the app starts. The helpers must run in the order user, skiADay, syncPass, because each
 * of the last two takes the next started service off Robolectric's queue.
 */
package fr.zenberel.skiplus.modules.tracking.core.services;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.TestApp;
import fr.zenberel.modules.login.core.model.Profile;
import fr.zenberel.run.Screen;
import fr.zenberel.skiplus.modules.core.SkiPlusManager;
import fr.zenberel.skiplus.modules.core.core.SkiPlusLoginManager;
import fr.zenberel.skiplus.modules.core.core.model.User;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_;
import stubs.skiplus.SkiPlusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackingSyncServiceTest {

    private final SkiPlusServer server = new SkiPlusServer();
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Seconds, so that badge 6 below gets a window from 60 s before to 60 s after setup.
        long now = System.currentTimeMillis() / 1000;
        server.publish("stations", "[{\"id\": 88, \"name\": \"Zenberel\", \"minLat\": 45, \"minLng\": 6, \"maxLat\": 45.2, \"maxLng\": 6.2}]");
        server.publish("challenges", "[{\"id\": 1, \"name\": \"First steps\"}]");
        // With the day skied below, badges 1, 2, 4, 5 and 6 qualify. Badge 3 asks for 1001 m of
        // drop against 1000, and badge 7's window lies long in the past.
        server.publish("badges", "[" + badge(1, "dist_j", "1000", 0, 0, 0) + ", " + badge(2, "deniv_t", "1000", 0, 0, 0)
                + ", " + badge(3, "deniv_t", "1001", 0, 0, 0) + ", " + badge(4, "days", "1", 0, 0, 88)
                + ", " + badge(5, "pos", "45.110 6.110 45.112 6.112", 0, 0, 88) + ", " + badge(6, "spd_p", "70", now - 60, now + 60, 0)
                + ", " + badge(7, "alt_p", "2000", 1000, 2000, 0) + "]");
        // The stub has to run before its URL is read for the config below.
        server.start(0);
        // Makes skiPlusRootUrl the first key of the config's JSON object, so Ski+ calls reach the
        // stub.
        activity = TestApp.start(TestApp.config("http://127.0.0.1:1/api")
                .replaceFirst("\\{", "{\"skiPlusRootUrl\": \"" + server.getUrl() + "/ws\", "));
        app = RuntimeEnvironment.getApplication();
        // Without this grant the tracking service would not receive the simulated fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Points are id times 10, so the qualifying badges give 10 + 20 + 40 + 50 + 60 = 180, the
     * total the first test waits for. Every badge belongs to challenge 1.
     */
    private static String badge(int id, String type, String value, long from, long to, int station) {
        return String.format("{\"id\": %d, \"name\": \"Badge %d\", \"points\": %d, \"criteriaType\": \"%s\", \"criteriaValue\": \"%s\","
                + " \"from\": %d, \"to\": %d, \"stationId\": %d, \"challenges\": [1]}", id, id, id * 10, type, value, from, to, station);
    }

    /** Signs in through the Ski+ login, keeping the user as the module does */
    private int signIn() {
        Profile profile = new Profile();
        profile.setProviderType("FACEBOOK");
        profile.setUsername("fb-1");
        List<User> users = new ArrayList<>();
        // The login answers asynchronously; the list carries the user out of the callback.
        new SkiPlusLoginManager(app).login(profile, new DateTime(), new SkiPlusLoginManager.LoginCallback() {
            @Override
            public void onSucceed(User user) {
                UserHelper.setCurrentUser(app, user);
                users.add(user);
            }

            @Override
            public void onCCUAcceptanceNeeded() {
            }

            @Override
            public void onFailed() {
            }
        });
        // The wait ends only once onSucceed has run, because the other callbacks add nothing.
        Screen.waitFor(() -> !users.isEmpty());
        return users.get(0).getId();
    }

    /** Opens the module (reference data, services started) and skis down 1000 m through the summit box */
    private void skiADay() {
        SkiPlusManager.initModuleMode(activity);
        // Module start-up starts the tracking service; taking its intent here leaves the sync
        // service as the next one for syncPass.
        Screen.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(TrackingService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric only records started services, so the test creates and starts this one
        // itself.
        Robolectric.buildService(TrackingService_.class).create().startCommand(0, 1);
        Screen.idle();
        long time = System.currentTimeMillis();
        // Each row is latitude, longitude, altitude in metres, and speed. 2100 to 1100 is the 1000
        // m drop. The first fix lies in badge 5's box, and all three lie in station 88's box.
        double[][] fixes = {{45.111, 6.111, 2100, 0}, {45.105, 6.105, 1600, 10}, {45.100, 6.100, 1100, 20}};
        for (double[] fix : fixes) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            location.setAltitude(fix[2]);
            location.setSpeed((float) fix[3]);
            // Each fix comes a minute after the previous one, with elapsed-realtime nanos taken
            // from the same clock.
            location.setTime(time += 60_000);
            location.setElapsedRealtimeNanos(time * 1_000_000);
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
            Screen.idle();
        }
    }

    private void syncPass() {
        Screen.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TrackingSyncService_.class.getName(), started.getComponent().getClassName());
        // The started intent is passed so the service sees what the app put in it. The idle lets
        // the work it posts run.
        Robolectric.buildService(TrackingSyncService_.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<Integer> ids(List<JsonNode> badges) {
        List<Integer> ids = new ArrayList<>();
        badges.forEach(badge -> ids.add(badge.get("idBadge").asInt()));
        // Sorting makes the comparison independent of upload order.
        ids.sort(null);
        return ids;
    }

    @Test
    public void aSkiDayIsUploadedAndItsBadgesAwarded() {
        int userId = signIn();
        skiADay();
        syncPass();

        TrackingDBHelper db = TrackingDBHelper.getInstance(app);
        // The sync finishes asynchronously. The wait needs the day marked sent, no badge left
        // waiting, and the server's statistic holding all 180 points.
        Screen.waitFor(() -> db.getStatistics(userId).get(0).isSent() && db.getWaitingBadgeList().isEmpty()
                && server.uploads("statistic", userId).get(0).get("pointsBadges").asInt() == 180);
        assertEquals(List.of(1, 2, 4, 5, 6), ids(server.uploads("badge", userId)));
        JsonNode day = server.uploads("statistic", userId).get(0);
        assertEquals(1000, day.get("denivele").asInt());
        assertEquals(88, day.get("stationId").asInt());
        // One uploaded point for each of the three simulated fixes.
        assertEquals(3, server.uploads("tracking", userId).get(0).get("track").size());
        assertTrue(db.getStatistics(userId).get(0).getTrackings().get(0).isSent());
        assertEquals(71, (int) db.getPercentage(1));

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("FOREGROUND_CHANNEL_ID"));
        Notification notification = shadowOf(notifications).getNotification(2);
        assertEquals("First steps: new badge", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The unlock broadcast's action is the package name followed by the suffix.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> (app.getPackageName() + "BADGE_UNLOCKED_INTENT").equals(intent.getAction())));
    }

    @Test
    public void aRefusedUploadLeavesTheDayToTheNextPass() {
        // Id 7 is set directly, without signing in through the Ski+ login.
        User unknown = new User();
        unknown.setId(7);
        UserHelper.setCurrentUser(app, unknown);
        skiADay();
        syncPass();

        // A non-empty waiting list shows the badges kept for a later pass.
        Screen.waitFor(() -> !TrackingDBHelper.getInstance(app).getWaitingBadgeList().isEmpty());
        Statistic stored = TrackingDBHelper.getInstance(app).getStatistics(7).get(0);
        // Neither the day nor its tracking may be marked sent after the refusal.
        assertFalse(stored.isSent() || stored.getTrackings().get(0).isSent());
        assertTrue(server.uploads("statistic", 7).isEmpty() && server.uploads("tracking", 7).isEmpty());
    }
}
