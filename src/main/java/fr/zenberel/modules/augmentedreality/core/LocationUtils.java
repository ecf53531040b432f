package fr.zenberel.modules.augmentedreality.core;

import android.location.Criteria;

/**
 * Location settings of the augmented reality view.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * @return the criteria of a provider that places the user precisely (GPS)
     */
    public static Criteria createFineCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        return criteria;
    }
}
