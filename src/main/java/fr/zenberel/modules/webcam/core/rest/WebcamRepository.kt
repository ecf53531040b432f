/*
 * Fetches webcams through WebcamService, either every webcam of one source id or a single webcam
 * by its id, and passes each call to makeCallWithResultDTOResponse with the caller's cache limit
 * and callback.
 */
package fr.zenberel.modules.webcam.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.webcam.core.model.WebcamItem

class WebcamRepository : BaseRepository<WebcamService>(WebcamService::class.java, ApiServiceBuilder()) {

    fun getWebcams(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<List<WebcamItem>>) {
        makeCallWithResultDTOResponse(service.getWebcams(sourceId), maxCache, callback)
    }

    fun getWebcam(webcamId: String, maxCache: Int, callback: ApiCache.Callback<WebcamItem>) {
        makeCallWithResultDTOResponse(service.getWebcam(webcamId), maxCache, callback)
    }

}
