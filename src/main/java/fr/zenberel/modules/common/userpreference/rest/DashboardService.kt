/*
 * Retrofit endpoint that POSTs a CustomizationInformation body to the dashboard tiles save path
 * and returns the raw response body.
 */
package fr.zenberel.modules.common.userpreference.rest

import fr.zenberel.modules.common.userpreference.model.CustomizationInformation
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface DashboardService {

    @POST("mobileuser/dashboard/tiles/save")
    fun saveDashboard(@Body dashboard: CustomizationInformation): Call<ResponseBody>
}
