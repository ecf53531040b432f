package fr.zenberel.skiplus.modules.tracking.core.model.rfid;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fr.zenberel.skiplus.modules.tracking.core.model.media.MediaObject;
import fr.zenberel.skiplus.modules.tracking.core.model.media.MediaType;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;

/**
 * The user's Ski+ ski pass (RFID) and its media, kept on the device; one shared instance.
 */
public class SkiPassManager {

    private static final String PREFERENCES = "skiplus_rfid";
    private static final String MEDIA = "media";
    private static SkiPassManager sharedInstance;

    private final Context context;
    private final SharedPreferences preferences;

    private SkiPassManager(Context context) {
        this.context = context;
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

    /** Downloads and keeps the media of the user's ski pass (a network call: not on the main thread). */
    public void updateCurrentSkiPassMedia(int userId) throws IOException {
        JSONArray media = new JSONArray();
        for (MediaObject mediaObject : new TrackingRestService(context).getMedia(userId)) {
            media.put(mediaObject.extractJSONRepresentation());
        }
        preferences.edit().putString(MEDIA, media.toString()).apply();
    }

    /** @return the kept media of that type, as stored */
    public List<MediaObject> getCurrentSkiPassMedia(MediaType type) {
        List<MediaObject> media = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString(MEDIA, "[]"));
            for (int i = 0; i < array.length(); i++) {
                MediaObject mediaObject = new MediaObject(array.getJSONObject(i));
                if (mediaObject.isValid() && (mediaObject.getUrlVideo() != null ? MediaType.Video : MediaType.Photo) == type) {
                    media.add(mediaObject);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return media;
    }

    /** @return how many media of that type the ski pass has, "-" before they were downloaded */
    public String getCurrentSkiPassMediaDisplayCount(MediaType type) {
        return preferences.contains(MEDIA) ? String.valueOf(getCurrentSkiPassMedia(type).size()) : "-";
    }
}
