/*
 * Request body passed to saveDashboard: app id, user id, edited tiles and favorites.
 */
package fr.zenberel.modules.common.userpreference.model;

import java.util.List;

public class CustomizationInformation {
    public String appId;
    public String uid;
    public List<WidgetCustomizationInformation> tiles;
    public List<FavoriteCustomizationInformation> favorites;
}
