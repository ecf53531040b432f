package fr.zenberel.modules.common.dashboard.data;

/**
 * How a home tile shows what it holds: its layout (the UI layout named as its label type) and its
 * image; a removable tile is one the user chose.
 */
public class TileView {

    /** The layouts of a tile, by UI layout key */
    public enum LabelType {
        /** The image, under the tile's title */
        TILE_IMAGE
    }

    private final LabelType labelType;
    private final String imageUrl;
    private boolean removable;

    public TileView(LabelType labelType, String imageUrl) {
        this.labelType = labelType;
        this.imageUrl = imageUrl;
    }

    public LabelType getLabelType() {
        return labelType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }
}
