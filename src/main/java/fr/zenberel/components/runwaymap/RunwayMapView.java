/*
 * Draws a lifts domain's map. init fetches the domain through LiftsRepository and picks the map
 * that MapData names. show then turns the map's slopes, lifts and links into painters and a
 * station slope, and hands the map's image to TileView. TileView calls onDrawLayers on each draw,
 * and it paints the paths, then the labels, over the image. The station slope gathers every path
 * point of the map's ways and answers nearest-point queries for a location; it stays null until
 * the domain has loaded.
 */
package fr.zenberel.components.runwaymap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.components.runwaymap.model.Lift;
import fr.zenberel.components.runwaymap.model.SlopePathPoint;
import fr.zenberel.components.runwaymap.model.Slope;
import fr.zenberel.components.runwaymap.model.SlopePath;
import fr.zenberel.components.runwaymap.model.Way;
import fr.zenberel.components.runwaymap.model.WayRepresentation;
import fr.zenberel.components.runwaymap.model.WayState;
import fr.zenberel.components.runwaymap.painter.AbstractPainter;
import fr.zenberel.components.runwaymap.painter.LiftLabelPainter;
import fr.zenberel.components.runwaymap.painter.LiftPainter;
import fr.zenberel.components.runwaymap.painter.SlopeLabelPainter;
import fr.zenberel.components.runwaymap.painter.SlopePainter;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.lifts.core.model.Domain;
import fr.zenberel.modules.lifts.core.rest.LiftsRepository;

/**
 * The runway map: a map of a lifts domain, with its slopes and lifts drawn over the map's image
 * (closed ones faded) and their labels.
 */
public class RunwayMapView extends TileView {

    /**
     * Told when the map's ways are known: from then on the station slope can place markers.
     */
    public interface OnMapReadyListener {
        void onMapReady(RunwayMapView map);
    }

    /**
     * One painter per slope with a level or lift with a type, drawn first at the path width.
     */
    private final List<AbstractPainter> pathPainters = new ArrayList<>();
    /**
     * Drawn after all paths at the label height, so labels lie on top of every line.
     */
    private final List<AbstractPainter> labelPainters = new ArrayList<>();
    private final float pathWidth;
    private final float labelHeight;
    /**
     * Every path point of the map's ways, set by show; null until the domain arrives.
     */
    private SlopePath stationSlope;

    public RunwayMapView(Context context) {
        this(context, null);
    }

