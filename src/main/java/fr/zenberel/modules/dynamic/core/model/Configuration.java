package fr.zenberel.modules.dynamic.core.model;

import java.util.List;

import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.utils.StringUtils;

/**
 * How a dynamic source shows its items (served by the content API with the items).
 */
public class Configuration {

    /** A category items can belong to */
    public static class Category {
        public String id;
        public String name;
    }

    protected ViewType view = ViewType.GLOBAL;
    protected SortType sortType = SortType.DATE;
    protected String placeholderUrl;
    protected List<Category> categories;

    public ViewType getView() {
        return view;
    }

    public SortType getSortType() {
        return sortType;
    }

    /**
     * @return the image of the items that have none
     */
    public String getPlaceholderUrl() {
        return placeholderUrl;
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * @return how a home tile shows {@code item}: its image (else the placeholder), null for an item without data
     */
    public TileView getTileView(Item item) {
        if (item.getData() == null) {
            return null;
        }
        String image = item.getData().getImageURL();
        return new TileView(TileView.LabelType.TILE_IMAGE, StringUtils.hasLength(image) ? image : placeholderUrl);
    }
}
