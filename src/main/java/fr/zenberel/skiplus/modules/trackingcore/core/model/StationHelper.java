/*
 * Keeps one station in Hawk storage under a single key: setSavedStation overwrites it and
 * getSavedStation returns what was last put there.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.orhanobut.hawk.Hawk;

/**
 * The station the user skied in last.
 */
public final class StationHelper {

    private static final String SAVED_STATION = "skiplus_saved_station";

    private StationHelper() {
    }

    public static Station getSavedStation() {
        return Hawk.get(SAVED_STATION);
    }

    public static void setSavedStation(Station station) {
        Hawk.put(SAVED_STATION, station);
    }
}
