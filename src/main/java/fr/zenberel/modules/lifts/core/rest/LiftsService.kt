/*
 * Retrofit endpoints of the lifts service. getDomain fetches a source's domain with its maps and
 * ways; the other three fetch one slope, lift or link by its map's id and its own id. Each result
 * comes wrapped in ResultDTO.
 */
package fr.zenberel.modules.lifts.core.rest

import fr.zenberel.components.runwaymap.model.Lift
import fr.zenberel.components.runwaymap.model.Link
import fr.zenberel.components.runwaymap.model.Slope
import fr.zenberel.modules.common.rest.ResultDTO
import fr.zenberel.modules.lifts.core.model.Domain
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface LiftsService {

    @GET("lifts/{sourceId}")
    fun getDomain(@Path("sourceId") sourceId: Long): Call<ResultDTO<Domain>>

    @GET("lifts/map/{mapId}/slope/{wayId}")
    fun getSlope(@Path("mapId") mapId: Long, @Path("wayId") wayId: Long): Call<ResultDTO<Slope>>

    @GET("lifts/map/{mapId}/lift/{wayId}")
    fun getLift(@Path("mapId") mapId: Long, @Path("wayId") wayId: Long): Call<ResultDTO<Lift>>

    @GET("lifts/map/{mapId}/link/{wayId}")
    fun getLink(@Path("mapId") mapId: Long, @Path("wayId") wayId: Long): Call<ResultDTO<Link>>
}
