package fr.zenberel.modules.augmentedreality.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.augmentedreality.R;
import fr.zenberel.modules.augmentedreality.core.model.Point;
import fr.zenberel.modules.common.camera.CameraSurfaceView;
import fr.zenberel.modules.common.utils.LocationUtils;

/**
 * Drawn over the camera preview: each point is placed where the camera sees it, from its bearing
 * and elevation seen from the user's location and the device's orientation (the direction the
 * camera points to), within the camera's view angles. Points out of the camera's view (behind the
 * user) are not drawn.
 */
public class DrawSurfaceView extends View implements CameraSurfaceView.CameraParameterCallback {

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markerRadius;

    private List<Point> items = new ArrayList<>();
    private Location myLocation;
    /** Radians: the compass bearing the camera points to, its tilt (negative upwards), its turn around its axis. */
    private float azimuth;
    private float pitch;
    private float roll;
    /** Degrees seen by the camera along its long and short sides (a phone camera's until it tells them). */
    private float longViewAngle = 60;
    private float shortViewAngle = 45;

    public DrawSurfaceView(Context context) {
        this(context, null);
    }

    public DrawSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        markerRadius = 10 * density;
        markerPaint.setColor(ContextCompat.getColor(context, R.color.augmented_reality_marker));
        labelPaint.setColor(ContextCompat.getColor(context, R.color.augmented_reality_label));
        labelPaint.setTextSize(14 * density);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setShadowLayer(2 * density, 0, 0, ContextCompat.getColor(context, R.color.augmented_reality_label_shadow));
    }

    public void setItems(List<Point> items) {
        this.items = items != null ? items : new ArrayList<Point>();
        invalidate();
    }

    public void setOrientation(float azimuth, float pitch, float roll) {
        this.azimuth = azimuth;
        this.pitch = pitch;
        this.roll = roll;
    }

    public void setMyLocation(double latitude, double longitude, double altitude) {
        myLocation = new Location("");
        myLocation.setLatitude(latitude);
        myLocation.setLongitude(longitude);
        myLocation.setAltitude(altitude);
    }

    @Override
    public void onCameraParameters(Camera.Parameters parameters) {
        float horizontal = parameters.getHorizontalViewAngle();
        float vertical = parameters.getVerticalViewAngle();
        longViewAngle = Math.max(horizontal, vertical);
        shortViewAngle = Math.min(horizontal, vertical);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (myLocation == null || items.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The camera's long side lies along the screen's long side
        float horizontalAngle = width >= height ? longViewAngle : shortViewAngle;
        float verticalAngle = width >= height ? shortViewAngle : longViewAngle;
        float heading = (float) Math.toDegrees(azimuth);
        float tilt = (float) -Math.toDegrees(pitch);

        canvas.save();
        // The device turned one way turns the world the other way on screen
        canvas.rotate((float) -Math.toDegrees(roll), width / 2f, height / 2f);
        Location location = new Location("");
        for (Point point : items) {
            location.setLatitude(point.getLatitude());
            location.setLongitude(point.getLongitude());
            float distance = myLocation.distanceTo(location);
            // Degrees right of the camera's direction, from -180 to 180
            float right = ((myLocation.bearingTo(location) - heading) % 360 + 540) % 360 - 180;
            if (Math.abs(right) > horizontalAngle / 2) {
                continue;
            }
            double rise = point.getAltitude() != null ? point.getAltitude() - myLocation.getAltitude() : 0;
            float elevation = (float) Math.toDegrees(Math.atan2(rise, distance));
            float x = width / 2f + right / horizontalAngle * width;
            float y = height / 2f - (elevation - tilt) / verticalAngle * height;
            canvas.drawCircle(x, y, markerRadius, markerPaint);
            float baseline = y + markerRadius + labelPaint.getTextSize() * 1.2f;
            canvas.drawText(point.getName() != null ? point.getName() : "", x, baseline, labelPaint);
            canvas.drawText(LocationUtils.formattedDistanceFromUser(getContext(), distance), x,
                    baseline + labelPaint.getTextSize() * 1.2f, labelPaint);
        }
        canvas.restore();
    }
}
