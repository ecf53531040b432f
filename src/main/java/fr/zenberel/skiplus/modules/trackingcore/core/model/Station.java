/*
 * Holds one station as TrackingDBHelper stores it, one station column per field. The four bounds
 * form the box that getStationAt matches positions against, and StationHelper keeps one such
 * object as the last station.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import java.io.Serializable;

/**
 * A resort of the Ski+ network: its area ("minLat minLng maxLat maxLng" bounds) and whether its lifts
 * film or photograph ski passes (RFID).
 */
public class Station implements Serializable {

    private int id;
    private String name;
    private int photoRFID;
    private int videoRFID;
    /**
     * Bounds are inclusive: getStationAt matches when minLat <= lat <= maxLat and minLng <= lng <=
     * maxLng, so with 45.2..45.4 and 6.5..6.7 the position 45.3, 6.6 matches, and so does a
     * position lying exactly on an edge.
     */
    private double minLat;
    private double minLng;
    private double maxLat;
    private double maxLng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPhotoRFID() {
        return photoRFID;
    }

    public void setPhotoRFID(int photoRFID) {
        this.photoRFID = photoRFID;
    }

    public int getVideoRFID() {
        return videoRFID;
    }

    public void setVideoRFID(int videoRFID) {
        this.videoRFID = videoRFID;
    }

    public double getMinLat() {
        return minLat;
    }

    public void setMinLat(double minLat) {
        this.minLat = minLat;
    }

    public double getMinLng() {
        return minLng;
    }

    public void setMinLng(double minLng) {
        this.minLng = minLng;
    }

    public double getMaxLat() {
        return maxLat;
    }

    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    public double getMaxLng() {
        return maxLng;
    }

    public void setMaxLng(double maxLng) {
        this.maxLng = maxLng;
    }

    /** The name, as lists of stations show it */
    @Override
    public String toString() {
        // Returns the field as is, so a station with no name gives null.
        return name;
    }
}
