/*
 * Lists the slope difficulties, each with three values: the key that Slope.setLevel matches, the
 * colour resource of its line, and the drawable that marks its label's border.
 */
package fr.zenberel.components.runwaymap.model;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import fr.zenberel.components.runwaymap.R;
import fr.zenberel.modules.common.utils.KeyEnum;

/**
 * The difficulty of a {@link Slope}: its line colour and the mark of its label.
 */
public enum SlopeLevel implements KeyEnum {
    /**
     * A level key outside these four leaves a slope with no level, and RunwayMapView then draws
     * neither its path nor its label, though its points still join the station slope.
     */
    GREEN("green", R.color.lp_runway_slope_green, R.drawable.lp_runway_slope_level_green),
    BLUE("blue", R.color.lp_runway_slope_blue, R.drawable.lp_runway_slope_level_blue),
    RED("red", R.color.lp_runway_slope_red, R.drawable.lp_runway_slope_level_red),
    BLACK("black", R.color.lp_runway_slope_black, R.drawable.lp_runway_slope_level_black);

    private final String key;
    @ColorRes
    private final int colorRes;
    @DrawableRes
    private final int borderRes;

    SlopeLevel(String key, int colorRes, int borderRes) {
        this.key = key;
        this.colorRes = colorRes;
        this.borderRes = borderRes;
    }

    @Override
    public String getKey() {
        return key;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getBorderRes() {
        return borderRes;
    }
}
