package fr.zenberel.components.runwaymap;

import java.io.Serializable;

import fr.zenberel.modules.common.config.Source;

/**
 * Which runway map a module shows: a map of the domain of a lifts source.
 */
public class MapData implements Serializable {

    private final long liftsSourceId;
    private final long mapId;

    public MapData(long liftsSourceId, long mapId) {
        this.liftsSourceId = liftsSourceId;
        this.mapId = mapId;
    }

    /**
     * Reads the source's parameters "liftsSourceId" (the lifts source whose domain is drawn) and
     * "mapId" (the domain's map, its first one when absent).
     *
     * @return null when the source names no lifts source
     */
    public static MapData parse(Source source) {
        Integer liftsSourceId = source.getInteger("liftsSourceId");
        return liftsSourceId == null ? null : new MapData(liftsSourceId, source.getInteger("mapId", 0));
    }

    public long getLiftsSourceId() {
        return liftsSourceId;
    }

    public long getMapId() {
        return mapId;
    }
}
