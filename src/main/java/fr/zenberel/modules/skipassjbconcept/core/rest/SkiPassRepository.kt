/*
 * Fetches the pass product list from a caller-supplied URL through SkiPassService, then hands the
 * call to the shared makeCall path with the caller's cache limit and callback.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.skipassjbconcept.core.rest.dto.ProductsDTO

class SkiPassRepository : BaseRepository<SkiPassService>(SkiPassService::class.java, ApiServiceBuilder()) {

    fun getPassList(url: String, maxCache: Int, callback: ApiCache.Callback<ProductsDTO>) {
        val call = service.getPassList(url)
        makeCall(call, maxCache, callback)
    }
}
