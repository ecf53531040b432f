package fr.zenberel.modules.lifts.core.model;

import java.util.List;

import fr.zenberel.components.runwaymap.model.Lift;
import fr.zenberel.components.runwaymap.model.Link;
import fr.zenberel.components.runwaymap.model.Slope;

/**
 * A ski domain: its maps and its ways (each way names its map).
 */
public class Domain {

    /**
     * A map of the domain: its image, and its width in the definition units of the ways' paths.
     */
    public static class Map {
        private long id;
        private String name;
        private String image;
        private float width;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public float getWidth() {
            return width;
        }
    }

    private long id;
    private String name;
    private List<Map> maps;
    private List<Slope> slopes;
    private List<Lift> lifts;
    private List<Link> links;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Map> getMaps() {
        return maps;
    }

    public List<Slope> getSlopes() {
        return slopes;
    }

    public List<Lift> getLifts() {
        return lifts;
    }

    public List<Link> getLinks() {
        return links;
    }
}
