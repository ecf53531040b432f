/*
 * Tests the ranking screen against a Ski+ stub holding four skiers' daily statistics. setUp
 * registers each skier through the auth endpoint and posts their days, then starts the app signed
 * in as Anna. assertRanks waits until the list shows the expected texts and no ApiCache request is
 * running. The first test ranks by points, then by top speed, then among friends only in miles;
 * the second stops the server and expects the error state.
 */
package fr.zenberel.skiplus.modules.ranking;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.TestApp;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.run.Screen;
import stubs.skiplus.SkiPlusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RankingScreenTest {

    /**
     * Base timestamp in seconds; day i of a skier is posted at DAY + i × 86400, one day later
     * each.
     */
    private static final long DAY = 1_736_000_000L;

    private final SkiPlusServer server = new SkiPlusServer();
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server.publish("terms", "{\"date\": \"2024-01-01 00:00:00\"}");
        // Friendship of users 2 and 3, Anna and Bob, given that ids follow the registration order
        // in setUp.
        server.publish("friends", "[[2, 3]]");
        server.start(0);
        // Days stored for four skiers: {points, top speed} per day; Anna (2) is the user, Bob (3) her friend
        skier("Top", "Tall", new int[][]{{500, 50}});
        // Anna's two days sum to 100 points and her top speed is the larger of 70 and 20.
        skier("Anna", "Martin", new int[][]{{60, 70}, {40, 20}});
        skier("Bob", "Brun", new int[][]{{300, 90}});
        skier("Carl", "Cole", new int[][]{{200, 40}});
        app = RuntimeEnvironment.getApplication();
        // The general API points at port 1 of the loopback address, so only the Ski+ service
        // answers; skiPlusRootUrl is inserted as the config's first key.
        activity = TestApp.start(TestApp.config("http://127.0.0.1:1/api", "{\"id\": 40, \"type\": \"SKI_PLUS\", \"title\": \"Ski+\","
                + " \"parameters\": {\"mode\": \"SKI\", \"skipluscategories\": {\"RANKING\": true}}}")
                .replaceFirst("\\{", "{\"skiPlusRootUrl\": \"" + server.getUrl() + "/ws\", "));
        TestApp.signIn("fb-anna", 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void skier(String firstname, String name, int[][] days) throws IOException {
        // Registers the skier, then replaces the whole response with the digits after its last
        // "id":, since the leading .* is greedy and (?s) lets it span lines; {"user":{"id":3}}
        // gives "3".
        String id = post("/ws/auth", "{\"provider\": \"FACEBOOK\", \"providerUserId\": \"fb-" + firstname.toLowerCase()
                + "\", \"firstname\": \"" + firstname + "\", \"name\": \"" + name + "\", \"cguAcceptDate\": \"2024-05-01 10:00:00\"}")
                .replaceFirst("(?s).*\"id\":(\\d+).*", "$1");
        for (int i = 0; i < days.length; i++) {
            // Anna's days become {DAY, 60 points, 70 km/h} and {DAY + 86400, 40 points, 20 km/h},
            // both at station 88.
            post("/ws/statistic/" + id, "{\"date\": " + (DAY + i * 86400) + ", \"stationId\": 88, \"pointsBadges\": " + days[i][0]
                    + ", \"maxSpeed\": " + days[i][1] + "}");
        }
    }

    private String post(String path, String json) throws IOException {
        return TestApp.post(server.getUrl() + path, json);
    }

    /**
     * Waits for the list to show {@code expected}, from the user's own entry (the header) on, and for the answers
     * to every request sent so far: the screen shows the last to arrive, so the next filter's request is then
     * the only one under way
     */
    private void assertRanks(String... expected) throws ReflectiveOperationException {
        // Reads ApiCache's private static EXECUTOR to see whether any request is still running.
        Field executor = ApiCache.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(null);
        try {
            Screen.waitFor(() -> ranks().equals(List.of(expected)) && requests.getActiveCount() == 0);
            // Lets the main looper settle after the match, so a late answer cannot change the list
            // before the final assertEquals.
            Screen.idle();
        } catch (AssertionError timedOut) {
            // the list shown is told below
        }
        assertEquals(List.of(expected), ranks());
    }

    private List<String> ranks() {
        List<String> texts = Screen.texts(activity);
        int header = texts.indexOf("Anna Martin");
        // Takes the texts from Anna's rank, the text before "Anna Martin", up to but not including
        // the last text; if the header is missing, or has nothing before it, the list is empty.
        return header < 1 ? List.of() : texts.subList(header - 1, texts.size() - 1);
    }

    private void mode(int position) {
        ((Spinner) activity.findViewById(R.id.rankMode)).setSelection(position);
        // Idle lets the spinner's selection reach the screen, which then sends that mode's
        // request.
        Screen.idle();
    }

    @Test
    public void theRankingRanksTheStoredDaysByModeAmongEveryoneOrFriends() throws ReflectiveOperationException {
        Screen.tap(activity, "Ski+");
        // Waits until the text after "Ranking" on the tile is 4, Anna's rank by points: her 100
        // points come after 500, 300 and 200.
        Screen.waitFor(() -> "4".equals(Screen.texts(activity).get(Screen.texts(activity).indexOf("Ranking") + 1)));
        Screen.tap(activity, "Ranking");

        // the user first, then everyone: medals for the first three
        assertRanks("4", "Anna Martin", "100 pts", "Top T.", "500 pts", "Bob B.", "300 pts", "Carl C.", "200 pts",
                "4", "Anna M.", "100 pts");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Child 0 is the header, so child 1 is Top, first with a medal, and child 4 is Anna at
        // rank 4, without one.
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.rankImage)).getDrawable());
        assertNull(((ImageView) list.getChildAt(4).findViewById(R.id.rankImage)).getDrawable());

        // top speed, its own value: Anna's fastest day
        mode(1);
        // By top speed Bob's 90 leads Anna's 70, then Top's 50; Carl's 40 is fourth.
        assertRanks("2", "Anna Martin", "70 km/h", "Bob B.", "90 km/h", "Anna M.", "70 km/h", "Top T.", "50 km/h",
                "4", "Carl C.", "40 km/h");

        // friends only, in miles
        app.getSharedPreferences("zenberel_settings", Context.MODE_PRIVATE).edit().putBoolean("distanceUnitMetric", false).commit();
        Screen.tap(activity, "Friends");
        // Only Anna and Bob remain; 70 km/h ÷ 1.609 = 43.5, shown as 43 mph, and 90 km/h gives
        // 55.9, shown as 56 mph.
        assertRanks("2", "Anna Martin", "43 mph", "Bob B.", "56 mph", "Anna M.", "43 mph");
    }

    @Test
    public void aRankingTheServiceDoesNotAnswerShowsTheErrorState() {
        Screen.tap(activity, "Ski+");
        Screen.waitFor(() -> Screen.texts(activity).contains("Ranking"));
        Screen.tap(activity, "Ranking");
        // The first ranking is loaded before the server stops, so only the next mode's request
        // fails.
        Screen.waitFor(() -> Screen.texts(activity).contains("100 pts"));
        server.stop();
        mode(6);
        Screen.waitFor(() -> Screen.texts(activity).contains("The content could not be loaded"));
        // The error state must replace the rows, leaving no points or runs texts from the earlier
        // list.
        assertTrue(Screen.texts(activity).stream().noneMatch(text -> text.endsWith("pts") || text.endsWith("runs")));
    }
}
