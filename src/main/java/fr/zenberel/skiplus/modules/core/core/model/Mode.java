/*
 * Lists the five things a source can show, each keyed by a string equal to its constant's name,
 * which getKey hands to KeyEnum lookups.
 */
package fr.zenberel.skiplus.modules.core.core.model;

import fr.zenberel.modules.common.utils.KeyEnum;

/**
 * What a Ski+ source shows (its "mode" key).
 */
public enum Mode implements KeyEnum {
    SKI("SKI"),
    FRIENDS("FRIENDS"),
    VIDEO("VIDEO"),
    PHOTO("PHOTO"),
    BANNER("BANNER");

    private final String key;

    Mode(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
