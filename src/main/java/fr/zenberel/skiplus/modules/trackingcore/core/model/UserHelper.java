package fr.zenberel.skiplus.modules.trackingcore.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter;

/**
 * The signed-in Ski+ user, kept on the device.
 */
public final class UserHelper {

    private static final String PREFERENCES = "skiplus_user";
    private static final String USER = "user";
    private static final String ID = "id";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        CustomJacksonHttpMessageConverter.configureObjectMapper(MAPPER);
    }

    private UserHelper() {
    }

    /** @return the signed-in user with the days recorded, else null */
    public static User getCurrentUser(Context context) {
        String json = preferences(context).getString(USER, null);
        if (json == null) {
            return null;
        }
        try {
            User user = MAPPER.readValue(json, User.class);
            user.setStatistics(TrackingDBHelper.getInstance(context).getStatistics(user.getId()));
            return user;
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable Ski+ user", e);
        }
    }

    /** @return the signed-in user's id, 0 when nobody is signed in */
    public static int getCurrentUserId(Context context) {
        return preferences(context).getInt(ID, 0);
    }

    /** Keeps {@code user} (as the Ski+ login gives it) as the signed-in user. */
    public static void setCurrentUser(Context context, fr.zenberel.skiplus.modules.core.core.model.User user) {
        try {
            preferences(context).edit().putString(USER, MAPPER.writeValueAsString(user)).putInt(ID, user.getId()).apply();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void removeCurrentUser(Context context) {
        preferences(context).edit().clear().apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
