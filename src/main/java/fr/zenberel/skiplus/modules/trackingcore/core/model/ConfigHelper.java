/*
 * Gives the Ski+ module one shared access to its settings through a per-application singleton. The
 * web service root comes from ClientConfig and the user id from UserHelper, while three
 * reference-data timestamps live in the private "skiplus_config" SharedPreferences file, each
 * reading 0 until it is first set.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import fr.zenberel.modules.common.config.ClientConfig;

/**
 * The Ski+ settings: the web service's root URL (the configuration's "skiPlusRootUrl"), the
 * signed-in user and when the reference data were last downloaded.
 */
public class ConfigHelper {

    private static final String PREFERENCES = "skiplus_config";
    private static final String BADGE = "timestampForBadge";
    private static final String CHALLENGE = "timestampForChallenge";
    private static final String STATION = "timestampForStation";
    /**
     * Replaced by getInstance whenever it is called with a different application context than the
     * one this instance holds.
     */
    private static ConfigHelper instance;

    private final Context context;
    private final SharedPreferences preferences;

    private ConfigHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigHelper getInstance(Context context) {
        // Keeping the application context, never an Activity, lets the static instance outlive any
        // screen without holding that screen in memory.
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new ConfigHelper(application);
        }
        return instance;
    }

    /** @return the root URL of the Ski+ web service, without a trailing slash */
    public String getURLWebService() {
        return ClientConfig.getInstance().skiPlusRootUrl;
    }

    public int getCurrentUserId() {
        return UserHelper.getCurrentUserId(context);
    }

    public long getTimestampForBadge() {
        return preferences.getLong(BADGE, 0);
    }

    public void setTimestampForBadge(long timestamp) {
        // apply() writes to disk in the background, but getTimestampForBadge sees the new value at
        // once.
        preferences.edit().putLong(BADGE, timestamp).apply();
    }

    public long getTimestampForChallenge() {
        return preferences.getLong(CHALLENGE, 0);
    }

    public void setTimestampForChallenge(long timestamp) {
        preferences.edit().putLong(CHALLENGE, timestamp).apply();
    }

    public long getTimestampForStation() {
        return preferences.getLong(STATION, 0);
    }

    public void setTimestampForStation(long timestamp) {
        preferences.edit().putLong(STATION, timestamp).apply();
    }
}
