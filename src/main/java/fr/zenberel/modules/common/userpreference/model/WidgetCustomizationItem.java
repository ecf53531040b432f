/*
 * A type and id pair naming one value inside a tile's customization.
 */
package fr.zenberel.modules.common.userpreference.model;

public class WidgetCustomizationItem {
    public String type;
    public String id;

    public WidgetCustomizationItem(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
