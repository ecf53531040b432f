package fr.zenberel.modules.dynamic.core.model;

/**
 * The order of a source's items: by date (soonest first), or by distance from the user (closest first).
 */
public enum SortType {
    DATE,
    DISTANCE
}
