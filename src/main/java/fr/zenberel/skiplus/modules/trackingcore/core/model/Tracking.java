package fr.zenberel.skiplus.modules.trackingcore.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A recorded track: the positions of one tracking file, whose date (epoch ms) names it.
 */
public class Tracking {

    private long date;
    private final List<TrackingPosition> track = new ArrayList<>();

    public Tracking(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public List<TrackingPosition> getTrack() {
        return track;
    }
}
