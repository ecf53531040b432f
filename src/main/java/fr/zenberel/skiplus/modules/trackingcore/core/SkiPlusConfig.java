package fr.zenberel.skiplus.modules.trackingcore.core;

/**
 * Settings of the Ski+ module, taken from its configured source.
 */
public class SkiPlusConfig {

    /** The resort zone the module shows */
    public static int zoneId;

    /** False when speeds are not shown (speed badges are then not notified) */
    public static boolean displaySpeed = true;
}
