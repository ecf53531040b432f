package fr.zenberel.modules.augmentedreality.core.model;

import java.util.List;

/**
 * The points of interest of an augmented reality source.
 */
public class Points {

    private List<Point> points;

    public List<Point> getPoints() {
        return points;
    }
}
