/*
 * Fetches a domain by source id, and slope, lift or link records by map and way ids, passing each
 * Retrofit call and the caller's maxCache to makeCallWithResultDTOResponse.
 */
package fr.zenberel.modules.lifts.core.rest

import fr.zenberel.components.runwaymap.model.Lift
import fr.zenberel.components.runwaymap.model.Link
import fr.zenberel.components.runwaymap.model.Slope
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.lifts.core.model.Domain

class LiftsRepository : BaseRepository<LiftsService>(LiftsService::class.java, ApiServiceBuilder()) {

    /**
     * Unlike the dashboard save, each method here types its callback on a model class, not on a
     * ResponseBody.
     */
    fun getDomain(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<Domain>) {
        makeCallWithResultDTOResponse(service.getDomain(sourceId), maxCache, callback)
    }

    /**
     * The slope, lift and link lookups all take the same pair of map id and way id.
     */
    fun getSlope(mapId: Long, wayId: Long, maxCache: Int, callback: ApiCache.Callback<Slope>) {
        makeCallWithResultDTOResponse(service.getSlope(mapId, wayId), maxCache, callback)
    }

    fun getLift(mapId: Long, wayId: Long, maxCache: Int, callback: ApiCache.Callback<Lift>) {
        makeCallWithResultDTOResponse(service.getLift(mapId, wayId), maxCache, callback)
    }

    fun getLink(mapId: Long, wayId: Long, maxCache: Int, callback: ApiCache.Callback<Link>) {
        makeCallWithResultDTOResponse(service.getLink(mapId, wayId), maxCache, callback)
    }
}
