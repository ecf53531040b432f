/*
 * Tests the friends map screens against a CMS stub and a Ski+ stub. setUp publishes the terms,
 * three users, Anna with a Facebook id and a terms acceptance, and Anna's two friendships, then
 * posts a track for Bob. openMapFromTheFriends starts the app with a Ski+ tile, signs in as Anna,
 * opens her friends' list and its map menu item. The tests then open map fragments built from a
 * fixed list of friends. The geographic map must pin only friends with a position and fit them to
 * the screen; the runway map must pin each one on the slope point nearest to it.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.TestApp;
import fr.zenberel.components.runwaymap.RunwayMapView;
import fr.zenberel.run.Screen;
import fr.zenberel.skiplus.modules.core.SkiPlusData;
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import stubs.cms.CmsServer;
import stubs.skiplus.SkiPlusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 360 x 640 dp at mdpi is 360 x 640 pixels, the size of the bitmap the runway test draws into;
 * native graphics make the drawn pixels readable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsMapTest {

    private final CmsServer cms = new CmsServer();
    private final SkiPlusServer skiPlus = new SkiPlusServer();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        cms.start(0);
        // Anna, the user, and her friends Bob, last seen where his last track ends, and Carl, never tracked
        skiPlus.publish("terms", "{\"date\": \"2024-01-01 00:00:00\"}");
        skiPlus.publish("users", "[{\"provider\": \"FACEBOOK\", \"providerUserId\": \"fb-anna\", \"firstname\": \"Anna\","
                + " \"cguAcceptDate\": \"2024-05-01 10:00:00\"}, {\"firstname\": \"Bob\"}, {\"firstname\": \"Carl\"}]");
        // Pairs of user ids, numbered in the published order, so both pairs hold Anna (1): one
        // with Bob (2) and one with Carl (3).
        skiPlus.publish("friends", "[[1, 2], [3, 1]]");
        skiPlus.start(0);
        // Bob's track ends at 45.0001, 6.0049, the same position friends() gives him.
        TestApp.post(skiPlus.getUrl() + "/ws/tracking/2", "{\"date\": 1, \"track\": [{\"lat\": 45.1, \"lng\": 6.1}, {\"lat\": 45.0001, \"lng\": 6.0049}]}");
    }

    @After
    public void tearDown() {
        cms.stop();
        skiPlus.stop();
    }

    /** Opens the Ski+ tile signed in as Anna, waits for her friends' list, then opens the map from its menu */
    private void openMapFromTheFriends(String mode, String parameters) throws Exception {
        // The parameters argument is appended inside the tile's parameters object, so it must
        // start with a comma, as ", \"liftsSourceId\": 3" does.
        activity = TestApp.start(TestApp.config(cms.getUrl() + "/api", "{\"id\": 40, \"type\": \"SKI_PLUS\", \"title\": \"Ski+\","
                + " \"parameters\": {\"mode\": \"" + mode + "\", \"skipluscategories\": {\"FRIENDS\": true}" + parameters + "}}")
                .replaceFirst("\\{", "{\"skiPlusRootUrl\": \"" + skiPlus.getUrl() + "/ws\", "));
        // Signs in as Anna's Facebook id with user id 1, matching the first published user.
        TestApp.signIn("fb-anna", 1);
        Screen.tap(activity, "Ski+");
        // In SKI mode the tile lists several categories, so "My friends" must be tapped; in
        // FRIENDS mode the tile shows the list itself.
        if (mode.equals("SKI")) {
            Screen.waitFor(() -> Screen.texts(activity).contains("My friends"));
            Screen.tap(activity, "My friends");
        }
        Screen.waitFor(() -> Screen.texts(activity).containsAll(List.of("Bob", "Carl")));
        shadowOf(activity).clickMenuItem(R.id.friends_map);
        Screen.idle();
    }

    /** Two friends and one without a position */
    private static ArrayList<Friend> friends() {
        ArrayList<Friend> friends = new ArrayList<>();
        // A position of 0, 0 counts as none; Dana lies 0.0199 degree north and 0.0251 degree east
        // of Bob.
        Object[][] values = {{"Bob", 45.0001, 6.0049}, {"Carl", 0.0, 0.0}, {"Dana", 45.02, 6.03}};
        for (Object[] value : values) {
            Friend friend = new Friend();
            friend.setFirstName((String) value[0]);
            friend.setLatitude((Double) value[1]);
            friend.setLongitude((Double) value[2]);
            friends.add(friend);
        }
        return friends;
    }

    @Test
    public void theFriendsMapPinsTheFriendsWithAPositionAndFitsTheCameraToThem() throws Exception {
        openMapFromTheFriends("SKI", "");
        // Bob is pinned, Carl has no position
        ViewGroup map = activity.findViewById(R.id.mapView);
        // The map view's children are the pins, so their count is the number of friends pinned.
        Screen.waitFor(() -> map.getChildCount() == 1);

        activity.openFragment(MapFragment_.builder().friends(friends()).build());
        // openFragment replaces the screen, so the wait is for a new mapView, not for the old one
        // to change.
        Screen.waitFor(() -> activity.findViewById(R.id.mapView) != map);
        ViewGroup shown = activity.findViewById(R.id.mapView);
        Screen.waitFor(() -> shown.getChildCount() == 2);
        // both pins inside the map, Dana north-east of Bob, spread over it
        View bob = shown.getChildAt(0);
        View dana = shown.getChildAt(1);
        for (View pin : List.of(bob, dana)) {
            // Fitting the camera keeps every pin wholly within the map's bounds.
            assertTrue(pin.getLeft() >= 0 && pin.getTop() >= 0 && pin.getRight() <= shown.getWidth() && pin.getBottom() <= shown.getHeight());
        }
        // A horizontal gap over half the width and a vertical one over a quarter of the height
        // show that the camera zooms in on the two pins, not just that they fit.
        assertTrue(dana.getLeft() - bob.getLeft() > shown.getWidth() / 2 && bob.getTop() - dana.getTop() > shown.getHeight() / 4);
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void onADenseScreenTheCameraFitsTheFriendsToTheMapAlike() throws Exception {
        // "+xhdpi" keeps the class's dp sizes but doubles the pixel density, so the same bounds
        // and spread checks must hold in pixels.
        theFriendsMapPinsTheFriendsWithAPositionAndFitsTheCameraToThem();
    }

    @Test
    public void theRunwayMapPinsEachFriendWithAPositionOnTheNearestSlopePoint() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 200 x 400 PNG is enough: isPin looks only for the grey of a pin on it.
        Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        cms.publish("/maps/winter.png", png.toByteArray(), "image/png");
        // a map 100 units wide over a 200 x 400 image, with a slope along y 50
        cms.publish("/api/lifts/3", "{\"id\": 3, \"maps\": [{\"id\": 1, \"image\": \"" + cms.getUrl() + "/maps/winter.png\", \"width\": 100}],"
                + " \"slopes\": [{\"uuid\": 11, \"mapId\": 1, \"name\": \"Edelweiss\", \"state\": \"open\", \"level\": \"blue\","
                + " \"wayRepresentation\": {\"path\": [{\"x\": 10, \"y\": 50, \"latitude\": 45.0, \"longitude\": 6.0},"
                + " {\"x\": 50, \"y\": 50, \"latitude\": 45.0, \"longitude\": 6.005}, {\"x\": 90, \"y\": 50, \"latitude\": 45.0, \"longitude\": 6.01}]}}],"
                + " \"lifts\": [], \"links\": []}");
        // FRIENDS mode opens the list directly, and liftsSourceId 3 makes the lifts come from the
        // published /api/lifts/3.
        openMapFromTheFriends("FRIENDS", ", \"liftsSourceId\": 3");
        RunwayMapView empty = activity.findViewById(R.id.map);
        Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // Each poll draws the view into the screen bitmap until it reports ready, so its later
        // draws start from a loaded map.
        Screen.waitFor(() -> {
            empty.draw(canvas);
            return empty.isReady();
        });

        // The second fragment reuses the map data held in SkiPlusData after the first map loaded,
        // with the fixed friend list.
        activity.openFragment(RunwayMapFragment_.builder().friends(friends()).mapData(SkiPlusData.mapData).build());
        Screen.waitFor(() -> activity.findViewById(R.id.map) != empty);
        RunwayMapView map = activity.findViewById(R.id.map);
        // Bob, 14 m from the slope's middle point (50, 50), and Dana, east of its end (90, 50), are pinned there
        // (2 image pixels a unit); Carl, without a position, would be at its start
        Screen.waitFor(() -> {
            map.draw(canvas);
            // Image pixel (100, 100) is unit (50, 50), the slope's middle, where Bob is pinned;
            // polling includes the pin because it may be drawn after the map is ready.
            return map.isReady() && isPin(map, screen, 100, 100);
        });
        // Dana, past the slope's end, is pinned on its last point, unit (90, 50), which is pixel
        // (180, 100).
        assertTrue(isPin(map, screen, 180, 100));
        // Nothing is drawn at the slope's start, pixel (20, 100), because Carl has no position.
        assertFalse(isPin(map, screen, 20, 100));
    }

    /** @return whether the pin's grey disc is drawn at the image's pixel (x, y) */
    private static boolean isPin(RunwayMapView map, Bitmap screen, float x, float y) {
        // Converts image pixels to view coordinates, which are also the screen bitmap's pixels,
        // since the view was drawn there at its own origin.
        PointF point = map.sourceToViewCoord(x, y);
        return screen.getPixel(Math.round(point.x), Math.round(point.y)) == 0xFF999999;
    }
}
