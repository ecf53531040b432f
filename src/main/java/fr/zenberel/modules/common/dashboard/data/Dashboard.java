/*
 * Wraps the home screen's tiles and its customization setting, and turns the tiles into
 * per-position records of what each one shows, built from each tile's source and optional item id.
 * The constructor keeps the given tile list itself, so later changes to that list show up in later
 * records.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.userpreference.model.WidgetCustomizationInformation;
import fr.zenberel.modules.common.userpreference.model.WidgetCustomizationItem;
import fr.zenberel.modules.common.widget.WidgetHolder;

/**
 * A screen of tiles (the home screen).
 */
public class Dashboard {

    /** The dashboard's settings */
    public static class Configuration {
        public DashboardCustomization customization;
    }

    /**
     * Created once with the dashboard; getConfiguration hands out this same object, so its public
     * customization field can be read and changed through it.
     */
    private final Configuration configuration = new Configuration();
    private final List<WidgetHolder> tiles;

    public Dashboard(DashboardCustomization customization, List<WidgetHolder> tiles) {
        configuration.customization = customization;
        this.tiles = tiles;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * @return for each tile shown, by its position: its source (module type, source id) and the
     * item it holds, if any ("ITEM", item id)
     */
    public Collection<WidgetCustomizationInformation> getAllVisibleWidgetCustomization(Context context) {
        List<WidgetCustomizationInformation> result = new ArrayList<>();
        for (int position = 0; position < tiles.size(); position++) {
            WidgetHolder tile = tiles.get(position);
            Source source = tile.getSource();
            List<WidgetCustomizationItem> values = new ArrayList<>();
            // The source entry always comes first and an ITEM entry follows only when the tile
            // holds an item; e.g. a tile at position 2 with source type SKI_PLUS, id 7 and item
            // "42" gives position 2 with [SKI_PLUS=7, ITEM=42].
            values.add(new WidgetCustomizationItem(source.getType().name(), String.valueOf(source.getId())));
            if (tile.getItemId() != null) {
                values.add(new WidgetCustomizationItem("ITEM", tile.getItemId()));
            }
            result.add(new WidgetCustomizationInformation(position, values));
        }
        return result;
    }
}
