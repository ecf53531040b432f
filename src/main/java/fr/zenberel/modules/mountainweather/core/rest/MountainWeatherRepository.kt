/*
 * Fetches the mountain weather of one source by handing the service call
 * getMountainWeather(sourceId), the cache limit and the callback to the inherited
 * makeCallWithResultDTOResponse.
 */
package fr.zenberel.modules.mountainweather.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder
import fr.zenberel.modules.mountainweather.core.model.Weather

class MountainWeatherRepository : BaseRepository<MountainWeatherService>(MountainWeatherService::class.java, ApiServiceBuilder())
{
    fun getMountainWeather(sourceId: Long, maxCache: Int, callback: ApiCache.Callback<Weather>) {
        makeCallWithResultDTOResponse(service.getMountainWeather(sourceId), maxCache, callback)
    }
}
