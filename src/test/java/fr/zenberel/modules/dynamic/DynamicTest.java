/*
 * Exercises the dynamic-content module through the whole app. A stub CMS publishes each source's
 * configuration and items, TestApp starts the app from JSON naming the sources and home tiles, and
 * Screen reads and taps the visible texts. setUp publishes source 5, holding a dated article with
 * a description and address plus a contact; some tests publish further sources first. Dates are
 * offsets from midnight today, so expected texts and counts do not depend on the day the tests
 * run. The customisation test stops and restarts the server and resets a singleton, so its steps
 * must run in their order.
 */
package fr.zenberel.modules.dynamic;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.orhanobut.hawk.Hawk;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.TestApp;
import fr.zenberel.modules.common.userpreference.UserPreferenceManager;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.run.Screen;
import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

    private static final String SAVE = "/api/mobileuser/dashboard/tiles/save";
    /**
     * Computed once when the class loads; every date below is an offset from this midnight.
     */
    private static final DateTime TODAY = DateTime.now().withMillisOfDay(0);
    private static final DateTime FESTIVAL = TODAY.plusDays(2).withHourOfDay(10);

    /**
     * Not final because the customisation test replaces the server after stopping it.
     */
    private CmsServer cms = new CmsServer();

    @Before
    public void setUp() throws Exception {
        cms.start(0);
        cms.publish("/api/dynamic/5/configuration", "{\"categories\": [{\"id\": \"fun\", \"name\": \"Fun\"}]}");
        cms.publish("/api/dynamic/5/items", "["
                + article(51, "Snow festival", "fun", FESTIVAL, FESTIVAL.plusHours(6),
                "\"description\": \"Sledges and <b>hot</b> chocolate\", \"dynamicData\": [\"Free\"], "
                        + "\"address\": {\"street\": \"Village square\", \"city\": \"Zenberel\"}") + ", "
                + "{\"id\": 52, \"data\": {\"type\": \"CONTACT\", \"id\": 52, \"name\": \"Ski school\", \"email\": \"school@example.com\", "
                + "\"address\": {\"street\": \"Front de neige\", \"zipCode\": \"73000\", \"city\": \"Zenberel\"}}}]");
    }

    @After
    public void tearDown() {
        cms.stop();
    }

    private static String article(int id, String name, String categories, DateTime start, DateTime end, String more) {
        // The regex quotes each word, so "ski,kids" becomes "ski","kids" and an empty string gives
        // an empty array. DateTime's toString writes ISO-8601 text. The more argument is appended
        // after a comma only when it is not empty.
        return "{\"id\": " + id + ", \"categories\": [" + categories.replaceAll("(\\w+)", "\"$1\"") + "], \"data\": {\"type\": \"ARTICLE\", "
                + "\"id\": " + id + ", \"name\": \"" + name + "\", \"startDate\": \"" + start + "\", \"endDate\": \"" + end + "\"" + (more.isEmpty() ? "" : ", " + more) + "}}";
    }

    /** @param home the home tiles, e.g. {"source": 5} */
    private MainActivity start(String customization, String home, String sources) throws Exception {
        // All arguments are spliced into the JSON unescaped, so sources and home must already be
        // valid JSON fragments.
        return TestApp.start("{\"id\": 69, \"rootUrl\": \"" + cms.getUrl() + "/api\", \"homeCustomization\": \"" + customization
                + "\", \"sources\": [" + sources + "], \"home\": [" + home + "]}");
    }

    private static final String SOURCE = "{\"id\": 5, \"type\": \"DYNAMIC\", \"title\": \"What's on\"}";

    @Test
    public void listShowsTheItemsAndOpensOne() throws Exception {
        MainActivity activity = start("NONE", "{\"source\": 5}", SOURCE);
        Screen.tap(activity, "What's on");
        Screen.waitFor(() -> Screen.texts(activity).contains("Ski school"));

        String dates = DateUtils.formatInterval(activity, FESTIVAL, FESTIVAL.plusHours(6));
        // The description's bold tag is shown as plain text, and the contact's address joins
        // street, zip code and city.
        assertEquals(List.of("Snow festival", "Sledges and hot chocolate", dates, "Free",
                "Ski school", "school@example.com", "Front de neige, 73000 Zenberel", "What's on"), Screen.texts(activity));

        // The upper-case query still matches the article's description, and the contact row drops
        // out.
        Screen.type(activity, "Search", "HOT");
        assertEquals(List.of("HOT", "Snow festival", "Sledges and hot chocolate", dates, "Free", "What's on"), Screen.texts(activity));

        Screen.tap(activity, "Snow festival");
        assertEquals(List.of("Snow festival", dates, "Village square, Zenberel", "Free", "Sledges and hot chocolate",
                "Add to favourites", "Snow festival"), Screen.texts(activity));
        Screen.tap(activity, "Add to favourites");
        assertTrue(Screen.texts(activity).contains("Remove from favourites"));

        activity.onBackPressed();
        Screen.idle();
        View row = Screen.find(activity, "Snow festival").getRootView().findViewById(R.id.favorite);
        assertEquals(View.VISIBLE, row.getVisibility());
    }

    @Test
    public void listSortedByDistanceShowsTheClosestFirst() throws Exception {
        cms.publish("/api/dynamic/8/configuration", "{\"sortType\": \"DISTANCE\"}");
        // Worked numbers: a thousandth of a degree of latitude is about 111 m and two hundredths
        // about 2.2 km, the distances the rows display. The contact with no coordinates comes last
        // and shows no distance.
        cms.publish("/api/dynamic/8/items", "[" + place(81, "Far shop", 45.02) + ", " + place(82, "Near school", 45.001) + ", "
                + "{\"id\": 83, \"data\": {\"type\": \"CONTACT\", \"id\": 83, \"name\": \"Nowhere\", \"telephone\": \"0102\"}}]");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45);
        here.setLongitude(6);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
        MainActivity activity = start("NONE", "{\"source\": 8}", "{\"id\": 8, \"type\": \"DYNAMIC\", \"title\": \"Nearby\"}");
        Screen.tap(activity, "Nearby");
        Screen.waitFor(() -> Screen.texts(activity).contains("Nowhere"));

        assertEquals(List.of("Near school", "0102", "111 m", "Far shop", "0102", "2.2 km", "Nowhere", "0102", "Nearby"), Screen.texts(activity));
    }

    private static String place(int id, String name, double latitude) {
        return "{\"id\": " + id + ", \"data\": {\"type\": \"CONTACT\", \"id\": " + id + ", \"name\": \"" + name
                + "\", \"telephone\": \"0102\", \"latitude\": " + latitude + ", \"longitude\": 6, \"address\": {\"city\": \"Zenberel\"}}}";
    }

    @Test
    public void itemTileShowsItsItemAndOpensIt() throws Exception {
        // The home tile names item 51, so the home screen shows that single item with its name and
        // city, with no list to open first.
        MainActivity activity = start("NONE", "{\"source\": 5, \"itemId\": \"51\"}", SOURCE);
        Screen.waitFor(() -> Screen.texts(activity).contains("Snow festival"));
        assertEquals(List.of("Snow festival", "Zenberel"), Screen.texts(activity));

        Screen.tap(activity, "Snow festival");

        assertTrue(Screen.texts(activity).contains("Sledges and hot chocolate"));
    }

    @Test
    public void counterCountsTheEventsOfTheNext15DaysOutsideExcludedCategories() throws Exception {
        cms.publish("/api/dynamic/6/configuration", "{\"categories\": [{\"id\": \"ski\", \"name\": \"Ski\"}, {\"id\": \"kids\", \"name\": \"Kids\"}]}");
        DateTime day15 = TODAY.plusDays(15);
        // Worked count of 5: items 1, 2, 3, 4 and 7 fall within the 15 days from midnight today.
        // Item 5 starts exactly at the end of the window, item 6 ended before it, and the contact
        // is not an event.
        cms.publish("/api/dynamic/6/items", "[" + String.join(",",
                article(1, "Starts today at midnight", "ski", TODAY, TODAY, ""),
                article(2, "Ends on day 14", "ski", day15.minusMinutes(30), day15.minusMillis(1), ""),
                article(3, "Started yesterday, goes on", "", TODAY.minusDays(1), TODAY.plusDays(1), ""),
                article(4, "Ski and kids", "ski,kids", TODAY.plusDays(3), TODAY.plusDays(3), ""),
                article(5, "Starts on day 15", "ski", day15, day15.plusHours(2), ""),
                article(6, "Ended yesterday", "ski", TODAY.minusDays(2), TODAY.minusMillis(1), ""),
                article(7, "Kids only", "kids", TODAY.plusDays(1), TODAY.plusDays(1), ""))
                + ", {\"id\": 8, \"data\": {\"type\": \"CONTACT\", \"id\": 8, \"name\": \"Office\"}}]");
        // The string closes both the parameters and the source object, so each source using it is
        // written without its own closing braces.
        String counter = "\"parameters\": {\"widget\": \"NUMBER_OF_EVENT\"}}";
        MainActivity activity = start("NONE", "{\"source\": 6}, {\"source\": 7}",
                "{\"id\": 6, \"type\": \"DYNAMIC\", \"title\": \"Events\", " + counter + ", {\"id\": 7, \"type\": \"DYNAMIC\", \"title\": \"Unpublished\", " + counter);
        Screen.waitFor(() -> Screen.texts(activity).contains("5 events in the next 15 days"));
        // Source 7 has nothing published, and its counter still shows zero.
        Screen.waitFor(() -> Screen.texts(activity).contains("0 events in the next 15 days"));

        // Excluding kids drops item 7. Item 4, also in ski, still counts, and so does item 3,
        // which has no category, giving 4.
        Hawk.put("dynamic_preference_6", Set.of("kids"));
        MainActivity again = start("NONE", "{\"source\": 6}", "{\"id\": 6, \"type\": \"DYNAMIC\", \"title\": \"Events\", " + counter);
        Screen.waitFor(() -> Screen.texts(again).contains("4 events in the next 15 days"));
    }

    @Test
    public void customisationReachesTheServerOnceAndAgainAfterAFailure() throws Exception {
        // Clearing the static instance through reflection makes the next start build a new
        // UserPreferenceManager, so no state from an earlier test reaches this one.
        Field instance = UserPreferenceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The port is kept so the replacement server has the same URL as the one stopped.
        int port = cms.getPort();
        cms.stop();
        start("EDIT", "{\"source\": 5}, {\"source\": 5, \"itemId\": \"51\"}", SOURCE);
        // CUSTOMIZATION_SAVED is read with a default of true, so the wait ends only once the
        // failed save has stored false.
        Screen.waitFor(() -> !Hawk.get("CUSTOMIZATION_SAVED", true));

        cms = new CmsServer();
        cms.start(port);
        setUp();
        start("EDIT", "{\"source\": 5}, {\"source\": 5, \"itemId\": \"51\"}", SOURCE);
        Screen.waitFor(() -> cms.received(SAVE).size() == 1);
        String body = cms.received(SAVE).get(0);
        // The second home tile, holding item 51, is sent with both its source and its item.
        assertTrue(body, body.contains("\"appId\":\"69\"") && body.contains("\"tileReference\":\"1\",\"values\":[{\"type\":\"DYNAMIC\",\"id\":\"5\"},{\"type\":\"ITEM\",\"id\":\"51\"}]"));
        assertTrue(body, body.contains("\"favorites\":[]"));

        MainActivity again = start("EDIT", "{\"source\": 5, \"itemId\": \"51\"}", SOURCE);
        Screen.waitFor(() -> Screen.texts(again).contains("Snow festival"));
        // Waiting for the item lets the third start settle first. The save count stays at one
        // because the earlier save went through.
        assertEquals(1, cms.received(SAVE).size());

        // A new favourite is sent at once
        Screen.tap(again, "Snow festival");
        Screen.tap(again, "Add to favourites");
        Screen.waitFor(() -> cms.received(SAVE).size() == 2);
        assertTrue(cms.received(SAVE).get(1).contains("\"favorites\":[{\"type\":\"ARTICLE\",\"id\":\"51\"}]"));
    }
}
