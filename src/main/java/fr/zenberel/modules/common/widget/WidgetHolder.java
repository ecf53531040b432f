package fr.zenberel.modules.common.widget;

import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.TileView;

/**
 * One tile of the home screen: a source, and the item of it the tile shows, if any.
 */
public class WidgetHolder {

    private final Source source;
    private final String itemId;
    private String title;
    private TileView tileView;

    public WidgetHolder(Source source, String itemId) {
        this.source = source;
        this.itemId = itemId;
        this.title = source.getTitle();
    }

    public Source getSource() {
        return source;
    }

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TileView getTileView() {
        return tileView;
    }

    public void setTileView(TileView tileView) {
        this.tileView = tileView;
    }
}
