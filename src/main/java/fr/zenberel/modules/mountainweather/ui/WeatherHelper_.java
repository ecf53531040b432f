/*
 * Wraps WeatherHelper so that an instance built from a Context gets its settingsManager and
 * context fields filled in. rebind swaps the Context and repeats the same setup.
 */
package fr.zenberel.modules.mountainweather.ui;

import android.content.Context;

public final class WeatherHelper_ extends WeatherHelper {
    private Context context_;

    private WeatherHelper_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new object on every call; nothing is cached here.
     */
    public static WeatherHelper_ getInstance_(Context context) {
        return new WeatherHelper_(context);
    }

    private void init_() {
        settingsManager = fr.zenberel.modules.common.SettingsManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
