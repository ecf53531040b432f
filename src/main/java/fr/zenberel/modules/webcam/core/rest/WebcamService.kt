/*
 * Retrofit endpoints for webcams. One lists the webcams of a source id, and the other fetches one
 * webcam by its string id. Each returns a Call, which does nothing until executed.
 */
package fr.zenberel.modules.webcam.core.rest

import fr.zenberel.modules.common.rest.ResultDTO
import fr.zenberel.modules.webcam.core.model.WebcamItem
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface WebcamService {

    @GET("webcams/{sourceId}")
    fun getWebcams(@Path("sourceId") sourceId: Long): Call<ResultDTO<List<WebcamItem>>>

    @GET("webcams/webcam/{webcamId}")
    fun getWebcam(@Path("webcamId") webcamId: String): Call<ResultDTO<WebcamItem>>
}
