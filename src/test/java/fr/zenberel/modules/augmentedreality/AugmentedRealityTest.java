/*
 * Drives the augmented-reality screen end to end under Robolectric. A stub CMS serves the screen's
 * source and its points. Permissions, a rotation-vector sensor and a location fix are faked, and
 * the drawing view is rendered into a bitmap whose marker pixels are then located. Permissions and
 * the sensor must be in place before open(), and the fix and orientation must be sent before any
 * pixels are read. The second test grants nothing and checks the permission view before and after
 * a refusal.
 */
package fr.zenberel.modules.augmentedreality;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import fr.zenberel.app.MainActivity;
import fr.zenberel.app.TestApp;
import fr.zenberel.modules.common.camera.CameraSurfaceView;
import fr.zenberel.run.Screen;
import stubs.camera.ShadowDeviceCamera;
import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes draw() rasterise real pixels, which markerCentre depends on. The mdpi
 * qualifier keeps one dp equal to one pixel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = ShadowDeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AugmentedRealityTest {

    /**
     * Pixels count as marker only when they equal this exact ARGB value, so pixels of any other
     * value are ignored.
     */
    private static final int MARKER = 0xFFFF6F00;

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

    private void open() throws Exception {
        activity = TestApp.start(TestApp.config(cms.getUrl() + "/api",
                "{\"id\": 10, \"type\": \"AUGMENTED_REALITY\", \"title\": \"Around me\"}"));
        Screen.tap(activity, "Around me");
    }

    /**
     * The lodge is at about 98 degrees from a user facing 90, so it must be drawn right of centre
     * on the horizon line. The village, at about 270 degrees, must not be drawn at all.
     */
    @Test
    public void aPointIsDrawnWhereItsBearingFromTheUserMeetsTheCameraAndNotBehindTheUser() throws Exception {
        // Same altitude as the user: one east-south-east, one west (behind a user facing east)
        cms.publish("/api/augmentedreality/10/points", "{\"points\": ["
                + "{\"name\": \"Lodge\", \"latitude\": 44.998, \"longitude\": 6.02, \"altitude\": 1800},"
                + "{\"name\": \"Village\", \"latitude\": 45.0, \"longitude\": 5.98, \"altitude\": 1800}]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        open();

        assertEquals(View.VISIBLE, data().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.permission).getVisibility());
        assertNotNull(((CameraSurfaceView) activity.findViewById(R.id.cameraSurfaceView)).getCamera());

        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(45.0);
        me.setLongitude(6.0);
        // The user is at the same altitude as both points, so the vertical angle is zero and the
        // marker is expected on the view's middle row.
        me.setAltitude(1800);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(me);
        // The device held upright, its camera facing east
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0.5f, -0.5f, -0.5f, 0.5f}).build());

        View draw = activity.findViewById(R.id.drawSurfaceView);
        // Worked number: 0.02 degrees east at latitude 45 is about 1.57 km, and 0.002 degrees
        // south is about 0.22 km, so bearingTo gives about 98 degrees. That is 8 degrees off the
        // camera axis over a 47-degree field, which puts the marker about 0.17 of the width right
        // of centre.
        Location lodge = new Location("");
        lodge.setLatitude(44.998);
        lodge.setLongitude(6.02);
        // The screen's width (portrait) sees the camera's 47 degrees
        float expectedX = draw.getWidth() / 2f + (me.bearingTo(lodge) - 90) / 47f * draw.getWidth();
        Bitmap screen = Bitmap.createBitmap(draw.getWidth(), draw.getHeight(), Bitmap.Config.ARGB_8888);
        float[] marker = new float[3];
        // Each attempt renders afresh, and erasing first keeps pixels from an earlier attempt from
        // being counted again.
        Screen.waitFor(() -> {
            screen.eraseColor(Color.TRANSPARENT);
            draw.draw(new Canvas(screen));
            return markerCentre(screen, marker);
        });
        assertEquals(expectedX, marker[0], 2);
        // The pixel-count check that follows fails for a second marker more than 30 px away, since
        // markerCentre then reports Integer.MAX_VALUE. Otherwise it bounds the marker to fewer
        // than 500 pixels.
        assertEquals(draw.getHeight() / 2f, marker[1], 2);
        // One marker only: every marker pixel around the lodge's
        assertTrue("pixels " + marker[2], marker[2] < 500);

        // The screen's view made again, as when it is shown again, draws the same points
        Fragment screenFragment = FragmentManager.findFragment(draw);
        // Detaching and reattaching with commitNow destroys and recreates the fragment's view
        // synchronously, so the new view must draw the points again by itself.
        screenFragment.getParentFragmentManager().beginTransaction().detach(screenFragment).commitNow();
        screenFragment.getParentFragmentManager().beginTransaction().attach(screenFragment).commitNow();
        // The fix and orientation are sent again so the rebuilt view has readings of its own,
        // leaving only the kept points under test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(me);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0.5f, -0.5f, -0.5f, 0.5f}).build());
        View redrawn = activity.findViewById(R.id.drawSurfaceView);
        Screen.waitFor(() -> {
            screen.eraseColor(Color.TRANSPARENT);
            redrawn.draw(new Canvas(screen));
            return markerCentre(screen, marker);
        });
        assertEquals(expectedX, marker[0], 2);
    }

    @Test
    public void withoutPermissionsThePermissionViewShowsAndStaysWhenRefused() throws Exception {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission).getVisibility());
        assertEquals(View.GONE, data().getVisibility());

        Screen.tap(activity, "Allow");
        Screen.answerPermissions(activity, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.permission).getVisibility());
        assertEquals(View.GONE, data().getVisibility());
    }

    /** @return the camera and drawing's view (the screen's container has the same id) */
    private View data() {
        // findViewById checks a view before its children, so from the activity root it would
        // return the outer container with the same id. Starting from the permission view's parent
        // reaches the inner view.
        return ((View) activity.findViewById(R.id.permission).getParent()).findViewById(R.id.data);
    }

    /** Puts the centre of the marker-coloured pixels and their count in {@code out}; false when none. */
    private static boolean markerCentre(Bitmap bitmap, float[] out) {
        long sumX = 0;
        long sumY = 0;
        int count = 0;
        float minX = Float.MAX_VALUE;
        float maxX = -1;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == MARKER) {
                    sumX += x;
                    sumY += y;
                    count++;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                }
            }
        }
        if (count == 0) {
            return false;
        }
        // Adding 0.5 moves from pixel index to pixel centre. A marker covering x = 10 and 11
        // averages 10.5 and reports 11.0, the middle of its span.
        out[0] = (float) sumX / count + 0.5f;
        out[1] = (float) sumY / count + 0.5f;
        // A horizontal spread over 30 px means marker pixels sit in more than one place. Reporting
        // Integer.MAX_VALUE makes the caller's count check fail.
        out[2] = maxX - minX > 30 ? Integer.MAX_VALUE : count;
        return true;
    }
}
