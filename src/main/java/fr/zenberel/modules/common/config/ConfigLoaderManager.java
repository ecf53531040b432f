package fr.zenberel.modules.common.config;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Loads the configuration (the asset config.json, or a given JSON text) into {@link Config} and
 * {@link ClientConfig}.
 */
public final class ConfigLoaderManager {

    public static final String CONFIG_ASSET = "config.json";
    private static final String SELECTED_APP_IDS = "selectedAppIds";

    private ConfigLoaderManager() {
    }

    public static void load(Context context) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            load(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static void load(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ClientConfig.setInstance(new ClientConfig(object));
        Config.setInstance(new Config(object));
    }

    /**
     * @return the ids of the apps the user selected (see the app switch), or null before a choice
     */
    public static List<Integer> getSelectedAppIds() {
        return Hawk.get(SELECTED_APP_IDS);
    }

    public static void setSelectedAppIds(List<Integer> appIds) {
        Hawk.put(SELECTED_APP_IDS, appIds);
    }
}
