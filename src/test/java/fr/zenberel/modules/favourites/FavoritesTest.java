/*
 * Walks a favourites screen in subscription mode through a full cycle: empty, one starred item,
 * opened, unstarred, and empty again. The item is a contact from a dynamic source served by the
 * stub CMS. What the favourites screen lists follows from the star set in that contact's detail
 * screen.
 */
package fr.zenberel.modules.favourites;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import fr.zenberel.app.TestApp;
import fr.zenberel.run.Screen;
import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private final CmsServer cms = new CmsServer();

    @Before
    public void setUp() throws Exception {
        cms.start(0);
        cms.publish("/api/dynamic/5/configuration", "{}");
        cms.publish("/api/dynamic/5/items", "[{\"id\": 52, \"data\": {\"type\": \"CONTACT\", \"id\": 52, \"name\": \"Ski school\", \"email\": \"school@example.com\"}}]");
    }

    @After
    public void tearDown() {
        cms.stop();
    }

    @Test
    public void starredItemsAreListedOpenedAndUnstarred() throws Exception {
        // emptyMessage is the text expected while nothing is starred. The removal toast checked
        // below speaks of subscriptions.
        Activity activity = TestApp.start(TestApp.config(cms.getUrl() + "/api", "{\"id\": 5, \"type\": \"DYNAMIC\", \"title\": \"What's on\"}",
                "{\"id\": 9, \"type\": \"FAVORITES\", \"title\": \"Favourites\", \"parameters\": {\"emptyMessage\": \"Star what you like\", \"subscriptionMode\": true}}"));
        Screen.tap(activity, "Favourites");
        assertEquals(List.of("Star what you like", "Favourites"), Screen.texts(activity));
        activity.onBackPressed();
        Screen.tap(activity, "What's on");
        Screen.waitFor(() -> Screen.texts(activity).contains("Ski school"));
        Screen.tap(activity, "Ski school");
        Screen.tap(activity, "Add to favourites");
        activity.onBackPressed();
        // Waiting for this exact list ensures the detail has closed and the contact row is back
        // before leaving the list.
        Screen.waitFor(() -> Screen.texts(activity).equals(List.of("Ski school", "school@example.com", "What's on")));
        activity.onBackPressed();

        Screen.tap(activity, "Favourites");
        assertEquals(List.of("Ski school", "Favourites"), Screen.texts(activity));
        Screen.tap(activity, "Ski school");
        assertEquals(List.of("Ski school", "Remove from favourites", "Ski school"), Screen.texts(activity));
        activity.onBackPressed();
        // The row's own favourite icon removes the item without opening its detail.
        Screen.find(activity, "Ski school").getRootView().findViewById(R.id.favorite).performClick();
        assertEquals("Removed from your subscriptions", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        Screen.tap(activity, "Favourites");
        // Reopening the screen shows the removal took effect.
        assertEquals(List.of("Star what you like", "Favourites"), Screen.texts(activity));
    }
}
