/*
 * Builds the dashboards from the current Config on each call, so a changed configuration shows in
 * the next result; only the home dashboard exists, under the key HOME.
 */
package fr.zenberel.modules.common.dashboard.data;

import androidx.collection.SparseArrayCompat;

import fr.zenberel.modules.common.config.Config;

/**
 * The app's dashboards, by id, from the configuration: the home screen (id 0).
 */
public final class DashboardManager {

    /**
     * Key of the home dashboard in the array that getDashboards returns.
     */
    public static final int HOME = 0;

    private static final DashboardManager INSTANCE = new DashboardManager();

    private DashboardManager() {
    }

    public static DashboardManager getInstance() {
        return INSTANCE;
    }

    public SparseArrayCompat<Dashboard> getDashboards() {
        Config config = Config.getInstance();
        SparseArrayCompat<Dashboard> dashboards = new SparseArrayCompat<>();
        dashboards.put(HOME, new Dashboard(config.getHomeCustomization(), config.getHomeTiles()));
        return dashboards;
    }
}
