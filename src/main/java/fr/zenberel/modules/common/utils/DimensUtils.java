/*
 * Converts dp to screen pixels.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

public final class DimensUtils {

    private DimensUtils() {
    }

    public static int dipToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 3 dp at density 1.5 gives 4.5, so 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
