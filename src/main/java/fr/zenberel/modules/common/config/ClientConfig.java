package fr.zenberel.modules.common.config;

import org.json.JSONObject;

/**
 * The application's own settings: API root, kiosk mode, Ski+ resort.
 */
public class ClientConfig {

    private static ClientConfig instance = new ClientConfig(new JSONObject());

    public final boolean kiosk;
    /** Root URL of the content API */
    public final String rootUrl;
    public final int skiPlusResortId;
    /** Root URL of the Ski+ web service */
    public final String skiPlusRootUrl;
    private final boolean fromSkiPlus;
    private final String resortArea;

    ClientConfig(JSONObject json) {
        kiosk = json.optBoolean("kiosk");
        rootUrl = json.optString("rootUrl");
        skiPlusResortId = json.optInt("skiPlusResortId");
        skiPlusRootUrl = json.optString("skiPlusRootUrl");
        fromSkiPlus = json.optBoolean("fromSkiPlus");
        resortArea = json.optString("resortArea", "EU");
    }

    public static ClientConfig getInstance() {
        return instance;
    }

    static void setInstance(ClientConfig clientConfig) {
        instance = clientConfig;
    }

    /**
     * @return true when this application is the Ski+ application itself rather than a resort's
     */
    public boolean isFromSkiPlus() {
        return fromSkiPlus;
    }

    public boolean isAppUS() {
        return "US".equals(resortArea);
    }
}
