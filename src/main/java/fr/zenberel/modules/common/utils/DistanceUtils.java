/*
 * Maps measure kinds to unit labels and converts metric values into imperial ones; each conversion
 * divides by a fixed factor.
 */
package fr.zenberel.modules.common.utils;

/**
 * Units and conversions between the metric and imperial systems.
 */
public final class DistanceUtils {

    public enum MEASURE_TYPE {
        SPEED, DISTANCE, ALTITUDE, DENIVELE
    }

    private static final double METERS_PER_FOOT = 0.3048;
    private static final double KM_PER_MILE = 1.609344;

    private DistanceUtils() {
    }

    public static String getMeasureUnit(MEASURE_TYPE type, boolean metric) {
        switch (type) {
            case SPEED:
                return metric ? "km/h" : "mph";
            case DISTANCE:
                return metric ? "km" : "mi";
            default:
                // ALTITUDE and DENIVELE both fall here, so any kind other than speed and distance
                // is labelled in meters or feet.
                return metric ? "m" : "ft";
        }
    }

    public static float kmhToMph(float kmh) {
        return (float) (kmh / KM_PER_MILE);
    }

    /** @return {@code meters} in feet */
    public static Double metricToImperialDistance(float meters) {
        return convertMeterToFeet(meters);
    }

    public static double convertKmToMiles(float km) {
        // Example: 10 km gives about 6.21 mi.
        return km / KM_PER_MILE;
    }

    public static double convertMeterToFeet(float meters) {
        // Example: 100 m / 0.3048 gives about 328.08 ft.
        return meters / METERS_PER_FOOT;
    }
}
