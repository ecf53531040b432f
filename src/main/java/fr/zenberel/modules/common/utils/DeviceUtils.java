package fr.zenberel.modules.common.utils;

import android.content.Context;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * @return the screen's width in pixels, in its current orientation
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
