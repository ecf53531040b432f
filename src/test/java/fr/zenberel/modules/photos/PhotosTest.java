/*
 * Drives the photos module end to end under Robolectric with native graphics. Each test starts the
 * app on a one-module configuration that a local CMS server serves, taps through the screens by
 * their labels, and then checks gallery files, the pixels of saved or shown bitmaps, and the
 * intents started. Frames and lift maps are published on the server before the module opens.
 * Gallery photos are written straight into the storage folder as JPEGs whose names carry a
 * timestamp and coordinates. Colour checks use a per-channel tolerance, so JPEG loss and scaling
 * do not fail them.
 */
package fr.zenberel.modules.photos;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.TestApp;
import fr.zenberel.components.runwaymap.RunwayMapView;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.photos.core.model.Photo;
import fr.zenberel.run.Screen;
import stubs.camera.ShadowDeviceCamera;
import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = ShadowDeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

    /**
     * Colour the first test expects where the camera's picture shows through the frame's window.
     * It is compared through the tolerance of color(int, int).
     */
    private static final int SKY = 0xFF64B5F6;
    /**
     * Gallery names hold latitude and longitude between the timestamp and a trailing index. NEAR's
     * 45.0001, 6.0049 is the device location set in the first test and lies by the end of the
     * slope in the map test, while FAR's 46.0, 7.0 is far from both.
     */
    private static final String NEAR = "fr.zenberel.app_20250110-101500_45.0001_6.0049_1.jpg";
    private static final String FAR = "fr.zenberel.app_20250110-111500_46.0_7.0_2.jpg";

    /**
     * URLs are always built from getUrl() after start(0) in setUp, never from a fixed port.
     */
    private final CmsServer cms = new CmsServer();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        cms.start(0);
        ShadowDeviceCamera.install();
    }

    @After
    public void tearDown() {
        cms.stop();
    }

    /**
     * Starts the app with a single PHOTOS module of id 9, with its API at the server's /api, and
     * opens it. The frames list is published under /api/photos/9/frames to match that id.
     * parameters is raw JSON spliced in, such as "{}" or "{\"liftsSourceId\": 3}".
     */
    private void open(String parameters) throws Exception {
        activity = TestApp.start(TestApp.config(cms.getUrl() + "/api",
                "{\"id\": 9, \"type\": \"PHOTOS\", \"title\": \"Photos\", \"parameters\": " + parameters + "}"));
        Screen.tap(activity, "Photos");
    }

    /**
     * Walks the whole capture path: storage refused and granted again, camera allowed, shot, frame
     * chosen and kept. It then checks the single gallery file's name and pixels.
     */
    @Test
    public void pictureTakenFramedAndKeptShowsInTheGalleryWithItsLocation() throws Exception {
        // A 24 x 32 red frame whose inside, x 4 to 19 and y 4 to 27, is made transparent. This
        // leaves a 4-pixel red border around a window for the picture.
        Bitmap frame = Bitmap.createBitmap(24, 32, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        for (int x = 4; x < 20; x++) {
            for (int y = 4; y < 28; y++) {
                frame.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        // The frames list points at the PNG by absolute URL, which is why it is built from
        // getUrl().
        cms.publish("/frames/red.png", png(frame), "image/png");
        cms.publish("/api/photos/9/frames", "[{\"picture\": \"" + cms.getUrl() + "/frames/red.png\"}]");
        // Last known GPS position that the saved file name must carry, checked by the
        // "_45.0001_6.0049_" fragment below.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.0001);
        location.setLongitude(6.0049);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        open("{}");

        // Storage refused, then authorized again
        Screen.answerPermissions(activity, false);
        assertTrue(Screen.texts(activity).contains("The gallery needs access to the device's storage"));
        Screen.tap(activity, "Authorize");
        Screen.answerPermissions(activity, true);
        // With storage allowed and an empty gallery, the placeholder text is shown.
        assertTrue(Screen.texts(activity).contains("No photos yet"));

        Screen.tap(activity, "Take a photo");
        Screen.answerPermissions(activity, true);
        Screen.tap(activity, "Shoot");
        ViewPager frames = activity.findViewById(R.id.pager);
        // The pager holds the frames plus one page without a frame, here 1 + 1 = 2, so page 1 is
        // the red frame.
        Screen.waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getCount() == 2);
        frames.setCurrentItem(1);
        Screen.tap(activity, "OK");
        Screen.waitFor(() -> Screen.find(activity, "Keep") != null);
        Screen.tap(activity, "Keep");
        // The grid lists one item more than there are photos, so one kept photo gives a count of
        // 2.
        Screen.waitFor(() -> grid() != null && grid().getCount() == 2);

        // Exactly one file is expected: the kept photo and nothing else.
        File[] files = StorageUtil.galleryFolder().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().startsWith("fr.zenberel.app_"));
        assertTrue(files[0].getName(), files[0].getName().contains("_45.0001_6.0049_"));
        // The camera's picture turned upright (EXIF), under the frame stretched over it
        Bitmap photo = BitmapFactory.decodeFile(files[0].getPath());
        // 240 x 320 is ten times the frame's 24 x 32. Pixel (10, 160) maps back to frame pixel (1,
        // 16), in the red border. (120, 100) maps to (12, 10), inside the transparent window where
        // the picture's sky shows. (120, 250) maps to (12, 25), also inside, where white is
        // expected.
        assertEquals(240, photo.getWidth());
        assertEquals(320, photo.getHeight());
        assertColor(Color.RED, photo.getPixel(10, 160));
        assertColor(SKY, photo.getPixel(120, 100));
        assertColor(Color.WHITE, photo.getPixel(120, 250));
    }

    /**
     * The first listed frame points at a path that is never published, so loading it fails. The
     * failure must end the wait, and a frames list fetched again must replace the earlier one.
     */
    @Test
    public void aFrameThatCannotBeLoadedEndsTheWaitAndFramesLoadedAgainReplaceTheEarlierOnes() throws Exception {
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        cms.publish("/frames/red.png", png(red), "image/png");
        cms.publish("/api/photos/9/frames", "[{\"picture\": \"" + cms.getUrl() + "/frames/gone.png\"},"
                + " {\"picture\": \"" + cms.getUrl() + "/frames/red.png\"}]");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        open("{}");
        Screen.tap(activity, "Take a photo");
        Screen.tap(activity, "Shoot");
        ViewPager frames = activity.findViewById(R.id.pager);
        // Two listed frames plus the page without a frame give 3; page 1 is the unpublished
        // gone.png.
        Screen.waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getCount() == 3);
        frames.setCurrentItem(1);
        Screen.tap(activity, "OK");
        Screen.waitFor(() -> "The frame could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
        // The progress view must be GONE after the failure, not left spinning.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // Saved without a frame; back on the frames once the kept list is out of date, only the red one is left
        frames.setCurrentItem(0);
        Screen.tap(activity, "OK");
        Screen.waitFor(() -> Screen.find(activity, "Keep") != null);
        // commit() writes before returning, so the cached frames list is gone before going back.
        // The republished list, holding only red.png, is then what the pager loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("zenberel_api_cache", 0).edit().clear().commit();
        cms.publish("/api/photos/9/frames", "[{\"picture\": \"" + cms.getUrl() + "/frames/red.png\"}]");
        activity.onBackPressed();
        ViewPager again = activity.findViewById(R.id.pager);
        Screen.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        again.setCurrentItem(1);
        Screen.tap(activity, "OK");
        Screen.waitFor(() -> Screen.find(activity, "Keep") != null);
        // The 4 x 4 frame is fully red and covers the whole photo once stretched. The centre is
        // therefore red only if the frame from the reloaded list was applied.
        Bitmap photo = BitmapFactory.decodeFile(StorageUtil.galleryFolder().listFiles()[0].getPath());
        assertColor(Color.RED, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
    }

    /**
     * The gallery file holds three bytes that are not an image. Opening, editing and saving it
     * must not throw.
     */
    @Test
    public void backFromTheEditorsOkStepShowsNextAndOkOnAPhotoThatCannotBeLoadedDoesNotCrash() throws Exception {
        StorageUtil.galleryFolder().mkdirs();
        Files.write(StorageUtil.galleryFile(NEAR).toPath(), new byte[]{1, 2, 3});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("{}");
        // Position 1 is the first photo; position 0 is the grid's extra item.
        grid().performItemClick(null, 1, 1);
        Screen.tap(activity, "Edit");
        Screen.tap(activity, "Next");
        // Back from the OK step must return to the step showing "Next" rather than leave the
        // editor.
        activity.onBackPressed();
        assertNotNull(Screen.find(activity, "Next"));

        Throwable[] crash = new Throwable[1];
        // Records an uncaught throwable from any thread, so a failure in background work is seen
        // by the assertion below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        // Running background tasks inline on the calling thread makes each tap's work, and any
        // failure in it, finish before the tap returns.
        BackgroundExecutor.setExecutor(Runnable::run);
        try {
            Screen.tap(activity, "Next");
            Screen.tap(activity, "OK");
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertNull(crash[0]);
    }

    @Test
    public void checkedPhotosAreSharedAndDeletedAndATapShowsThePhotoFullScreen() throws Exception {
        gallery(NEAR, Color.BLUE);
        gallery(FAR, Color.BLUE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("{}");
        assertEquals(3, grid().getCount());

        longPress(1);
        longPress(2);
        Screen.tap(activity, "Share");
        // Sharing goes through a chooser. Its EXTRA_INTENT carries the ACTION_SEND_MULTIPLE
        // intent, whose streams are content URIs from the app's file provider.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        Uri uri = share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("fr.zenberel.app.fileprovider", uri.getAuthority());
        assertTrue(Screen.texts(activity).contains("New photo"));

        // Grid position 2 is the second photo. The viewer's pager has no extra item, so it opens
        // on page 1.
        grid().performItemClick(null, 2, 2);
        Screen.idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        activity.onBackPressed();

        longPress(1);
        // The name is read before deletion, so the removed file can be checked afterwards.
        String deleted = ((Photo) grid().getItemAtPosition(1)).getName();
        Screen.tap(activity, "Delete");
        // Deleting one of two photos leaves 1 + 1 grid items and a single file.
        assertEquals(2, grid().getCount());
        assertFalse(new File(StorageUtil.galleryFolder(), deleted).exists());
        assertEquals(1, StorageUtil.galleryFolder().listFiles().length);
    }

    @Test
    public void filtersChangeThePixelsAsNamedAndTheEditedPhotoReplacesTheOpenedOne() throws Exception {
        gallery(NEAR, Color.rgb(200, 120, 40));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("{}");
        grid().performItemClick(null, 1, 1);
        Screen.tap(activity, "Edit");

        Screen.tap(activity, "Invert");
        // Invert maps each channel c to 255 - c: (200, 120, 40) becomes (55, 135, 215).
        Screen.waitFor(() -> shown(Color.rgb(55, 135, 215)));
        Screen.tap(activity, "Sunkissed");
        // Sunkissed is expected to show red 200, green 120 and blue 0.
        Screen.waitFor(() -> shown(Color.rgb(200, 120, 0)));
        Screen.tap(activity, "Black and white");
        // the filtered picture is kept once the filter's background task has ended
        Screen.waitFor(() -> activity.findViewById(R.id.pictureTaken).getDrawingCache() != null
                && ((ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR).getActiveCount() == 0);
        Screen.tap(activity, "Next");
        Screen.tap(activity, "OK");
        // the editor closes once the photo is written
        Screen.waitFor(() -> activity.findViewById(R.id.pictureTaken) == null && grid() != null && grid().getCount() == 2);

        // The edit is written under the opened file's own name. The grid count of 2 shows there is
        // still only one photo.
        Bitmap saved = BitmapFactory.decodeFile(new File(StorageUtil.galleryFolder(), NEAR).getPath());
        // The 60 x 80 source must stay portrait after editing.
        assertTrue(saved.getHeight() > saved.getWidth());
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // Equal red, green and blue within tolerance means grey; the bounds on red then fix its
        // level between 100 and 160.
        assertColor(Color.rgb(Color.red(pixel), Color.red(pixel), Color.red(pixel)), pixel);
        assertTrue(Color.red(pixel) > 100 && Color.red(pixel) < 160);
    }

    /**
     * The lift source has one 200 x 400 map image declared 100 wide. Its single slope runs from
     * (10, 150) to (50, 150), that is from 45.0, 6.0 to 45.0, 6.005.
     */
    @Test
    public void photoMapPlacesTheLocatedPhotoNearASlopeAndOpensIt() throws Exception {
        Bitmap image = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.LTGRAY);
        cms.publish("/maps/winter.png", png(image), "image/png");
        cms.publish("/api/lifts/3", "{\"id\": 3, \"maps\": [{\"id\": 1, \"image\": \"" + cms.getUrl() + "/maps/winter.png\", \"width\": 100}],"
                + " \"slopes\": [{\"uuid\": 11, \"mapId\": 1, \"name\": \"Edelweiss\", \"state\": \"open\", \"level\": \"blue\","
                + " \"wayRepresentation\": {\"path\": [{\"x\": 10, \"y\": 150, \"latitude\": 45.0, \"longitude\": 6.0},"
                + " {\"x\": 50, \"y\": 150, \"latitude\": 45.0, \"longitude\": 6.005}]}}], \"lifts\": [], \"links\": []}");
        gallery(NEAR, Color.MAGENTA);
        gallery(FAR, Color.GREEN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("{\"liftsSourceId\": 3}");
        Screen.tap(activity, "Map");

        RunwayMapView map = activity.findViewById(R.id.map);
        Bitmap screen = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Screen.waitFor(() -> {
            map.draw(new Canvas(screen));
            // sourceToViewCoord(100, 300) is the slope's end (50, 150) doubled, since the image is
            // 200 pixels for a declared width of 100. NEAR lies by that end, so its magenta marker
            // must be drawn there once the map is ready.
            return map.isReady() && color(screen, map.sourceToViewCoord(100, 300), Color.MAGENTA);
        });
        // No pixel may be green: FAR's photo lies too far from the slope to be placed on the map.
        for (int x = 0; x < screen.getWidth(); x++) {
            for (int y = 0; y < screen.getHeight(); y++) {
                assertFalse(color(screen.getPixel(x, y), Color.GREEN));
            }
        }

        // A down and an up on the marker 50 ms apart make a tap. Idling the main looper for a
        // second lets delayed tap handling run before waiting for the photo viewer.
        PointF marker = map.sourceToViewCoord(100, 300);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, marker.x, marker.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, marker.x, marker.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screen.waitFor(() -> activity.findViewById(R.id.viewPager) != null);
    }

    /**
     * findViewById gives null while the grid is not on screen, which is why the waits check for
     * null before getCount().
     */
    private GridView grid() {
        return activity.findViewById(R.id.photosGridView);
    }

    /**
     * Calls the long-click listener directly, with a null view and the position used as id, then
     * lets queued work run.
     */
    private void longPress(int position) {
        grid().getOnItemLongClickListener().onItemLongClick(grid(), null, position, position);
        Screen.idle();
    }

    /**
     * Reads the centre pixel of the editor's picture; the cast throws if its drawable is not a
     * BitmapDrawable.
     */
    private boolean shown(int color) {
        ImageView picture = activity.findViewById(R.id.pictureTaken);
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        return color(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2), color);
    }

    /**
     * Writes a 60 x 80 single-colour JPEG at quality 95 under the given name, creating the gallery
     * folder first.
     */
    private static void gallery(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        StorageUtil.galleryFolder().mkdirs();
        try (FileOutputStream out = new FileOutputStream(StorageUtil.galleryFile(name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /**
     * PNG is lossless, so frames and maps keep their exact colours; the quality argument does not
     * change PNG output.
     */
    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Rounds the view coordinate to the nearest pixel; getPixel throws if that pixel lies outside
     * the bitmap.
     */
    private static boolean color(Bitmap screen, PointF point, int expected) {
        return color(screen.getPixel(Math.round(point.x), Math.round(point.y)), expected);
    }

    /**
     * Alpha is ignored, and red, green and blue may each differ by at most 11. For example, (200,
     * 120, 40) matches (210, 110, 50) but not (212, 120, 40).
     */
    private static boolean color(int actual, int expected) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    /**
     * Alpha is masked off, so the message prints six hex digits.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(String.format("expected #%06X, was #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF), color(actual, expected));
    }
}
