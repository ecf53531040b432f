/*
 * Lists the lift kinds, each with the key that Lift.setLiftType matches against the lifts data and
 * the drawable for its label.
 */
package fr.zenberel.components.runwaymap.model;

import androidx.annotation.DrawableRes;

import fr.zenberel.components.runwaymap.R;
import fr.zenberel.modules.common.utils.KeyEnum;

/**
 * The kind of a {@link Lift}, with the icon of its label.
 */
public enum LiftType implements KeyEnum {
    /**
     * A key not listed here leaves a lift with no kind, and RunwayMapView then draws neither its
     * path nor its label.
     */
    CHAIRLIFT("chairlift", R.drawable.lp_runway_lift_chairlift),
    GONDOLA("gondola", R.drawable.lp_runway_lift_gondola),
    CABLE_CAR("cablecar", R.drawable.lp_runway_lift_cablecar),
    DRAG_LIFT("draglift", R.drawable.lp_runway_lift_draglift);

    private final String key;
    @DrawableRes
    private final int iconRes;

    LiftType(String key, int iconRes) {
        this.key = key;
        this.iconRes = iconRes;
    }

    @Override
    public String getKey() {
        return key;
    }

    public int getIconRes() {
        return iconRes;
    }
}
