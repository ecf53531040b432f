package stubs.camera;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the device's cameras under Robolectric, whose own camera takes empty pictures: a
 * back and a front camera, mounted at 90 and 270 degrees as on a phone, whose shutter hands the
 * JPEG given to {@link #setPicture} to the picture callback (by default what the back camera of a
 * phone held upright sees: sky over snow, turned by the mounting); each sees 60 by 47 degrees, as a
 * phone's camera does. Used with
 * {@code @Config(shadows = ShadowDeviceCamera.class)} after {@link #install()}.
 */
@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {

    private static byte[] picture;

    @RealObject
    private Camera realCamera;

    /** Mounts the cameras, with a flash; the next pictures are the default one. */
    public static void install() {
        ShadowPackageManager features = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        features.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        features.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        picture = null;
    }

    public static void setPicture(byte[] jpeg) {
        picture = jpeg;
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        parameters.set("horizontal-view-angle", "60");
        parameters.set("vertical-view-angle", "47");
        return parameters;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture != null ? picture : scene(), realCamera);
        }
    }

    /** @return a 320 x 240 sensor image: the sky on its left, the snow on its right */
    private static byte[] scene() {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF64B5F6);
        Paint snow = new Paint();
        snow.setColor(Color.WHITE);
        canvas.drawRect(200, 0, 320, 240, snow);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
