package fr.zenberel.app;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.modules.login.core.model.Profile;
import fr.zenberel.run.Screen;
import fr.zenberel.skiplus.modules.trackingcore.core.model.UserHelper;

/**
 * Starts the app on a test configuration, as the application does with the shipped one.
 */
public final class TestApp {

    private TestApp() {
    }

    public static MainActivity start(String configJson) throws Exception {
        ConfigLoaderManager.load(configJson);
        ((ZenberelApplication) RuntimeEnvironment.getApplication()).initializeModules();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** @return a configuration of the given sources, each one a home tile */
    public static String config(String rootUrl, String... sources) {
        StringBuilder json = new StringBuilder("{\"id\": 69, \"rootUrl\": \"" + rootUrl + "\", \"sources\": [");
        StringBuilder home = new StringBuilder("\"home\": [");
        for (int i = 0; i < sources.length; i++) {
            String separator = i > 0 ? "," : "";
            json.append(separator).append(sources[i]);
            home.append(separator).append("{\"source\": ").append(sources[i].replaceFirst("(?s)^.*?\"id\": *(\\d+).*$", "$1")).append("}");
        }
        return json.append("], ").append(home).append("]}").toString();
    }

    /** POSTs {@code json} to a stand-in as another device would; @return the answer's body */
    public static String post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Signs in with the login module as the Facebook user {@code username}, whom the Ski+ module follows as {@code skiPlusUserId} */
    public static void signIn(String username, int skiPlusUserId) {
        Profile profile = new Profile();
        profile.setProviderType("FACEBOOK");
        profile.setUsername(username);
        EventBus.getDefault().post(new LoginManager.UserLoginEvent(profile));
        Screen.waitFor(() -> UserHelper.getCurrentUserId(RuntimeEnvironment.getApplication()) == skiPlusUserId);
    }
}
