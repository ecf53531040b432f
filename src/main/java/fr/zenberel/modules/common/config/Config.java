/*
 * Parses the configuration JSON into sources, home tiles and top-bar icons, held by a replaceable
 * shared instance that starts out empty. Sources are read first because tiles and icons refer to
 * them by id through getSource; a reference to an unknown id is dropped. The lookups scan the
 * source list in order, so the first match wins.
 */
package fr.zenberel.modules.common.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.widget.WidgetHolder;

/**
 * The application's configuration: its id, the configured sources and the home screen's tiles.
 */
public class Config {

    /**
     * Empty until the loader sets the parsed configuration, so reads before loading see no
     * sources, tiles or icons.
     */
    private static Config instance = new Config(new JSONObject());

    private final long id;
    private final List<Source> sources = new ArrayList<>();
    private final List<WidgetHolder> homeTiles = new ArrayList<>();
    private final List<BarIcon> barIcons = new ArrayList<>();
    private final UiLayouts uiLayouts;
    private final DashboardCustomization homeCustomization;

    Config(JSONObject json) {
        id = json.optLong("id");
        uiLayouts = new UiLayouts(json.optJSONObject("uiLayouts"));
        // valueOf throws for a name the enum lacks; a missing key gives NONE.
        homeCustomization = DashboardCustomization.valueOf(json.optString("homeCustomization", "NONE"));
        JSONArray sourcesJson = json.optJSONArray("sources");
        for (int i = 0; sourcesJson != null && i < sourcesJson.length(); i++) {
            sources.add(new Source(sourcesJson.optJSONObject(i)));
        }
        JSONArray homeJson = json.optJSONArray("home");
        for (int i = 0; homeJson != null && i < homeJson.length(); i++) {
            // Precondition: each entry of home is an object, since its fields are read directly.
            JSONObject tile = homeJson.optJSONObject(i);
            // A missing source gives id 0, so the tile is kept only if a source has that id.
            Source source = getSource(tile.optLong("source"));
            if (source != null) {
                // A JSON null or missing itemId gives a tile without item; any other value becomes
                // its text.
                homeTiles.add(new WidgetHolder(source, tile.isNull("itemId") ? null : tile.optString("itemId")));
            }
        }
        JSONArray barJson = json.optJSONArray("barIcons");
        for (int i = 0; barJson != null && i < barJson.length(); i++) {
            // Same lookup as for tiles: icons keep their JSON order, and those naming an unknown
            // source are dropped.
            Source source = getSource(barJson.optJSONObject(i).optLong("source"));
            if (source != null) {
                barIcons.add(new BarIcon(source));
            }
        }
    }

    public static Config getInstance() {
        return instance;
    }

    static void setInstance(Config config) {
        instance = config;
    }

    public long getId() {
        return id;
    }

    public List<Source> getSources() {
        return sources;
    }

    public Source getSource(long sourceId) {
        // Linear scan; with duplicate ids the first source listed is returned, and null when none
        // matches.
        for (Source source : sources) {
            if (source.getId() == sourceId) {
                return source;
            }
        }
        return null;
    }

    public Source getFirstSourceForKey(ModuleType type) {
        for (Source source : sources) {
            // First source of that type in configuration order, so a module configured twice is
            // reached through its first listing.
            if (source.getType() == type) {
                return source;
            }
        }
        return null;
    }

    public boolean isModuleUsed(ModuleType type) {
        return getFirstSourceForKey(type) != null;
    }

    public UiLayouts getUiLayouts() {
        return uiLayouts;
    }

    public List<WidgetHolder> getHomeTiles() {
        return homeTiles;
    }

    public DashboardCustomization getHomeCustomization() {
        return homeCustomization;
    }

    /** @return the icons of the top bar ("barIcons": [{"source": id}]) */
    public List<BarIcon> getBarIcons() {
        return barIcons;
    }

    /**
     * An icon of the app's top bar: a source, shown through its module's generic view.
     */
    public static class BarIcon {

        private final Source source;

        public BarIcon(Source source) {
            this.source = source;
        }

        public Source getSource() {
            return source;
        }
    }
}
