/*
 * Holds one badge as TrackingDBHelper reads and writes it. saveBadge stores the description fields
 * and the challenges list, while obtained, dateObtained and sent hold the user's progress and are
 * written only by updateBadge. A badge read back from the database gets every column and its
 * resolved station, but its challenges list stays at its empty default.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A badge: won when the criteria (type and value) are met within its validity (from..to, epoch
 * seconds, 0..0 for always), in its station if it has one; it counts for its challenges.
 */
public class Badge {

    private int id;
    private String name;
    private int points;
    private String criteriaType;
    private String criteriaValue;
    /**
     * Stored in the badge table as fromDate, and to as toDate.
     */
    private long from;
    private long to;
    /**
     * Station id as stored; when the badge is read from the database, station is filled from it by
     * getStationWithId, which gives null when no station row has this id.
     */
    private int stationId;
    private Station station;
    /**
     * Ids only; saveBadge replaces the badge's stored links with one row per distinct id found
     * here, so a repeated id yields a single link.
     */
    private List<Integer> challenges = new ArrayList<>();
    private boolean obtained;
    private long dateObtained;
    /**
     * Stored as 1 or 0; getWaitingBadgeList returns the badges stored with obtained 1 and sent 0.
     */
    private boolean sent;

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

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getCriteriaType() {
        return criteriaType;
    }

    public void setCriteriaType(String criteriaType) {
        this.criteriaType = criteriaType;
    }

    public String getCriteriaValue() {
        return criteriaValue;
    }

    public void setCriteriaValue(String criteriaValue) {
        this.criteriaValue = criteriaValue;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    /** The ids of the challenges the badge counts for */
    public List<Integer> getChallenges() {
        return challenges;
    }

    public void setChallenges(List<Integer> challenges) {
        this.challenges = challenges;
    }

    public boolean isObtained() {
        return obtained;
    }

    public void setObtained(boolean obtained) {
        this.obtained = obtained;
    }

    public long getDateObtained() {
        return dateObtained;
    }

    public void setDateObtained(long dateObtained) {
        this.dateObtained = dateObtained;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
