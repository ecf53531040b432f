package fr.zenberel.modules.common.model.item.article;

/**
 * How a module shows its articles: all together, or one category at a time.
 */
public enum ViewType {
    GLOBAL,
    CATEGORY
}
