package fr.zenberel.modules.common.analytics;

import fr.zenberel.modules.common.utils.Logger;

/**
 * Records what the user does for the app's statistics (in the log: the app sends them nowhere).
 */
public final class AnalyticsHelper {

    private static final AnalyticsHelper INSTANCE = new AnalyticsHelper();

    private AnalyticsHelper() {
    }

    public static AnalyticsHelper getInstance() {
        return INSTANCE;
    }

    /** The user went on without signing in. */
    public void loginPassed() {
        Logger.info("Analytics event: login passed");
    }
}
