package fr.zenberel.skiplus.modules.core;

import fr.zenberel.components.runwaymap.MapData;

/**
 * Shared static data store
 */
public class SkiPlusData {

    /**
     * Process-wide static, so every reader sees the last value assigned from anywhere.
     */
    public static MapData mapData;

}
