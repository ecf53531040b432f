package fr.zenberel.components.runwaymap.model;

import android.graphics.PointF;

import java.io.Serializable;

import fr.zenberel.modules.common.utils.LocationUtils;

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
        return LocationUtils.distance(this.latitude, this.longitude, latitude, longitude);
    }
}
