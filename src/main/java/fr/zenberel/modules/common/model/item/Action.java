package fr.zenberel.modules.common.model.item;

/**
 * What the user asks of an item shown by a module screen.
 */
public enum Action {
    /** Show the item: its page, or the page its link leads to */
    OPEN
}
