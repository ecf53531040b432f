/*
 * Reads the user's unit choices and this installation's id from one private preferences file,
 * opened anew on each call through the context injected by the generated subclass.
 */
package fr.zenberel.modules.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.UUID;

/**
 * The user's settings: units, and the id that tells this installation apart.
 */
@EBean
public class SettingsManager {

    static final String DISTANCE_METRIC = "distanceUnitMetric";
    static final String TEMPERATURE_METRIC = "temperatureUnitMetric";
    private static final String UID = "uid";

    @RootContext
    Context context;

    protected SharedPreferences preferences() {
        return context.getSharedPreferences("zenberel_settings", Context.MODE_PRIVATE);
    }

    public boolean isDistanceUnitMetric() {
        // Metric unless the user chose otherwise; the temperature setting below has the same
        // default.
        return preferences().getBoolean(DISTANCE_METRIC, true);
    }

    public boolean isTemperatureUnitMetric() {
        return preferences().getBoolean(TEMPERATURE_METRIC, true);
    }

    /**
     * @return this installation's id, made on first use
     */
    public String getUid() {
        String uid = preferences().getString(UID, null);
        // The id is made once and saved, so later calls return the same value; apply writes it in
        // the background.
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            preferences().edit().putString(UID, uid).apply();
        }
        return uid;
    }
}
