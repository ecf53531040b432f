/*
 * Shows the camera preview with points drawn over it on a DrawSurfaceView. The view is aimed by
 * the rotation-vector sensor and placed by location updates. afterViews wires the camera to the
 * draw view, gets the sensor and calls refreshState. refreshState shows the data panel only when
 * both location and camera permissions are held and a location provider is found, and only then
 * does it start location updates; otherwise it shows the permission panel. The sensor listener is
 * registered in onResume and removed in onPause, and location updates are removed in onDestroy.
 * Points come in from the parent through setItems.
 */
package fr.zenberel.modules.augmentedreality.ui;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import fr.zenberel.modules.augmentedreality.R;
import fr.zenberel.modules.augmentedreality.core.LocationUtils;
import fr.zenberel.modules.augmentedreality.core.model.Point;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.camera.CameraSurfaceView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * Each sensor event and each location fix is written into the draw view and followed by
 * invalidate, so the overlay is redrawn on every update.
 */
@EFragment(R.layout.lp_augmented_reality_fragment)
public class AugmentedRealityFragment extends AbstractModuleFragment implements SensorEventListener, LocationListener {

    /**
     * These views are bound by AugmentedRealityFragment_ once the view exists and set back to null
     * when it is destroyed, so any code outside the view's lifetime must check them for null.
     */
    @ViewById(R.id.data)
    View data;

    @ViewById(R.id.permission)
    View permission;

    @ViewById(R.id.accept_permission)
    View accept_permission;

    @ViewById(R.id.drawSurfaceView)
    DrawSurfaceView mDrawView;

    @ViewById(R.id.cameraSurfaceView)
    CameraSurfaceView cameraSurfaceView;

    /**
     * The sensor manager and sensor are set in afterViews; mSensor stays null on a device with no
     * rotation-vector sensor.
     */
    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * Set only when refreshState finds both permissions and a provider; onDestroy uses it to stop
     * the updates started there.
     */
    private LocationManager locMgr;

    /**
     * Both are 4x4 matrices: the raw one comes from the rotation vector and the other is the raw
     * one remapped for the display rotation; mValues receives azimuth, pitch and roll in radians.
     */
    private float[] mRawRotationMatrix = new float[16];
    private float[] mRotationMatrix = new float[16];
    private float[] mValues = new float[3];

    /**
     * Holds the last points received, handed to each draw view the fragment creates.
     */
    private List<Point> items = new ArrayList<>();

    /**
     * Lets onRequestPermissionsResult tell the camera answer from other permission results.
     */
    private int REQUEST_PERMISSION_CAMERA_CODE = 654;

    @AfterViews
    void afterViews() {
        // The camera surface passes its camera parameters to the draw view, which uses them when
        // placing points over the preview.
        cameraSurfaceView.setCameraParameterCallback(mDrawView);

        //sensor
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager !=null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }

