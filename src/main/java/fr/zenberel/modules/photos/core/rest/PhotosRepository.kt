/*
 * Fetches a source's photo frames: the repository hands the Retrofit call built by PhotosService
 * to the inherited makeCallWithResultDTOResponse, together with the cache limit and the caller's
 * callback.
 */
package fr.zenberel.modules.photos.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.photos.core.model.PhotoFrame

class PhotosRepository : BaseRepository<PhotosService>(PhotosService::class.java, ApiServiceBuilder()) {

    /**
     * The frames the photos module of the source offers.
     */
    fun getConfiguration(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<List<PhotoFrame>>) {
        makeCallWithResultDTOResponse(service.getConfiguration(sourceId), maxCache, callback)
    }
}
