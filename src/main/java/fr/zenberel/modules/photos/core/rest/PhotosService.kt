/*
 * Declares the Retrofit endpoint for a source's frames, GET photos/{sourceId}/frames, with the
 * list wrapped in a ResultDTO.
 */
package fr.zenberel.modules.photos.core.rest

import fr.zenberel.modules.common.rest.ResultDTO
import fr.zenberel.modules.photos.core.model.PhotoFrame
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface PhotosService {

    @GET("photos/{sourceId}/frames")
    fun getConfiguration(@Path("sourceId") sourceId: Long): Call<ResultDTO<List<PhotoFrame>>>
}
