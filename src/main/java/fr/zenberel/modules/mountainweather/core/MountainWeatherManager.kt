/*
 * Gives the mountain weather module one entry point for fetching weather: each manager owns its
 * own repository and forwards every request with the inherited sourceId.
 */
package fr.zenberel.modules.mountainweather.core

import fr.zenberel.modules.common.AbstractManager
import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.mountainweather.core.model.Weather
import fr.zenberel.modules.mountainweather.core.rest.MountainWeatherRepository

open class MountainWeatherManager : AbstractManager(){

    val repository: MountainWeatherRepository
    init {
        this.repository = MountainWeatherRepository()
    }

    /**
     * Results arrive through the callback rather than a return value; maxCache is passed straight
     * to the repository.
     */
    open fun getWeather(maxCache: Int, callback: ApiCache.Callback<Weather>){
        repository.getMountainWeather(sourceId, maxCache, callback)
    }

}
