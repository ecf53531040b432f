package fr.zenberel.modules.common.model.item;

import fr.zenberel.modules.common.utils.KeyEnum;

/**
 * The kinds of item, by the key the servers know them by.
 */
public enum ItemType implements KeyEnum {
    ARTICLE,
    CONTACT;

    @Override
    public String getKey() {
        return name();
    }
}
