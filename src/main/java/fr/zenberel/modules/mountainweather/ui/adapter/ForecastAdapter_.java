/*
 * Wraps ForecastAdapter so that an instance built from a Context gets its settingsManager and
 * weatherHelper fields filled in. rebind swaps the Context and repeats that setup.
 */
package fr.zenberel.modules.mountainweather.ui.adapter;

import android.content.Context;

public final class ForecastAdapter_
    extends ForecastAdapter
{

    private Context context_;

    private ForecastAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ForecastAdapter_ getInstance_(Context context) {
        return new ForecastAdapter_(context);
    }

    private void init_() {
        settingsManager = fr.zenberel.modules.common.SettingsManager_.getInstance_(context_);
        // WeatherHelper_.getInstance_ always builds a new helper, so each adapter, and each
        // rebind, gets its own helper.
        weatherHelper = fr.zenberel.modules.mountainweather.ui.WeatherHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
