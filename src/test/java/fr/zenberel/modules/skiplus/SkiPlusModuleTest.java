/*
 * Exercises the Ski+ module under Robolectric on a tall screen, against a local SkiPlusServer
 * seeded in setUp with terms, one station, challenges, badges and media, and with two accounts
 * whose points set the ranking. Each test starts MainActivity with SKI_PLUS sources built by
 * source, whose mode and categories decide what the module shows. skiTwoDays writes two ski days
 * both into the tracking database and to the server and marks the first badge won; the list,
 * detail, ranking and sign-out tests read these back. The default time zone is set to UTC for
 * shown dates and restored afterwards.
 */
package fr.zenberel.modules.skiplus;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.TestApp;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.run.Screen;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.tracking.core.model.media.MediaType;
import fr.zenberel.skiplus.modules.tracking.core.model.rfid.SkiPassManager;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingSyncService_;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingPosition;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_;
import stubs.skiplus.SkiPlusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SkiPlusModuleTest {

    private static final String ACCEPTED = "\"cguAcceptDate\": \"2024-05-01 10:00:00\"";
    /**
     * First ski day in seconds; the media dates are this same instant in milliseconds, and the
     * second day is DAY + 86400.
     */
    private static final long DAY = 1_736_000_000L;

    private final SkiPlusServer server = new SkiPlusServer();
    /**
     * Captured before setUp changes the JVM-wide default, so tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The terms carry an earlier date than the ACCEPTED date both accounts send.
        server.publish("terms", "{\"date\": \"2024-01-01 00:00:00\"}");
        server.publish("stations", "[{\"id\": 88, \"name\": \"Zenberel\", \"photoRFID\": 1, \"videoRFID\": 1}]");
        server.publish("challenges", "[{\"id\": 1, \"name\": \"First steps\", \"nbBadges\": 2}, {\"id\": 2, \"name\": \"Zenberel explorer\"},"
                + " {\"id\": 3, \"parentId\": 2, \"name\": \"Summits\"}]");
        server.publish("badges", "[{\"id\": 1, \"name\": \"First kilometre\", \"points\": 10, \"criteriaType\": \"dist_j\", \"challenges\": [1]},"
                + " {\"id\": 2, \"name\": \"Five runs\", \"points\": 20, \"criteriaType\": \"down\", \"challenges\": [1]},"
                + " {\"id\": 3, \"name\": \"Summit\", \"points\": 30, \"criteriaType\": \"pos\", \"challenges\": [3]}]");
        server.publish("media", "[{\"userId\": 2, \"mediaLabel\": \"Gondola\", \"urlGlobal\": \"http://127.0.0.1:1/1.jpg\", \"date\": 1736000000000},"
                + " {\"userId\": 2, \"mediaLabel\": \"Big jump\", \"urlGlobal\": \"http://127.0.0.1:1/2.jpg\", \"urlVideo\": \"http://127.0.0.1:1/2.mp4\", \"date\": 1736000000000},"
                + " {\"userId\": 1, \"mediaLabel\": \"Not mine\", \"urlGlobal\": \"http://127.0.0.1:1/3.jpg\", \"date\": 1736000000000}]");
        server.start(0);
        // Another skier, with more points, then the user, who accepted the terms before
        post("/ws/auth", "{\"provider\": \"FACEBOOK\", \"providerUserId\": \"fb-top\", \"firstname\": \"Top\", " + ACCEPTED + "}");
        // Statistic 1 belongs to Top, the first account; 500 badge points against Anna's 60 put
        // Anna second.
        post("/ws/statistic/1", "{\"date\": " + DAY + ", \"pointsBadges\": 500}");
        post("/ws/auth", "{\"provider\": \"FACEBOOK\", \"providerUserId\": \"fb-anna\", \"firstname\": \"Anna\", " + ACCEPTED + "}");
        app = RuntimeEnvironment.getApplication();
        // Shown dates and times are formatted in UTC, so the expected strings do not depend on the
        // machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    private String post(String path, String json) throws IOException {
        return TestApp.post(server.getUrl() + path, json);
    }

    private MainActivity start(String... sources) throws Exception {
        // Prepends the Ski+ root URL and resort id as the first members of the first JSON object
        // in the config; the brace is escaped because replaceFirst takes a regex.
        return TestApp.start(TestApp.config("http://127.0.0.1:1/api", sources)
                .replaceFirst("\\{", "{\"skiPlusRootUrl\": \"" + server.getUrl() + "/ws\", \"skiPlusResortId\": 88, "));
    }

    private static String source(int id, String title, String mode, String categories) {
        // Categories are given as raw JSON members, so an empty string yields an empty object.
        return "{\"id\": " + id + ", \"type\": \"SKI_PLUS\", \"title\": \"" + title + "\", \"parameters\": {\"mode\": \"" + mode
                + "\", \"skipluscategories\": {" + categories + "}}}";
    }

    /** Two days of the user on the device and on the server, and the first badge won */
    private void skiTwoDays() throws IOException {
        TrackingDBHelper db = TrackingDBHelper.getInstance(app);
        new TrackingRestService(app).updateReferenceData();
        // Columns per day: distance (m), vertical drop (m), top speed, runs, badge points, drop
        // points; the totals shown are 15.0 km, 2000 m, 62 km/h and 10 runs.
        int[][] days = {{12000, 1500, 62, 7, 30, 15}, {3000, 500, 40, 3, 10, 5}};
        for (int i = 0; i < days.length; i++) {
            // Day i belongs to user 2, Anna, and starts DAY + i × 86400 seconds.
            Statistic day = db.getOrCreateStatistic(2, DAY + i * 86400);
            day.setStation(db.getStationWithId(88));
            day.setDistance(days[i][0]);
            day.setDenivele(days[i][1]);
            day.setMaxSpeed(days[i][2]);
            day.setNbDown(days[i][3]);
            day.setPointsBadges(days[i][4]);
            day.setPointsDenivele(days[i][5]);
            db.recordStatistic(day);
            db.updateStatistic(day);
            // Each day is also sent to the server, whose ranking then counts Anna's points.
            assertTrue(new TrackingRestService(app).sendStatistic(day).isOk());
        }
        // The first badge listed is marked won, then percentages are recomputed: First steps needs
        // two badges, so it shows 50 %.
        Badge won = db.getBadgeList().get(0);
        won.setObtained(true);
        db.updateBadge(won);
        db.computePercentage();
    }

    /** @return the value shown after the cell title */
    private static String cell(MainActivity activity, String title) {
        List<String> texts = Screen.texts(activity);
        // Gives null when the title is absent; a title that is the last text makes get throw.
        return texts.contains(title) ? texts.get(texts.indexOf(title) + 1) : null;
    }

    private static void back(MainActivity activity) {
        activity.onBackPressed();
        // Idling lets the previous screen rebuild before the next lookup.
        Screen.idle();
    }

    @Test
    public void theActivityListShowsTheDaysAndOpensEachCell() throws Exception {
        // No FRIENDS or VIDEO category, so those cells are absent.
        MainActivity activity = start(source(40, "Ski+", "SKI",
                "\"BRAND\": true, \"POINTS\": true, \"CHALLENGE\": true, \"RANKING\": true, \"PHOTO\": true"));
        TestApp.signIn("fb-anna", 2);
        skiTwoDays();

        Screen.tap(activity, "Ski+");
        // Ranking reads 2 only after the server's ranking arrives.
        Screen.waitFor(() -> "2".equals(cell(activity, "Ranking")));
        // Started services are consumed in order: tracking first, then sync.
        assertEquals(TrackingService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(TrackingSyncService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        List<String> texts = Screen.texts(activity);
        // the friends and videos are hidden
        assertEquals(List.of("15.0 km", "Distance", "2000 m", "Vertical drop", "62 km/h", "Top speed", "10", "Runs", "Points", "60",
                "Ski days", "2", "Badges won", "1", "Ranking", "2", "Photos", "1", "Ski+"), texts.subList(texts.indexOf("15.0 km"), texts.size()));

        // Each row: cell to tap, expected texts, screen title last; Points are 30 + 15 = 45 and 10
        // + 5 = 15 per day, and only Gondola is Anna's media without a video URL.
        String[][] screens = {{"Points", "Jan 4, 2025", "45", "Jan 5, 2025", "15", "Points"},
                {"Ski days", "Jan 4, 2025", "Zenberel", "Jan 5, 2025", "Zenberel", "Ski days"},
                {"Badges won", "First steps", "50 %", "Zenberel explorer", "0 %", "Challenges"},
                {"Photos", "Gondola", "Jan 4, 2025 2:13 PM", "Photos"}};
        for (String[] screen : screens) {
            Screen.tap(activity, screen[0]);
            Screen.waitFor(() -> !Screen.busy(activity));
            assertEquals(List.of(screen).subList(1, screen.length), Screen.texts(activity));
            back(activity);
            // The Photos cell returns once the list is rebuilt after going back.
            Screen.waitFor(() -> cell(activity, "Photos") != null);
        }
        Screen.tap(activity, "Ranking");
        // Ranking opens a list where Top, the leading account, is shown.
        Screen.waitFor(() -> Screen.texts(activity).stream().anyMatch(text -> text.startsWith("Top")));
    }

    @Test
    public void theCarouselTurnsAndOpensAChallengeWithoutAnyDay() throws Exception {
        MainActivity activity = start(source(40, "Ski+", "SKI", "\"BRAND\": true, \"POINTS\": true, \"FRIENDS\": true"));
        Screen.tap(activity, "Ski+");
        Screen.waitFor(() -> Screen.texts(activity).contains("First steps"));
        List<String> texts = Screen.texts(activity);
        // Without a signed-in user or any day every value is a dash, and FRIENDS adds My friends.
        assertEquals(List.of("-", "Distance", "-", "Vertical drop", "-", "Top speed", "-", "Runs", "Points", "-", "Ski days", "-",
                "My friends", "Ski+"), texts.subList(texts.indexOf("-"), texts.size()));

        ViewPager pager = activity.findViewById(R.id.viewPager);
        ViewGroup indicator = activity.findViewById(R.id.indicator);
        // The pager starts at item 8 with the first indicator dot selected.
        assertEquals(8, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(0).isSelected());
        // Five seconds of main-looper time turn the carousel one step, to item 9 and the second
        // dot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(9, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(1).isSelected() && !indicator.getChildAt(0).isSelected());

        // one challenge inside: it opens; none inside: its own badges
        Screen.tap(activity, "Zenberel explorer");
        assertEquals(List.of("Summit", "30 pts", "Summits"), Screen.texts(activity));
        back(activity);
        Screen.waitFor(() -> Screen.texts(activity).contains("First steps"));
        Screen.tap(activity, "First steps");
        // First steps holds no sub-challenge, so its own two badges are listed with their points.
        assertEquals(List.of("First kilometre", "10 pts", "Five runs", "20 pts", "First steps"), Screen.texts(activity));
    }

    @Test
    public void thePhotoModeListsThePassPhotosAndTrackingStartsOnceTheLocationIsAllowed() throws Exception {
        MainActivity activity = start(source(40, "Ski+", "PHOTO", ""));
        TestApp.signIn("fb-anna", 2);
        Screen.tap(activity, "Ski+");
        Screen.waitFor(() -> Screen.texts(activity).contains("Gondola"));
        // PHOTO mode lists only Anna's photo, not the media with a video URL or the other user's.
        assertEquals(List.of("Gondola", "Jan 4, 2025 2:13 PM", "Ski+"), Screen.texts(activity));

        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears services started so far, so the next one checked is the one started by granting
        // location.
        shadowOf(app).clearStartedServices();
        Screen.answerPermissions(activity, true);
        assertEquals(TrackingService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aBannerTileFlipsTheChallengesInBannerModeOnly() throws Exception {
        MainActivity activity = start(source(41, "Ski+ banner", "BANNER", ""), source(40, "Ski+", "SKI", ""));
        Screen.waitFor(() -> Screen.texts(activity).contains("First steps"));
        // The banner tile shows the current challenge's name under its title.
        assertEquals(List.of("Ski+ banner", "First steps", "Ski+", "Zenberel"), Screen.texts(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five seconds the banner shows the next challenge; the other tile's texts do not
        // change.
        assertEquals(List.of("Ski+ banner", "Zenberel explorer", "Ski+", "Zenberel"), Screen.texts(activity));
    }

    @Test
    public void signingOutWipesTheSkiPlusData() throws Exception {
        start(source(40, "Ski+", "SKI", ""));
        TestApp.signIn("fb-anna", 2);
        skiTwoDays();
        // Leaves a recorded position, an upload file and the pass media count behind, so the
        // sign-out can be seen removing each.
        TrackingFileHelper.addPosition(app, 1000, new TrackingPosition(1000, 45.1, 6.1, 2000, 10));
        File upload = new File(app.getCacheDir(), "skiplus_upload/tracking.json");
        // Both calls must succeed, which needs a cache folder that did not exist yet.
        assertTrue(upload.getParentFile().mkdirs() && upload.createNewFile());
        SkiPassManager.getInstance(app).updateCurrentSkiPassMedia(2);
        assertEquals("1", SkiPassManager.getInstance(app).getCurrentSkiPassMediaDisplayCount(MediaType.Video));

        // Posts the logout event on the default EventBus; idling lets its handlers run.
        EventBus.getDefault().post(new LoginManager.UserLogoutEvent(app));
        Screen.idle();
        // Stopped services are read in order: sync first, then tracking.
        assertEquals(TrackingSyncService_.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(TrackingService_.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        TrackingDBHelper db = TrackingDBHelper.getInstance(app);
        ConfigHelper config = ConfigHelper.getInstance(app);
        assertEquals(0, UserHelper.getCurrentUserId(app));
        assertTrue(db.getStatistics(2).isEmpty() && db.getWaitingBadgeList().isEmpty() && db.getPercentage(1) == 0);
        // The three sync timestamps must add up to zero after the wipe.
        assertEquals(0, config.getTimestampForBadge() + config.getTimestampForChallenge() + config.getTimestampForStation());
        // Both folders must still exist but be empty, as File.list returns null for a missing
        // folder.
        assertEquals(0, new File(app.getFilesDir(), "skiplus_tracks").list().length + upload.getParentFile().list().length);
        // With the media wiped, the video count falls back to a dash.
        assertEquals("-", SkiPassManager.getInstance(app).getCurrentSkiPassMediaDisplayCount(MediaType.Video));
    }
}
