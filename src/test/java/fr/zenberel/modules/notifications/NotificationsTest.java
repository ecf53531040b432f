/*
 * Publishes notification categories and messages on a CmsServer and checks the notifications
 * screen, the unread badge on the top bar icon, and the NOTIFICATIONS bridge of a page. The read
 * state lasts from one app start to the next within a test, and the badge counts depend on it.
 * start runs the app again against the same server, and publishMessages replaces the message list.
 * The badge shows as an extra text between the icon's label and the tile, so home and badge
 * compare whole joined text lists.
 */
package fr.zenberel.modules.notifications;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.TestApp;
import fr.zenberel.app.TestPage;
import fr.zenberel.run.Screen;
import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The messages published on the content API: the notifications screen, the badge of the top bar's
 * icon, the bridge of the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Source id 5, the id the top bar icon refers to in start.
     */
    private static final String NOTIFICATIONS = "{\"id\": 5, \"type\": \"NOTIFICATIONS\", \"title\": \"Notifications\"}";
    private static final String SETTINGS = "{\"id\": 3, \"type\": \"SETTINGS\", \"title\": \"Settings\","
            + " \"parameters\": {\"cguUrl\": \"http://127.0.0.1:1/terms.html\"}}";
    /**
     * Home screen texts with no unread badge: the icon label, the tile and the app title.
     */
    private static final String HOME = "Notifications, Notifications, Zenberel";

    private final CmsServer cms = new CmsServer();

    @Before
    public void setUp() throws Exception {
        cms.start(0);
        cms.publish("/api/notifications/categories", "[{\"id\": 1, \"name\": \"News\"}, {\"id\": 2, \"name\": \"Snow\"}]");
    }

    @After
    public void tearDown() {
        cms.stop();
    }

    /** Starts the app, with the notifications icon in the top bar */
    private MainActivity start(String... sources) throws Exception {
        // Adds a barIcons entry in front of the config's home key so the icon of source 5 shows on
        // the top bar; this needs the config to contain that key.
        return TestApp.start(TestApp.config(cms.getUrl() + "/api", sources)
                .replace("\"home\":", "\"barIcons\": [{\"source\": 5}], \"home\":"));
    }

    /** Publishes messages 1 to {@code count} of category 1 ("Message n"), newest first, after {@code others} */
    private void publishMessages(int count, String others) {
        // others comes right after the bracket, so a message needs a leading comma whenever
        // anything already follows it. With count 2 and no others this gives [{id 2},{id 1}]; with
        // others it gives [others,{id 2},{id 1}].
        StringBuilder json = new StringBuilder("[" + others);
        for (int id = count; id > 0; id--) {
            json.append(json.length() > 1 ? "," : "").append("{\"id\": ").append(id)
                    .append(", \"categoryId\": 1, \"title\": \"Message ").append(id).append("\", \"text\": \"Text ").append(id).append("\"}");
        }
        cms.publish("/api/notifications/messages", json.append("]").toString());
    }

    /** @return the home screen's texts with the badge showing {@code count} */
    private static String badge(String count) {
        return "Notifications, " + count + ", Notifications, Zenberel";
    }

    private static String home(MainActivity activity) {
        return String.join(", ", Screen.texts(activity));
    }

    @Test
    public void screenListsTheMessagesByCategoryAndOpeningOneLowersTheBadge() throws Exception {
        publishMessages(1, "{\"id\": 7, \"categoryId\": 2, \"title\": \"Powder day\", \"text\": \"30 cm overnight.\"}");
        MainActivity activity = start(NOTIFICATIONS);
        // One unread message in each category gives a badge of 2.
        Screen.waitFor(() -> home(activity).equals(badge("2")));

        Screen.tap(activity, "Notifications");
        Screen.waitFor(() -> Screen.texts(activity).contains("Message 1"));
        assertEquals(List.of("News", "Snow", "Message 1", "Text 1", "Powder day", "30 cm overnight.", "Notifications"),
                Screen.texts(activity));
        // The Snow tab filters the list. Opening its message then shows a dialog whose title, text
        // and OK follow the seven texts already shown.
        Screen.tap(activity, "Snow");
        Screen.tap(activity, "Powder day");
        assertEquals(List.of("Powder day", "30 cm overnight.", "OK"), Screen.texts(activity).subList(7, 10));
        Screen.tap(activity, "OK");
        activity.onBackPressed();

        // Opening one message marked it read, lowering the badge to 1.
        assertEquals(badge("1"), home(activity));
    }

    @Test
    public void badgeCountsUpToEightThenShowsNinePlus() throws Exception {
        // Eight unread messages show the number itself; nine show 9+.
        publishMessages(8, "");
        MainActivity eight = start(NOTIFICATIONS);
        Screen.waitFor(() -> home(eight).equals(badge("8")));

        publishMessages(9, "");
        MainActivity nine = start(NOTIFICATIONS);
        Screen.waitFor(() -> home(nine).equals(badge("9+")));
    }

    @Test
    public void withoutTheModuleEveryMessageIsRead() throws Exception {
        publishMessages(2, "");
        MainActivity first = start(NOTIFICATIONS);
        Screen.waitFor(() -> home(first).equals(badge("2")));

        // A start with only the settings module marks both published messages read, so after the
        // third is published only that one counts.
        start(SETTINGS);
        publishMessages(3, "");
        MainActivity again = start(NOTIFICATIONS);
        Screen.waitFor(() -> home(again).equals(badge("1")));

        Screen.tap(again, "Notifications");
        Screen.waitFor(() -> Screen.texts(again).contains("Message 3"));
        Screen.tap(again, "Message 3");
        Screen.tap(again, "OK");
        again.onBackPressed();
        // Once message 3 is read, the badge is gone.
        assertEquals(HOME, home(again));
    }

    @Test
    public void pagesReadAndChooseTheCategories() throws Exception {
        publishMessages(1, "");
        MainActivity activity = start(NOTIFICATIONS, SETTINGS);
        // Waits for the badge of the one unread message before leaving the home screen.
        Screen.waitFor(() -> Screen.texts(activity).contains("1"));
        Screen.tap(activity, "Settings");
        Screen.tap(activity, "Terms of use");
        TestPage page = new TestPage(activity);
        NotificationJavascriptInterface bridge = page.bridge("NOTIFICATIONS");
        String categories = "zenberelAnswer(\"NOTIFICATIONS\", \"getCategories\", null, [{\"id\":1,\"title\":\"News\",\"picture\":null,\"selected\":%s},"
                + "{\"id\":2,\"title\":\"Snow\",\"picture\":null,\"selected\":%s}]);";
        // The categories come from the published list, with null pictures and none selected at
        // first.
        assertEquals(String.format(categories, false, false), page.call(bridge::getCategories));

        String saved = "zenberelAnswer(\"NOTIFICATIONS\", \"setSelectedCategories\", null);";
        // Selecting category 2 answers with no error, reads back as selected, and is posted to the
        // server.
        assertEquals(saved, page.call(() -> bridge.setSelectedCategories("[2]")));
        assertEquals(String.format(categories, false, true), page.call(bridge::getCategories));
        Screen.waitFor(() -> !cms.received("/api/notifications/categories/selected").isEmpty());
        assertTrue(cms.received("/api/notifications/categories/selected").get(0).contains("\"categories\":[2]"));

        // A malformed list still answers with no error, but it changes nothing and posts nothing
        // more.
        assertEquals(saved, page.call(() -> bridge.setSelectedCategories("[1, \"x")));
        assertEquals(String.format(categories, false, true), page.call(bridge::getCategories));
        assertEquals(1, cms.received("/api/notifications/categories/selected").size());
    }
}
