package fr.zenberel.components.runwaymap.model;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of path points: one way's path, or all the ways of a map (the station slope).
 */
public class SlopePath {

    private final List<SlopePathPoint> pathPoints;

    public SlopePath(List<SlopePathPoint> pathPoints) {
        this.pathPoints = pathPoints;
    }

    /**
     * @return the points' positions in the map's definition units, null without points
     */
    public List<PointF> getPoints() {
        if (pathPoints == null) {
            return null;
        }
        List<PointF> points = new ArrayList<>(pathPoints.size());
        for (SlopePathPoint pathPoint : pathPoints) {
            points.add(pathPoint.getPosition());
        }
        return points;
    }

    /**
     * @return the point nearest to the location on the ground, null without points
     */
    public SlopePathPoint getClosestPointFromLocation(double latitude, double longitude) {
        SlopePathPoint closest = null;
        float closestDistance = Float.MAX_VALUE;
        if (pathPoints != null) {
            for (SlopePathPoint pathPoint : pathPoints) {
                float distance = pathPoint.distanceTo(latitude, longitude);
                if (distance < closestDistance) {
                    closest = pathPoint;
                    closestDistance = distance;
                }
            }
        }
        return closest;
    }
}
