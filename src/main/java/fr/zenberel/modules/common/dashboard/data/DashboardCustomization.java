package fr.zenberel.modules.common.dashboard.data;

/**
 * Whether the user's choice of tiles on a dashboard is kept on the server (the configuration's
 * "homeCustomization").
 */
public enum DashboardCustomization {
    NONE,
    EDIT
}
