package fr.zenberel.components.runwaymap.model;

/**
 * A path joining slopes and lifts.
 */
public class Link extends Way {

    @Override
    public WayType getWayType() {
        return WayType.LINK;
    }
}
