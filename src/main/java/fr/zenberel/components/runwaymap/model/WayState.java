package fr.zenberel.components.runwaymap.model;

import fr.zenberel.modules.common.utils.KeyEnum;

/**
 * The state of a {@link Way}, by the key the lifts data gives.
 */
public enum WayState implements KeyEnum {
    OPEN("open"),
    CLOSED("closed"),
    NONE("none");

    private final String key;

    WayState(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
