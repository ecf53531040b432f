/*
 * Wraps WeatherAdapter so that an instance built from a Context gets its weatherHelper and
 * settingsManager fields filled in. rebind replaces the Context and repeats that setup.
 */
package fr.zenberel.modules.mountainweather.ui.adapter;

import android.content.Context;

public final class WeatherAdapter_
    extends WeatherAdapter
{

    private Context context_;

    private WeatherAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static WeatherAdapter_ getInstance_(Context context) {
        return new WeatherAdapter_(context);
    }

    private void init_() {
        // A new helper is built on every init_, including each rebind, because
        // WeatherHelper_.getInstance_ never reuses one.
        weatherHelper = fr.zenberel.modules.mountainweather.ui.WeatherHelper_.getInstance_(context_);
        settingsManager = fr.zenberel.modules.common.SettingsManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
