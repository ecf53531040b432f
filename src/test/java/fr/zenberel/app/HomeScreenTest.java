/*
 * Checks the home screen built from a configuration of two application-link sources: the screen's
 * texts are one tile title per source, followed by "Zenberel". Tapping a tile whose package has a
 * launcher activity starts that activity. Tapping one whose package isn't installed starts a view
 * intent for its store page. Each test starts the app afresh through TestApp with the same
 * configuration.
 */
package fr.zenberel.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import fr.zenberel.run.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The second title is an object of translations, and the first test expects its English text,
     * "Lifts". The root URL is a loopback address on port 1, where these tests start no server.
     */
    private static final String LINKS = TestApp.config("http://127.0.0.1:1/api",
            "{\"id\": 1, \"type\": \"APPLICATION_LINK\", \"title\": \"Buses\", \"parameters\": {\"androidPackageName\": \"fr.example.bus\"}}",
            "{\"id\": 2, \"type\": \"APPLICATION_LINK\", \"title\": {\"en\": \"Lifts\", \"fr\": \"Remontées\"}, \"parameters\": {\"androidPackageName\": \"fr.example.absent\"}}");

    @Test
    public void homeShowsTheConfiguredModules() throws Exception {
        MainActivity activity = TestApp.start(LINKS);

        assertEquals(java.util.Arrays.asList("Buses", "Lifts", "Zenberel"), Screen.texts(activity));
    }

    @Test
    public void applicationLinkTileStartsTheInstalledApp() throws Exception {
        // Registers a main, launcher activity for the bus package, so the app finds that package
        // installed.
        ComponentName main = new ComponentName("fr.example.bus", "fr.example.bus.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        MainActivity activity = TestApp.start(LINKS);

        Screen.tap(activity, "Buses");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(main, started.getComponent());
    }

    @Test
    public void applicationLinkToAMissingAppOpensItsStorePage() throws Exception {
        MainActivity activity = TestApp.start(LINKS);

        Screen.tap(activity, "Lifts");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=fr.example.absent", started.getDataString());
        // After the tap, the home screen's tiles are still shown.
        assertTrue(Screen.texts(activity).contains("Buses"));
    }
}
