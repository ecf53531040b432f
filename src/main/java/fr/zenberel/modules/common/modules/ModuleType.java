package fr.zenberel.modules.common.modules;

/**
 * The kinds of module a source of the configuration can be (its "type" key).
 */
public enum ModuleType {
    APPLICATION_LINK,
    AUGMENTED_REALITY,
    DYNAMIC,
    APP_SWITCH,
    FAVORITES,
    HELP,
    LOGIN,
    MOUNTAIN_WEATHER,
    NEWSLETTER,
    NOTIFICATIONS,
    PHOTOS,
    SETTINGS,
    SKI_PASS_JB_CONCEPT,
    SKI_PLUS
}
