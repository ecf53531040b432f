package fr.zenberel.app;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fr.zenberel.modules.common.config.ConfigLoaderManager;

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
}
