package fr.zenberel.modules.common.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import fr.zenberel.modules.common.utils.Logger;

/**
 * The preview of one of the device's cameras (android.hardware.Camera): the camera is open while
 * the view is attached to a window; its preview shows on the view's surface, turned for the
 * screen's rotation.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Told the parameters (preview size, view angles) of each camera the view opens.
     */
    public interface CameraParameterCallback {
        void onCameraParameters(Camera.Parameters parameters);
    }

    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int orientation;
    private boolean surfaceReady;
    private CameraParameterCallback cameraParameterCallback;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * @return the open camera, null when there is none
     */
    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Shows the camera {@code cameraId} (a {@link Camera.CameraInfo} facing) instead.
     */
    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
        if (camera != null) {
            close();
            open();
        }
    }

    /**
     * @return the clockwise rotation, in degrees, applied to the camera's image on screen
     */
    public int getOrientation() {
        return orientation;
    }

    public void setCameraParameterCallback(CameraParameterCallback callback) {
        cameraParameterCallback = callback;
        if (camera != null && callback != null) {
            callback.onCameraParameters(camera.getParameters());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        open();
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    private void open() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // No such camera, or it is busy or not allowed
            Logger.warn("Couldn't open camera %d", e, cameraId);
            return;
        }
        Display display = getDisplay();
        int screenRotation = display != null ? display.getRotation() * 90 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored
            orientation = (360 - (info.orientation + screenRotation) % 360) % 360;
        } else {
            orientation = (info.orientation - screenRotation + 360) % 360;
        }
        camera.setDisplayOrientation(orientation);
        if (cameraParameterCallback != null) {
            cameraParameterCallback.onCameraParameters(camera.getParameters());
        }
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Logger.warn("Couldn't start the preview of camera %d", e, cameraId);
        }
    }

    private void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
