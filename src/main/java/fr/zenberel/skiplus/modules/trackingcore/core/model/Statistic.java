/*
 * Holds one ski day as TrackingDBHelper stores it in the statistic table, with its tracking files
 * as children. The @JsonIgnore getters keep station, sent and trackings out of Jackson's output,
 * so a serialized day carries only the stationId number for its station and none of the local send
 * state or files.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

/**
 * One ski day of a user: its date (epoch seconds of the day's start), station, distance (m),
 * vertical drop (m), top speed (km/h), top altitude (m), runs and points, with the tracking files
 * recorded that day.
 */
public class Statistic {

    private int id;
    private int userId;
    /**
     * getOrCreateStatistic finds a day by exact equality of userId and date, so callers must pass
     * the same day-start value each time or a second row is made for the same day.
     */
    private long date;
    /**
     * Null when the stored stationId matches no station row.
     */
    private Station station;
    private float distance;
    private float denivele;
    private float maxSpeed;
    private float maxAltitude;
    private int nbDown;
    /**
     * Written on its own by updateStatistic; recordStatistic leaves the stored value untouched.
     */
    private int pointsBadges;
    private int pointsDenivele;
    /**
     * recordStatistic stores 0 for this flag whatever the object holds, so a re-recorded day is
     * counted as unsent.
     */
    private boolean sent;
    /**
     * When loaded by TrackingDBHelper, each file's statistic points back to this same object.
     */
    private List<TrackingFile> trackings = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @JsonIgnore
    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    /** The station's id, 0 for none */
    public int getStationId() {
        // This value, not the station object, is what statisticValues stores, so a day without a
        // station is saved with stationId 0.
        return station != null ? station.getId() : 0;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getDenivele() {
        return denivele;
    }

    public void setDenivele(float denivele) {
        this.denivele = denivele;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getMaxAltitude() {
        return maxAltitude;
    }

    public void setMaxAltitude(float maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public int getNbDown() {
        return nbDown;
    }

    public void setNbDown(int nbDown) {
        this.nbDown = nbDown;
    }

    public int getPointsBadges() {
        return pointsBadges;
    }

    public void setPointsBadges(int pointsBadges) {
        this.pointsBadges = pointsBadges;
    }

    public int getPointsDenivele() {
        return pointsDenivele;
    }

    public void setPointsDenivele(int pointsDenivele) {
        this.pointsDenivele = pointsDenivele;
    }

    @JsonIgnore
    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    @JsonIgnore
    public List<TrackingFile> getTrackings() {
        return trackings;
    }

    public void setTrackings(List<TrackingFile> trackings) {
        this.trackings = trackings;
    }
}
