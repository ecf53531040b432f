/*
 * Checks the runway map end to end against a domain published on the content server. The map's
 * data is read from a module's parameters, its image is downloaded, and its ways and a marker are
 * drawn onto a screen-sized bitmap. Pixels are checked at source-image points converted to view
 * coordinates. A tap on the marker is delivered, and a zoomed map is animated to a new center.
 */
package fr.zenberel.components.runwaymap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.TestApp;
import fr.zenberel.components.runwaymap.model.SlopePathPoint;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.run.Screen;
import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunwayMapViewTest {

    /**
     * Fill of the map image; knowing it lets a translucent way's color be predicted by blending
     * over it.
     */
    private static final int GREY = 0xFF808080;
    // A map 100 units wide whose image is 200 x 400 pixels: a blue slope at y 50, a closed chairlift at y 150
    private static final String DOMAIN = "{\"id\": 3, \"name\": \"Zenberel\","
            + " \"maps\": [{\"id\": 1, \"name\": \"Winter\", \"image\": \"%s/maps/winter.png\", \"width\": 100}],"
            + " \"slopes\": [{\"uuid\": 11, \"mapId\": 1, \"name\": \"Edelweiss\", \"state\": \"open\", \"level\": \"blue\","
            + "   \"wayRepresentation\": {\"labelX\": 0.1, \"labelY\": 0.5, \"labelOrientation\": 0, \"path\": ["
            + "   {\"x\": 10, \"y\": 50, \"latitude\": 45.0, \"longitude\": 6.0}, {\"x\": 50, \"y\": 50, \"latitude\": 45.0, \"longitude\": 6.005},"
            + "   {\"x\": 90, \"y\": 50, \"latitude\": 45.0, \"longitude\": 6.01}]}}],"
            + " \"lifts\": [{\"uuid\": 21, \"mapId\": 1, \"name\": \"Grand Col\", \"state\": \"closed\", \"liftType\": \"chairlift\","
            + "   \"wayRepresentation\": {\"labelX\": 0.5, \"labelY\": 0.8, \"path\": ["
            + "   {\"x\": 10, \"y\": 150, \"latitude\": 45.01, \"longitude\": 6.0}, {\"x\": 90, \"y\": 150, \"latitude\": 45.01, \"longitude\": 6.01}]}}],"
            + " \"links\": []}";

    private final CmsServer cms = new CmsServer();

    @Before
    public void setUp() throws Exception {
        cms.start(0);
    }

    @After
    public void tearDown() {
        cms.stop();
    }

    @Test
    public void mapOfAPublishedDomainDrawsItsWaysAndPlacesMarkers() throws Exception {
        // A 200 x 400 grey PNG, published where the domain's image URL points once its %s is
        // replaced by the server's URL.
        Bitmap image = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        image.eraseColor(GREY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        cms.publish("/maps/winter.png", png.toByteArray(), "image/png");
        cms.publish("/api/lifts/3", String.format(DOMAIN, cms.getUrl()));
        // The configuration has no sources; the map needs only the root URL, and the domain sits
        // at the path for source 3, the liftsSourceId read below.
        MainActivity activity = TestApp.start(TestApp.config(cms.getUrl() + "/api"));
        // The map is read from a module's parameters, whatever the module
        MapData mapData = MapData.parse(new Source(new JSONObject("{\"id\": 8, \"type\": \"LOGIN\", \"parameters\": {\"liftsSourceId\": 3}}")));
        assertNull(MapData.parse(new Source(new JSONObject("{\"id\": 9, \"type\": \"LOGIN\", \"parameters\": {}}"))));

        RunwayMapView map = new RunwayMapView(activity);
        // Laid out at 0,0 with the bitmap's 360 x 640 size, so a view coordinate is also a pixel
        // of the screen bitmap.
        map.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 360, 640);
        boolean[] told = new boolean[1];
        map.init(mapData, ready -> told[0] = true);
        Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // The map is drawn on each wait because what it loads may only start when it is drawn. The
        // wait ends once the callback ran and the map reports ready.
        Screen.waitFor(() -> {
            map.draw(canvas);
            return told[0] && map.isReady();
        });

        // The ground location next to the slope's middle point: 14 m away
        SlopePathPoint closest = map.getStationSlope().getClosestPointFromLocation(45.0001, 6.0049);
        // Longitude 6.0049 lies nearest the middle point's 6.005, so the closest point is the one
        // at map (50, 50).
        assertEquals(new PointF(50, 50), closest.getPosition());
        // Worked distance: 0.0001 degree of latitude is about 11.1 m, and 0.0001 of longitude at
        // 45 degrees about 7.9 m. The root of 11.1 squared plus 7.9 squared is about 13.6, within
        // 1 of 14.
        assertEquals(14, map.getDistance(map.getClosestPointFromLocation(45.0001, 6.0049), 45.0001, 6.0049), 1);

        ImageView marker = new ImageView(activity);
        Bitmap pin = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        pin.eraseColor(Color.MAGENTA);
        marker.setImageBitmap(pin);
        boolean[] clicked = new boolean[1];
        marker.setOnClickListener(v -> clicked[0] = true);
        map.addMarker(marker, closest.getPosition().x, closest.getPosition().y, TileView.MarkerType.OTHER);
        map.draw(canvas);

        // definition unit = 2 source pixels
        assertColor(0xFF1565C0, pixel(map, screen, 60, 100));
        // Source (100, 300) is map (50, 150), on the closed lift, whose color is expected at alpha
        // 76 out of 255 over the grey image. Source (100, 100) is the marker's map point (50, 50).
        assertColor(blend(0xFF5D4037, GREY, 76 / 255f), pixel(map, screen, 100, 300));
        assertColor(Color.MAGENTA, pixel(map, screen, 100, 100));
        // The slope's label at labelX 0.1, labelY 0.5 of the 200 x 400 image is source (20, 200).
        // Any pixel with red above 0xE0 within 30 pixels to its right counts as the label drawn.
        PointF label = map.sourceToViewCoord(20, 200);
        boolean labelShown = false;
        for (int x = (int) label.x; x < label.x + 30; x++) {
            labelShown |= Color.red(screen.getPixel(x, (int) label.y)) > 0xE0;
        }
        assertTrue(labelShown);

        PointF onMarker = map.sourceToViewCoord(100, 100);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart on the marker, then a second of main-looper time, so the
        // click is delivered.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, onMarker.x, onMarker.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, onMarker.x, onMarker.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(clicked[0]);

        // Zoomed to scale 4 around source (150, 300), drawn, then animated. The test waits,
        // drawing each round, for the center to come within 1 pixel of source (100, 100).
        map.setMaxScale(4);
        map.setScaleAndCenter(4, new PointF(150, 300));
        map.draw(canvas);
        map.animateToCenter();
        Screen.waitFor(() -> {
            map.draw(canvas);
            PointF center = map.getCenter();
            return Math.abs(center.x - 100) < 1 && Math.abs(center.y - 100) < 1;
        });
    }

    private static int pixel(RunwayMapView map, Bitmap screen, float sourceX, float sourceY) {
        // Rounds to the nearest screen pixel; this relies on the map being laid out at 0,0 with
        // the bitmap's size.
        PointF point = map.sourceToViewCoord(sourceX, sourceY);
        return screen.getPixel(Math.round(point.x), Math.round(point.y));
    }

    private static int blend(int color, int under, float alpha) {
        // Per channel, color is laid over under at the given alpha: channel 255 over 0 at alpha
        // 0.5 gives 127.5, rounded to 128. The result is opaque.
        return Color.rgb(Math.round(Color.red(color) * alpha + Color.red(under) * (1 - alpha)),
                Math.round(Color.green(color) * alpha + Color.green(under) * (1 - alpha)),
                Math.round(Color.blue(color) * alpha + Color.blue(under) * (1 - alpha)));
    }

    private static void assertColor(int expected, int actual) {
        // Alpha is ignored, and each channel may differ by up to 7.
        String message = String.format("expected #%06X, was #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }
}
