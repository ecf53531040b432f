package fr.zenberel.modules.augmentedreality.core.model;

/**
 * A point of interest shown over the camera: its name and where it is (degrees; altitude in
 * meters, null when unknown).
 */
public class Point {

    private String name;
    private double latitude;
    private double longitude;
    private Double altitude;

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Double getAltitude() {
        return altitude;
    }
}
