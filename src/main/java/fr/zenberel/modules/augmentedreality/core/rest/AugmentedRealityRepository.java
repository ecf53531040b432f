/*
 * Fetches the points of interest of an augmented reality source by handing the service's request
 * to the base repository's call.
 */
package fr.zenberel.modules.augmentedreality.core.rest;

import fr.zenberel.modules.augmentedreality.core.model.Points;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.rest.BaseRepository;
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder;

public class AugmentedRealityRepository extends BaseRepository<AugmentedRealityService> {

    public AugmentedRealityRepository() {
        super(AugmentedRealityService.class, new ApiServiceBuilder());
    }

    /**
     * The points of interest of the source.
     */
    public void retrieveItems(long sourceId, int cacheStrategy, ApiCache.Callback<Points> callback) {
        // cacheStrategy is passed through unchanged, and a new request is built on each call.
        makeCallWithResultDTOResponse(service.getPoints(sourceId), cacheStrategy, callback);
    }
}
