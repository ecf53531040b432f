/*
 * One recorded fix. It has no setters, so its values are fixed when it is built, and
 * TrackingFileHelper writes it and reads it back as one line of text.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

/**
 * One recorded position: time (epoch ms), latitude, longitude, altitude (m), speed (km/h).
 */
public class TrackingPosition {

    private long time;
    private double lat;
    private double lng;
    private double alt;
    private float speed;

    /**
     * Leaves every value at zero.
     */
    public TrackingPosition() {
    }

    public TrackingPosition(long time, double lat, double lng, double alt, float speed) {
        this.time = time;
        this.lat = lat;
        this.lng = lng;
        this.alt = alt;
        this.speed = speed;
    }

    public long getTime() {
        return time;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getAlt() {
        return alt;
    }

    public float getSpeed() {
        return speed;
    }
}
