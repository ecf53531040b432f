package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.location.Location;

import java.util.Locale;

import fr.zenberel.modules.common.SettingsManager_;

/**
 * Distances between positions, shown in the user's units.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * @param meters the distance, negative when unknown
     * @return the distance as "850 m" or "1.2 km" (feet and miles for imperial units), "" when unknown
     */
    public static String formattedDistanceFromUser(Context context, float meters) {
        if (meters < 0) {
            return "";
        }
        boolean metric = SettingsManager_.getInstance_(context).isDistanceUnitMetric();
        double small = metric ? meters : DistanceUtils.convertMeterToFeet(meters);
        double large = metric ? meters / 1000f : DistanceUtils.convertKmToMiles(meters / 1000f);
        if (large < 1) {
            return String.format(Locale.getDefault(), "%d %s", Math.round(small), DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.ALTITUDE, metric));
        }
        return String.format(Locale.getDefault(), "%.1f %s", large, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DISTANCE, metric));
    }

    /**
     * @return the distance in meters between the two positions (degrees)
     */
    public static float distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }
}
