/*
 * Shows a camera preview and captures a photo, saving it under the gallery file named by the
 * filename argument and then opening FramesFragment_ on that picture. The capture button calls
 * takePicture with this fragment as the JPEG callback. While it waits, the progress bar shows and
 * the button is disabled; onPictureTaken reverses both before writing the bytes. After writing, it
 * sets an EXIF orientation worked out from the preview's orientation and the camera's facing. The
 * switch and flash handlers act on the camera held by cameraPreview, the state every handler reads
 * and checks for null.
 */
package fr.zenberel.modules.photos.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.camera.CameraSurfaceView;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.io.IOUtils;

@EFragment
public class TakePictureFragment extends AbstractModuleFragment implements Camera.PictureCallback {

    /**
     * Name passed to StorageUtil.galleryFile for the saved picture, and passed on to
     * FramesFragment_ as its pic argument.
     */
    @FragmentArg
    String filename;

    @ViewById
    TextView titleText;

    @ViewById
    Button takePictureButton;

    @ViewById
    ProgressBar loadingProgress;

    @ViewById
    CameraSurfaceView cameraPreview;

    @AfterViews
    void afterViews() {
        Context context = getActivity().getApplicationContext();

        // With a camera present nothing more happens here; without one the fragment only logs a
        // warning and stays open.
        if (checkCameraHardware(context)) {
            return;
        }

        Logger.warn("This device doesn't have a camera");
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Re-enables capture and hides the progress before any check, so null data or a missing
        // preview still leaves the button usable.
        updateLoadingAndConfirm(false, true);

        if (data != null && cameraPreview != null) {
            FileOutputStream fos = null;

            File file = null;

            try {
                file = StorageUtil.galleryFile(filename);

                // data holds JPEG bytes, because this fragment was passed as the third (JPEG)
                // callback to takePicture.
                fos = new FileOutputStream(file);
                fos.write(data, 0, data.length);

                // EXIF is read back from the path just written; saveAttributes below rewrites only
                // the orientation tag set here.
                ExifInterface exif = new ExifInterface(file.getPath());
                int rotation = cameraPreview.getOrientation();

                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraPreview.getCameraId(), info);
                // Front camera images are mirrored, so the rotation is reversed: 90 becomes 270,
                // 270 becomes 90, 180 stays 180, and 0 gives 360 % 360 = 0.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    rotation = (360 - rotation) % 360;
                }

                // Only exactly 90, 180 and 270 get a rotate tag; 0 and any other value fall
                // through to ORIENTATION_NORMAL.
                switch (rotation) {
                    case 90:
                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
                        break;
                    case 180:
                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
                        break;
                    case 270:
                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
                        break;
                    default:
                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                }

                exif.saveAttributes();

                // Navigation happens only after the file and EXIF writes succeed; on IOException
                // the user stays on this screen.
                startFragment(FramesFragment_.builder()
                        .sourceId(sourceId)
                        .overrideTitle(topBarConfig.getTitle())
                        .pic(filename));
            } catch (IOException e) {
                Logger.warn("Couldn't write taken picture to %s", e, file);
            } finally {
                // Runs on success and failure alike; closeQuietly accepts the null fos left when
                // galleryFile throws before the stream opens.
                IOUtils.closeQuietly(fos);
            }
        }
    }

    @Click
    void llSwitchCameraClicked() {
        if (cameraPreview == null) {
            return;
        }
        // Toggles between the ids equal to the front and back facing constants; any id other than
        // the front one switches to front.
        if (cameraPreview.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraPreview.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            cameraPreview.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    @Click
    void llFlashClicked() {
        try {
            Camera camera;

            // Needs both the flash feature and a live camera; otherwise the click does nothing.
            if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && cameraPreview != null) {
                camera = cameraPreview.getCamera();
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();

                    // Works as a torch toggle: torch turns off, and any other mode, such as off or
                    // auto, turns the torch on.
                    if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    } else {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }

                    camera.setParameters(parameters);
                }
            }
        } catch (Throwable e) {
            // Any failure from the package manager, getParameters or setParameters is caught as
            // Throwable and only logged.
            Logger.warn("Couldn't switch on/off flash", e);
        }
    }

    @Click
    void takePictureButtonClicked() {
        Camera camera = cameraPreview == null ? null : cameraPreview.getCamera();
        if (camera != null) {
            // Shows progress and disables the button so it can't start a second capture before
            // onPictureTaken runs.
            updateLoadingAndConfirm(true, false);
            camera.takePicture(null, null, this);
        }
    }

    /**
     * Touches views, so it is marked to run on the UI thread; callers such as onPictureTaken need
     * not be on it.
     */
    @UiThread
    void updateLoadingAndConfirm(boolean loading, boolean confirm) {
        loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        takePictureButton.setEnabled(confirm);
    }

    private boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
