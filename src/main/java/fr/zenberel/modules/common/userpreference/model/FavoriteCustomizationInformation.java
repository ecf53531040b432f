/*
 * One favorite entry: the item's type key and its id in text form.
 */
package fr.zenberel.modules.common.userpreference.model;

public class FavoriteCustomizationInformation {
    public String type;
    public String id;

    public FavoriteCustomizationInformation(String type, String favoriteId) {
        this.type = type;
        this.id = favoriteId;
    }
}
