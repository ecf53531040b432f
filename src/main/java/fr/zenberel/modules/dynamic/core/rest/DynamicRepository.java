/*
 * Turns the two DynamicService endpoints into callback-based calls: each method builds the
 * Retrofit call for a source id and hands it, with maxCache and the callback, to the base
 * repository's makeCallWithResultDTOResponse.
 */
package fr.zenberel.modules.dynamic.core.rest;

import java.util.List;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.rest.BaseRepository;
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

public class DynamicRepository extends BaseRepository<DynamicService> {

    /**
     * The service class and builder go to the base repository, which supplies the service field
     * used below.
     */
    public DynamicRepository() {
        super(DynamicService.class, new ApiServiceBuilder());
    }

    public void getConfiguration(long sourceId, int maxCache, ApiCache.Callback<Configuration> callback) {
        makeCallWithResultDTOResponse(service.getConfiguration(sourceId), maxCache, callback);
    }

    public void getItems(long sourceId, int maxCache, ApiCache.Callback<List<Item>> callback) {
        makeCallWithResultDTOResponse(service.getItems(sourceId), maxCache, callback);
    }
}