    public RunwayMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathWidth = getResources().getDimension(R.dimen.lp_runway_path_width);
        labelHeight = getResources().getDimension(R.dimen.lp_runway_label_height);
    }

    public void init(MapData mapData) {
        init(mapData, null);
    }

    /**
     * Loads the domain of the map's lifts source and shows the map.
     *
     * @param listener told when the ways are known, may be null
     */
    public void init(final MapData mapData, final OnMapReadyListener listener) {
        new LiftsRepository().getDomain(mapData.getLiftsSourceId(), CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<Domain>() {
            @Override
            public void onDataRetrieved(Domain domain, boolean fromCache, Exception delayedError) {
                // When the domain has no map with the requested id, nothing is shown and the
                // listener is not told.
                Domain.Map map = findMap(domain, mapData.getMapId());
                if (map != null) {
                    show(domain, map);
                    if (listener != null) {
                        listener.onMapReady(RunwayMapView.this);
                    }
                }
            }

            @Override
            public void onDataNotRetrieved(Exception error) {
                // A failed load only logs; the view keeps whatever it showed before.
                Logger.warn("Couldn't load the runway map of source %d", error, mapData.getLiftsSourceId());
            }
        });
    }

    /**
     * @return the map with the given id, the first one for id 0
     */
    private static Domain.Map findMap(Domain domain, long mapId) {
        if (domain == null || domain.getMaps() == null) {
            return null;
        }
        for (Domain.Map map : domain.getMaps()) {
            // Id 0 means the first map: with maps 5 and 7, id 0 gives map 5, id 7 gives map 7 and
            // id 9 gives null.
            if (mapId == 0 || map.getId() == mapId) {
                return map;
            }
        }
        return null;
    }

    private void show(Domain domain, Domain.Map map) {
        Context context = getContext();
        // Cleared, so a second show replaces the painters instead of adding to them.
        pathPainters.clear();
        labelPainters.clear();
        List<SlopePathPoint> stationPoints = new ArrayList<>();
        // Slopes are gathered before lifts and links, so the station slope holds slope points
        // first. A slope without a level is not drawn, but its points still join the station
        // slope.
        for (Slope slope : ways(domain.getSlopes(), map, stationPoints)) {
            WayRepresentation representation = slope.getWayRepresentation();
            if (slope.getLevel() != null) {
                pathPainters.add(new SlopePainter(context, new SlopePath(representation.path), slope.getLevel(), slope.getName(), isClosed(slope)));
                // A label needs both coordinates; with either missing, the way is drawn without a
                // label.
                if (representation.labelX != null && representation.labelY != null) {
                    labelPainters.add(new SlopeLabelPainter(context, new PointF(representation.labelX, representation.labelY),
                            representation.labelOrientation, slope.getName(), slope.getLevel()));
                }
            }
        }
        for (Lift lift : ways(domain.getLifts(), map, stationPoints)) {
            WayRepresentation representation = lift.getWayRepresentation();
            if (lift.getLiftType() != null) {
                pathPainters.add(new LiftPainter(context, new SlopePath(representation.path), lift.getLiftType(), lift.getName(), isClosed(lift)));
                if (representation.labelX != null && representation.labelY != null) {
                    labelPainters.add(new LiftLabelPainter(context, new PointF(representation.labelX, representation.labelY),
                            representation.labelOrientation, lift.getName(), lift.getLiftType()));
                }
            }
        }
        // Links get no painter; this call only adds their path points to the station slope.
        ways(domain.getLinks(), map, stationPoints);
        stationSlope = new SlopePath(stationPoints);
        // The map's width becomes the definition width, so positions in definition units scale to
        // the downloaded image's pixels.
        setImageUrl(map.getImage(), map.getWidth());
    }

    /**
     * @return the ways of the map that have a path; their path points are added to {@code stationPoints}
     */
    private static <W extends Way> List<W> ways(List<W> ways, Domain.Map map, List<SlopePathPoint> stationPoints) {
        List<W> result = new ArrayList<>();
        if (ways != null) {
            for (W way : ways) {
                WayRepresentation representation = way.getWayRepresentation();
                // Only a way of this map that has a path is counted; any other way adds nothing to
                // the result or to the station points.
                if (way.getMapId() == map.getId() && representation != null && representation.path != null) {
                    result.add(way);
                    stationPoints.addAll(representation.path);
                }
            }
        }
        return result;
    }

    private static boolean isClosed(Way way) {
        return way.getState() == WayState.CLOSED;
    }

    /**
     * @return the path points of all the map's ways, null until they are known
     */
    public SlopePath getStationSlope() {
        return stationSlope;
    }

    /**
     * @return the station slope's point nearest to the location, null when there is none
     */
    public SlopePathPoint getClosestPointFromLocation(double latitude, double longitude) {
        // Null until show has built the station slope, and also when it has no points.
        return stationSlope != null ? stationSlope.getClosestPointFromLocation(latitude, longitude) : null;
    }

    /**
     * @return the distance in metres from the point to the location
     */
    public float getDistance(SlopePathPoint point, double latitude, double longitude) {
        return point.distanceTo(latitude, longitude);
    }

    @Override
    protected void onDrawLayers(Canvas canvas, float definitionScale) {
        for (AbstractPainter painter : pathPainters) {
            // definitionScale turns definition units into source pixels for each painter.
            painter.draw(canvas, this, definitionScale, pathWidth);
        }
        for (AbstractPainter painter : labelPainters) {
            painter.draw(canvas, this, definitionScale, labelHeight);
        }
    }
}
