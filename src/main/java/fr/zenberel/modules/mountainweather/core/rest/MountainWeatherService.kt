package fr.zenberel.modules.mountainweather.core.rest

import fr.zenberel.modules.common.rest.ResultDTO
import fr.zenberel.modules.mountainweather.core.model.Weather

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface MountainWeatherService {

    /**
     * The weather of the source: today first, then the next days.
     */
    @GET("mountainweather/{sourceId}")
    fun getMountainWeather(@Path("sourceId") sourceId: Long): Call<ResultDTO<Weather>>
}
