package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.AttrRes;

public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * @return "#RRGGBB" of the color, alpha left out
     */
    public static String toHexString(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /**
     * @return the color of "#RRGGBB" or "#AARRGGBB", transparent when absent or unreadable
     */
    public static int parseColor(String color) {
        return parseColor(color, Color.TRANSPARENT);
    }

    public static int parseColor(String color, int defaultColor) {
        if (color == null) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int getColorFromAttr(Context context, @AttrRes int attr) {
        return ResourceUtil.getColor(context, attr);
    }
}
