package fr.zenberel.components.runwaymap.model;

/**
 * The kinds of {@link Way}.
 */
public enum WayType {
    SLOPE,
    LIFT,
    LINK
}
