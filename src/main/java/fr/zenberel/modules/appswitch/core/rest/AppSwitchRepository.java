/*
 * Fetches a source's app list through the REST service, and reads back the copy the cache kept for
 * that same request.
 */
package fr.zenberel.modules.appswitch.core.rest;

import java.util.List;

import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.rest.BaseRepository;
import fr.zenberel.modules.common.rest.ResultDTO;
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder;

public class AppSwitchRepository extends BaseRepository<AppSwitchService> {

    public AppSwitchRepository() {
        super(AppSwitchService.class, new ApiServiceBuilder());
    }

    public void getConfiguration(long sourceId, int maxCache, ApiCache.Callback<List<AppVersion>> callback) {
        makeCallWithResultDTOResponse(service.getConfiguration(sourceId), maxCache, callback);
    }

    /** @return the apps of the source last received, or null */
    public List<AppVersion> getCachedConfiguration(long sourceId) {
        // Builds the same request as getConfiguration without sending it, only to look up its kept
        // response.
        ResultDTO<List<AppVersion>> kept = ApiCache.getKept(service.getConfiguration(sourceId));
        // A kept response that was not successful counts as nothing.
        return kept != null && kept.success ? kept.data : null;
    }
}
