package fr.zenberel.modules.common.modules;

/**
 * The kinds of module a source of the configuration can be (its "type" key).
 */
public enum ModuleType {
    APPLICATION_LINK,
    DYNAMIC,
    LOGIN,
    MOUNTAIN_WEATHER,
    NOTIFICATIONS,
    PHOTOS,
    SETTINGS,
    SKI_PASS_JB_CONCEPT,
    SKI_PLUS
}
