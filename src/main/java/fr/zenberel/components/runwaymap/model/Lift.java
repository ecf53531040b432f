package fr.zenberel.components.runwaymap.model;

import fr.zenberel.modules.common.utils.EnumUtils;

/**
 * A ski lift.
 */
public class Lift extends Way {

    private LiftType liftType;

    @Override
    public WayType getWayType() {
        return WayType.LIFT;
    }

    public LiftType getLiftType() {
        return liftType;
    }

    /**
     * Sets the kind from its key; an unknown key leaves no kind.
     */
    public void setLiftType(String liftTypeKey) {
        liftType = EnumUtils.fromKey(LiftType.values(), liftTypeKey);
    }
}
