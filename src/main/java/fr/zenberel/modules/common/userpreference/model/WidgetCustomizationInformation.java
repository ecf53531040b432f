/*
 * Customization of one tile: the tile id, stored as decimal text, and its list of values. Both are
 * set once in the constructor and only read afterwards.
 */
package fr.zenberel.modules.common.userpreference.model;

import java.util.List;

public class WidgetCustomizationInformation {
    private String tileReference;
    private List<WidgetCustomizationItem> values;

    public WidgetCustomizationInformation(long tileId, List<WidgetCustomizationItem> customizationItemList) {
        tileReference = String.valueOf(tileId);
        values = customizationItemList;
    }

    public String getTileReference() {
        return tileReference;
    }

    public List<WidgetCustomizationItem> getValues() {
        return values;
    }
}
