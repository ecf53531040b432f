package fr.zenberel.components.runwaymap.model;

import fr.zenberel.modules.common.utils.EnumUtils;

/**
 * A ski slope.
 */
public class Slope extends Way {

    private SlopeLevel level;

    @Override
    public WayType getWayType() {
        return WayType.SLOPE;
    }

    public SlopeLevel getLevel() {
        return level;
    }

    /**
     * Sets the level from its key; an unknown key leaves no level.
     */
    public void setLevel(String levelKey) {
        level = EnumUtils.fromKey(SlopeLevel.values(), levelKey);
    }
}
