package fr.zenberel.skiplus.modules.tracking.core.model.rfid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's Ski+ ski pass (RFID) and its media, kept on the device; one shared instance.
 */
public class SkiPassManager {

    private static final String PREFERENCES = "skiplus_rfid";
    private static SkiPassManager sharedInstance;

    private final SharedPreferences preferences;

    private SkiPassManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized SkiPassManager getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new SkiPassManager(context.getApplicationContext());
        }
        return sharedInstance;
    }

    /** Forgets the ski pass and its media (on logout). */
    public static synchronized void resetSharedInstance(Context context) {
        getInstance(context).preferences.edit().clear().apply();
        sharedInstance = null;
    }
}
