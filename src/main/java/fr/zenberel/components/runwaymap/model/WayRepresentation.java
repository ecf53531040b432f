package fr.zenberel.components.runwaymap.model;

import java.io.Serializable;
import java.util.List;

/**
 * How a way is drawn on its map: its path, and its label's place (relative to the map's size,
 * 0 to 1) and angle in degrees.
 */
public class WayRepresentation implements Serializable {

    public List<SlopePathPoint> path;
    public Float labelX;
    public Float labelY;
    public float labelOrientation;
}
