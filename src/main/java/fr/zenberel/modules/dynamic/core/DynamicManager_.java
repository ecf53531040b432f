/*
 * Holds a context for a DynamicManager; getInstance_ builds a new instance on each call, and
 * rebind swaps the stored context.
 */
package fr.zenberel.modules.dynamic.core;

import android.content.Context;

public final class DynamicManager_ extends DynamicManager {
    private Context context_;

    private DynamicManager_(Context context) {
        context_ = context;
    }

    public static DynamicManager_ getInstance_(Context context) {
        return new DynamicManager_(context);
    }

    public void rebind(Context context) {
        context_ = context;
    }

}
