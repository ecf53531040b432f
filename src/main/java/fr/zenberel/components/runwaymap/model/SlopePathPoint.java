package fr.zenberel.components.runwaymap.model;

import android.graphics.PointF;
import android.location.Location;

import java.io.Serializable;

/**
 * A point of a way's path: where it is on the map (x, y in the map's definition units) and on the
 * ground.
 */
public class SlopePathPoint implements Serializable {

    public float x;
    public float y;
    public double latitude;
    public double longitude;

    public PointF getPosition() {
        return new PointF(x, y);
    }

    /**
     * @return the distance in metres from this point to the given location
     */
    public float distanceTo(double latitude, double longitude) {
        float[] results = new float[1];
        Location.distanceBetween(this.latitude, this.longitude, latitude, longitude, results);
        return results[0];
    }
}
