/*
 * Runs the mountain weather module against a CmsServer that publishes one weather document for
 * source 7, and reads what the home tile and each pager page show. start builds the app config
 * with the given page parameters; open also taps the tile and waits until the pager has an
 * adapter. page idles the main looper and returns the texts of the current page. Values appear in
 * the default metric units. The server is started on a free port before each test and stopped
 * after it.
 */
package fr.zenberel.modules.mountainweather;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.TestApp;
import fr.zenberel.run.Screen;
import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MountainWeatherTest {

    /** Today: a village without snow data, then a summit with snow; tomorrow matched by reference */
    static final String WEATHER = """
            {"forecasts": [
             {"dateInfo": "2024-02-10T00:00:00.000Z", "areas": [
              {"name": "Village", "altitude": "1100 m", "updatedDate": "2024-02-10T07:30:00.000Z", "exConditionId": 101,
               "exPmConditionId": 104, "temperature": -2, "pmTemperature": 1, "snowRainLimit": 900, "wind": 30,
               "windDirection": "SW", "uv": 2},
              {"name": "Summit", "altitude": "2600 m", "exConditionId": 109, "exPmConditionId": 110, "temperature": -11,
               "pmTemperature": -8, "snowFresh": 20, "snowLast48": 35, "snowLast7Days": 60, "snowTotal": 180,
               "snowQualityId": 101, "lastSnowFall": "2024-02-09T12:00:00.000Z", "riskValue": 3}]},
             {"dateInfo": "2024-02-11T00:00:00.000Z", "areas": [
              {"reference": "Village", "altitude": "1100 m", "exConditionId": 100, "exPmConditionId": 102,
               "temperature": -4, "pmTemperature": 3, "wind": 10, "windDirection": "N", "snowRainLimit": 1400},
              {"reference": "Summit", "altitude": "2600 m", "exConditionId": 104, "temperature": -13, "pmTemperature": -9}]}],
             "bulletin": {"comment": "Fresh snow overnight.", "today": "Sunny spells.", "tomorrow": "Cloudy.", "week": ""},
             "roadState": 3, "pavementState": 7}
            """;
    /**
     * Page modes placed inside the parameters object; tests append the area after a comma so the
     * object stays valid JSON.
     */
    static final String ALL_PAGES = "\"today\": \"AM_PM\", \"forecast\": \"AM_PM\", \"bulletin\": \"NATIVE\", \"road\": \"NATIVE\"";

    private final CmsServer cms = new CmsServer();

    @Before
    public void setUp() throws Exception {
        cms.start(0);
        // The path ends with 7, the id of the source built in start.
        cms.publish("/api/mountainweather/7", WEATHER);
    }

    @After
    public void tearDown() {
        cms.stop();
    }

    /**
     * The API address is the server's, so the module's request goes to the published path.
     */
    private MainActivity start(String parameters) throws Exception {
        return TestApp.start(TestApp.config(cms.getUrl() + "/api",
                "{\"id\": 7, \"type\": \"MOUNTAIN_WEATHER\", \"title\": \"Weather\", \"parameters\": {" + parameters + "}}"));
    }

    /** Opens the weather tile and waits for its pages */
    private MainActivity open(String parameters) throws Exception {
        MainActivity activity = start(parameters);
        Screen.tap(activity, "Weather");
        // The pager gets its adapter only once the weather has loaded, as the failure test shows
        // with a null adapter.
        Screen.waitFor(() -> pager(activity).getAdapter() != null);
        return activity;
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.pager);
    }

    /** @return the texts of the page the pager shows */
    private static List<String> page(Activity activity) {
        // Idles first so taps and page changes are processed before the texts are read.
        Screen.idle();
        ViewPager pager = pager(activity);
        return Screen.texts(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView());
    }

    @Test
    public void homeTileFlipsThroughTheZones() throws Exception {
        // Starting without tapping stays on the home screen, where the weather tile shows one zone
        // at a time.
        MainActivity activity = start(ALL_PAGES + ", \"area\": \"EU\"");
        Screen.waitFor(() -> Screen.texts(activity).contains("Village - 1100 m"));

        // The tile shows the first zone's name with its altitude and 1°C, the village's afternoon
        // value, and no snow rows because that zone has none.
        assertEquals(List.of("Weather", "Village - 1100 m", "1°C", "Zenberel"), Screen.texts(activity));

        // Five seconds of main-looper time move the tile to the next zone, which lists its snow
        // total, its last 24 h and 48 h falls, and the avalanche risk.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("Weather", "Summit - 2600 m", "-8°C", "180", "cm", "Last 24 h", "20", "cm", "Last 48 h", "35", "cm",
                "Avalanche risk", "3", "Zenberel"), Screen.texts(activity));
    }

    @Test
    public void todayPageShowsTheZonesHalfDays() throws Exception {
        MainActivity activity = open(ALL_PAGES + ", \"area\": \"EU\"");

        List<String> texts = Screen.texts(activity);
        // The first five texts are the page tabs in the order shown, and the screen title comes
        // last.
        assertEquals(List.of("Today", "Forecast", "Snow", "Next days", "Roads"), texts.subList(0, 5));
        assertEquals("Weather", texts.get(texts.size() - 1));
        // The village zone is selected first. Its rows show the update time, then for each half
        // day the temperatures, UV, the snow/rain limit and the wind.
        assertEquals(List.of("Village", "1100 m", "1°C", "Summit", "2600 m", "-8°C", "Last update: 2/10/24, 7:30 AM",
                "Today - AM", "-2°C", "-9°C", "UV 2", "900 m", "30 km/h", "Today - PM", "1°C", "-5°C", "UV 2", "900 m", "30 km/h"),
                page(activity));

        // Tapping an altitude selects that zone. The summit has no update time, UV, limit or wind,
        // so only its temperatures remain.
        Screen.tap(activity, "2600 m");
        assertEquals(List.of("Village", "1100 m", "1°C", "Summit", "2600 m", "-8°C", "Today - AM", "-11°C", "Today - PM", "-8°C"),
                page(activity));
    }

    @Test
    public void forecastPageShowsTheNextDaysOfTheZone() throws Exception {
        MainActivity activity = open(ALL_PAGES + ", \"area\": \"EU\"");
        // The forecast page shows the second day, labelled by weekday and day of month, with its
        // AM and PM values. The zone headers now carry that day's morning temperatures, -4 and
        // -13.
        Screen.tap(activity, "Forecast");

        assertEquals(List.of("Village", "1100 m", "-4°C", "Summit", "2600 m", "-13°C", "Last update: 2/10/24, 7:30 AM",
                "SUN 11", "AM", "-4°C", "10 km/h", "1400 m", "SUN 11", "PM", "3°C", "10 km/h", "1400 m"), page(activity));
    }

    @Test
    public void snowPageShowsTheSnowyZonesOnly() throws Exception {
        MainActivity activity = open(ALL_PAGES + ", \"area\": \"EU\"");
        // The village has no snow fields, so only the summit appears; the European style lists
        // depth, last snowfall, fresh snow, quality and risk out of 5.
        Screen.tap(activity, "Snow");

        assertEquals(List.of("Summit", "2600 m", "180", "cm", "Snow depth", "180", "cm", "Last snowfall", "2/9/24", "20", "cm",
                "Snow quality", "Fresh snow", "Avalanche risk", "3", "/5"), page(activity));
    }

    @Test
    public void snowPageInUsStyleShowsTheRecentSnowfalls() throws Exception {
        // The US style lists the 24 h, 48 h and 7-day falls and the depth, without quality or
        // risk.
        MainActivity activity = open(ALL_PAGES + ", \"area\": \"US\"");
        Screen.tap(activity, "Snow");

        assertEquals(List.of("Summit", "2600 m", "180", "cm", "Last 24 h", "20", "cm", "Last 48 h", "35", "cm",
                "Last 7 days", "60", "cm", "Snow depth", "180", "cm"), page(activity));
    }

    @Test
    public void bulletinPageListsTheGivenTexts() throws Exception {
        MainActivity activity = open(ALL_PAGES + ", \"area\": \"EU\"");
        // The empty week text gives no row; the other three texts appear under their headings.
        Screen.tap(activity, "Next days");

        assertEquals(List.of("Comment", "Fresh snow overnight.", "Today", "Sunny spells.", "Tomorrow", "Cloudy."), page(activity));
    }

    @Test
    public void roadPageShowsTheRoadAndPavementStates() throws Exception {
        MainActivity activity = open(ALL_PAGES + ", \"area\": \"EU\"");
        Screen.tap(activity, "Roads");

        // Road state 3 and pavement state 7 of the document appear as these two rows.
        assertEquals(List.of("Equipment", "Winter tyres or chains required", "Road surface", "Black ice"), page(activity));
    }

    @Test
    public void roadPageWithoutARoadStateShowsThePavementStateUnderItsOwnLabel() throws Exception {
        // Removing the key together with its trailing comma leaves valid JSON that holds only the
        // pavement state.
        cms.publish("/api/mountainweather/7", WEATHER.replace("\"roadState\": 3, ", ""));
        MainActivity activity = open(ALL_PAGES + ", \"area\": \"EU\"");
        Screen.tap(activity, "Roads");

        assertEquals(List.of("Road surface", "Black ice"), page(activity));
    }

    @Test
    public void configurationSelectsThePagesAndWebPagesShowTheirAddress() throws Exception {
        String url = cms.getUrl() + "/pages/road.html";
        // Every native page is NONE and snowfall is off, so the pager holds one web page.
        MainActivity activity = open("\"today\": \"NONE\", \"forecast\": \"NONE\", \"showSnowfall\": false, \"bulletin\": \"NONE\", "
                + "\"road\": \"WEB\", \"roadUrl\": \"" + url + "\", \"area\": \"EU\"");

        assertEquals(1, pager(activity).getAdapter().getCount());
        // With a single page no tab labels are shown.
        assertFalse(Screen.texts(activity).contains("Roads"));
        // The page's WebView loads roadUrl as given.
        WebView web = ((ViewGroup) ((FragmentPagerAdapter) pager(activity).getAdapter()).getItem(0).getView()).findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void serverFailureClearsTheLoaderAndShowsNoPage() throws Exception {
        // The server is stopped before start, so the weather request fails.
        cms.stop();
        MainActivity activity = start(ALL_PAGES + ", \"area\": \"EU\"");
        Screen.tap(activity, "Weather");
        View loader = activity.findViewById(fr.zenberel.app.R.id.zenberel_loader);

        // On failure the loader is hidden, no adapter is set and only the title remains.
        Screen.waitFor(() -> loader.getVisibility() == View.GONE);
        assertNull(pager(activity).getAdapter());
        assertEquals(List.of("Weather"), Screen.texts(activity));
    }
}
