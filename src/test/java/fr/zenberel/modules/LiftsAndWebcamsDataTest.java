/*
 * Checks that the lifts and webcams repositories read slopes, lifts, links, a domain and webcams
 * from paths under a configured root URL. A path with nothing published ends in an error. A server
 * is started before each test, with the root URL pointed at it, and stopped after. Each call goes
 * through answer, which blocks until the repository's callback gives data or an error.
 */
package fr.zenberel.modules;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;

import fr.zenberel.components.runwaymap.model.Lift;
import fr.zenberel.components.runwaymap.model.LiftType;
import fr.zenberel.components.runwaymap.model.Link;
import fr.zenberel.components.runwaymap.model.Slope;
import fr.zenberel.components.runwaymap.model.SlopeLevel;
import fr.zenberel.components.runwaymap.model.WayState;
import fr.zenberel.components.runwaymap.model.WayType;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.lifts.core.model.Domain;
import fr.zenberel.modules.lifts.core.rest.LiftsRepository;
import fr.zenberel.modules.webcam.core.model.WebcamItem;
import fr.zenberel.modules.webcam.core.rest.WebcamRepository;
import fr.zenberel.run.Screen;
import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

/**
 * The lifts and webcams data read from the content API.
 */
@RunWith(RobolectricTestRunner.class)
public class LiftsAndWebcamsDataTest {

    private final CmsServer cms = new CmsServer();

    @Before
    public void setUp() throws Exception {
        cms.start(0);
        // Only rootUrl is set, so the repositories build every request from the server's /api.
        ConfigLoaderManager.load("{\"rootUrl\": \"" + cms.getUrl() + "/api\"}");
    }

    @After
    public void tearDown() {
        cms.stop();
    }

    /**
     * Set by the last failed call and cleared at the start of each answer, so a test reads it
     * right after the call it checks.
     */
    private Exception error;

    /** @return the data the call gave its callback, null after an error (kept in {@link #error}) */
    @SuppressWarnings("unchecked")
    private <T> T answer(Consumer<ApiCache.Callback<T>> call) {
        // One-element array, because the anonymous callback can only write through an effectively
        // final holder; it stays null until data arrives.
        Object[] answer = new Object[1];
        error = null;
        call.accept(new ApiCache.Callback<T>() {
            @Override
            public void onDataRetrieved(T data, boolean fromCache, Exception delayedError) {
                answer[0] = data;
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                error = e;
            }
        });
        // Either callback ends the wait, but data that arrives as null does not.
        Screen.waitFor(() -> answer[0] != null || error != null);
        return (T) answer[0];
    }

    @Test
    public void waysOfAMapComeWithTheirStateAndHours() {
        LiftsRepository lifts = new LiftsRepository();
        // Paths follow the map id, then the way type and uuid, and the repository is expected to
        // request exactly these.
        cms.publish("/api/lifts/map/1/slope/11", "{\"uuid\": 11, \"mapId\": 1, \"name\": \"Edelweiss\", \"state\": \"open\","
                + " \"level\": \"red\", \"startHour\": \"08:30\", \"endHour\": \"17:00\"}");
        cms.publish("/api/lifts/map/1/lift/21", "{\"uuid\": 21, \"mapId\": 1, \"name\": \"Grand Col\", \"state\": \"on hold\","
                + " \"liftType\": \"gondola\", \"hours\": \"09:00 - 16:30\"}");
        cms.publish("/api/lifts/map/1/link/31", "{\"uuid\": 31, \"mapId\": 1, \"name\": \"Traverse\", \"hours\": \"10:00\"}");

        Slope slope = answer(callback -> lifts.getSlope(1, 11, CacheStrategy.ASYNC_IF_NEEDED, callback));
        assertEquals(11, slope.getId());
        assertEquals(WayState.OPEN, slope.getState());
        assertEquals(SlopeLevel.RED, slope.getLevel());
        // startHour and endHour are expected joined in 12-hour form: 08:30 and 17:00 become "8:30
        // AM - 5:00 PM".
        assertEquals("8:30 AM - 5:00 PM", slope.getHours());

        Lift lift = answer(callback -> lifts.getLift(1, 21, CacheStrategy.ASYNC_IF_NEEDED, callback));
        // The state "on hold" is expected as NONE, and the single hours range is split at " - "
        // into 09:00 and 16:30.
        assertEquals(WayState.NONE, lift.getState());
        assertEquals(LiftType.GONDOLA, lift.getLiftType());
        assertEquals("09:00", lift.getStartHour());
        assertEquals("16:30", lift.getEndHour());

        Link link = answer(callback -> lifts.getLink(1, 31, CacheStrategy.ASYNC_IF_NEEDED, callback));
        assertEquals(WayType.LINK, link.getWayType());
        assertEquals("10:00", link.getHours());
        // A lone hour with no range is kept as the hours, with no end hour.
        assertNull(link.getEndHour());

        // Nothing is published for domain 4, so the call fails: null data and an error.
        assertNull(this.<Domain>answer(callback -> lifts.getDomain(4, CacheStrategy.ASYNC_IF_NEEDED, callback)));
        assertNotNull(error);
    }

    @Test
    public void webcamsOfASourceAndOneById() {
        WebcamRepository webcams = new WebcamRepository();
        cms.publish("/api/webcams/5", "[{\"id\": \"summit\", \"name\": \"Summit\", \"imageUrl\": \"http://cams.example/summit.jpg\"},"
                + " {\"id\": \"village\", \"name\": \"Village\"}]");
        cms.publish("/api/webcams/webcam/summit", "{\"id\": \"summit\", \"name\": \"Summit\", \"imageUrl\": \"http://cams.example/summit.jpg\"}");

        List<WebcamItem> list = answer(callback -> webcams.getWebcams(5, CacheStrategy.ASYNC_IF_NEEDED, callback));
        assertEquals(2, list.size());
        assertEquals("Village", list.get(1).getName());
        WebcamItem summit = answer(callback -> webcams.getWebcam("summit", CacheStrategy.ASYNC_IF_NEEDED, callback));
        assertEquals("http://cams.example/summit.jpg", summit.getImageUrl());

        // The same holds for a webcam id that was never published.
        assertNull(this.<WebcamItem>answer(callback -> webcams.getWebcam("pass", CacheStrategy.ASYNC_IF_NEEDED, callback)));
        assertNotNull(error);
    }
}
