/*
 * Gives the notification screens their REST calls: each method takes a Call from the inherited
 * service, which the constructor builds from NotificationService with an ApiServiceBuilder, and
 * hands it to makeCallWithResultDTOResponse together with a cache limit and the caller's callback.
 */
package fr.zenberel.modules.notifications.core.rest;

import java.util.List;
import java.util.Map;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.rest.BaseRepository;
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

public class NotificationRepository extends BaseRepository<NotificationService> {

    public NotificationRepository() {
        super(NotificationService.class, new ApiServiceBuilder());
    }

    public void getCategories(int maxCache, ApiCache.Callback<List<NotificationCategory>> callback) {
        makeCallWithResultDTOResponse(service.getCategories(), maxCache, callback);
    }

    public void getMessages(int maxCache, ApiCache.Callback<List<NotificationMessage>> callback) {
        makeCallWithResultDTOResponse(service.getMessages(), maxCache, callback);
    }

    public void sendSelectedCategories(Map<String, Object> selection, ApiCache.Callback<Object> callback) {
        // Posting the category selection passes CacheStrategy.NO_CACHE instead of a limit chosen
        // by the caller, as the two reads above take.
        makeCallWithResultDTOResponse(service.sendSelectedCategories(selection), CacheStrategy.NO_CACHE, callback);
    }
}