        accept_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is asked once the location's answer is in: a request made while
                // another is pending is cancelled.
                requestLocationPermission();
            }
        });

        // The last points received, also before the views were injected, are pushed now.
        if (items != null) {
            mDrawView.setItems(items);
        }

        refreshState();
    }

    /**
     * Returns true when the camera is already granted; otherwise it sends the request and returns
     * false, and the answer comes back through onRequestPermissionsResult with
     * REQUEST_PERMISSION_CAMERA_CODE.
     */
    private boolean requestCameraPermission() {
        boolean result = true;
        if (!checkPermissions(Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
            result = false;
        }
        return result;
    }

    private void refreshState() {
        // Both permissions are checked each time, so this one method serves the first display and
        // every permission answer.
        if (checkLocationPermission() && checkPermissions(Manifest.permission.CAMERA) && getContext() != null) {
            locMgr = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (locMgr != null) {
                // Only enabled providers that match the fine-accuracy criteria are considered;
                // null means none is usable right now.
                String provider = locMgr.getBestProvider(LocationUtils.createFineCriteria(), true);
                if (provider != null) {
                    LocationProvider locationProvider = locMgr.getProvider(provider);
                    if (locationProvider != null) {
                        // setup
                        locMgr.requestLocationUpdates(locationProvider.getName(), 0L, 0.0F, this);
                        // Hide permission panel
                        permission.setVisibility(View.GONE);
                        // Show data
                        data.setVisibility(View.VISIBLE);

                        // This return skips the fallback below; any failed check on the way ends
                        // in the permission panel.
                        return;
                    }
                }
            }
        }

        // Show permission panel
        permission.setVisibility(View.VISIBLE);
        // Hide data
        data.setVisibility(View.GONE);
    }

    /**
     * Trace: if location is denied, the state is refreshed and the permission panel shows. If it
     * is granted and the camera is already held, requestCameraPermission returns true and the
     * state is refreshed. If it is granted and the camera is missing, the request is sent, false
     * is returned and there is no refresh until the camera answer.
     */
    @Override
    protected void onRequestLocationPermissionResult(boolean granted) {
        // refresh view, unless the camera is asked for now (its answer refreshes it)
        if (!granted || requestCameraPermission()) {
            refreshState();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class sees every result first; only the camera code refreshes here, whether
        // granted or denied, since refreshState checks both permissions again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA_CODE) {
            refreshState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // SENSOR_DELAY_GAME gives updates fast enough for the overlay to follow head movement
        // smoothly.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering by listener alone stops every sensor this fragment listens to while it is
        // paused.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        FragmentActivity activity = getActivity();
        // Without an activity there is no display rotation to correct for, so the event is
        // dropped.
        if (activity != null) {
            // Compute the rotation matrix from the rotation vector
            SensorManager.getRotationMatrixFromVector(mRawRotationMatrix, event.values);

            // Correct rotation matrix for device orientation
            final int worldAxisForDeviceAxisX;
            final int worldAxisForDeviceAxisY;

            // Remap the matrix based on current device/activity rotation.
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    worldAxisForDeviceAxisX = SensorManager.AXIS_X;
                    worldAxisForDeviceAxisY = SensorManager.AXIS_Z;

                    SensorManager.remapCoordinateSystem(mRawRotationMatrix, worldAxisForDeviceAxisX,
                            worldAxisForDeviceAxisY, mRotationMatrix);
                    break;
                // Each of the other rotations turns the same upright mapping by the screen's
                // quarter turns; Display.getRotation returns only these four values, so one branch
                // always fills mRotationMatrix.
                case Surface.ROTATION_90:
                    worldAxisForDeviceAxisX = SensorManager.AXIS_Z;
                    worldAxisForDeviceAxisY = SensorManager.AXIS_MINUS_X;

                    SensorManager.remapCoordinateSystem(mRawRotationMatrix, worldAxisForDeviceAxisX,
                            worldAxisForDeviceAxisY, mRotationMatrix);
                    break;
                case Surface.ROTATION_180:
                    worldAxisForDeviceAxisX = SensorManager.AXIS_MINUS_X;
                    worldAxisForDeviceAxisY = SensorManager.AXIS_MINUS_Z;

                    SensorManager.remapCoordinateSystem(mRawRotationMatrix, worldAxisForDeviceAxisX,
                            worldAxisForDeviceAxisY, mRotationMatrix);
                    break;
                case Surface.ROTATION_270:
                    worldAxisForDeviceAxisX = SensorManager.AXIS_MINUS_Z;
                    worldAxisForDeviceAxisY = SensorManager.AXIS_X;

                    SensorManager.remapCoordinateSystem(mRawRotationMatrix, worldAxisForDeviceAxisX,
                            worldAxisForDeviceAxisY, mRotationMatrix);
                    break;
            }

            // mValues gets azimuth, pitch and roll in that order, in radians.
            SensorManager.getOrientation(mRotationMatrix, mValues);
            if (mDrawView != null) {
                mDrawView.setOrientation(mValues[0], mValues[1], mValues[2]);
                mDrawView.invalidate();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mDrawView != null) {
            // Location.getAltitude gives 0 when the fix carries no altitude, so points are then
            // placed as if the device were at sea level.
            mDrawView.setMyLocation(location.getLatitude(), location.getLongitude(), location.getAltitude());
            mDrawView.invalidate();
        }
    }

    /**
     * Changes in sensor accuracy and provider status are ignored; if the provider is disabled,
     * fixes simply stop and the last known position stays in the draw view.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // locMgr is null when refreshState never started updates, and then there is nothing to
        // remove.
        if (locMgr != null) {
            locMgr.removeUpdates(this);
        }
        super.onDestroy();
    }

    /**
     * Keeps the points for the draw views to come (afterViews forwards them) and shows them in the
     * current one.
     */
    public void setItems(List<Point> points) {
        // items is replaced, not merged, so the latest list always wins.
        items = points;
        if (mDrawView != null) {
            mDrawView.setItems(points);
        }
    }
}
