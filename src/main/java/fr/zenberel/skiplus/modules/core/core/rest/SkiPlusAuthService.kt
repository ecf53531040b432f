package fr.zenberel.skiplus.modules.core.core.rest

import fr.zenberel.skiplus.modules.core.core.model.LoginResponse
import fr.zenberel.skiplus.modules.core.core.model.User
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The login calls of the Ski+ web service.
 */
interface SkiPlusAuthService {

    /** Signs in the account of a sign-in provider's user, creating it on the first time */
    @POST("auth")
    fun auth(@Body user: User): Call<LoginResponse>

    /** Signs in an account of the former e-mail and password kind */
    @POST("auth/legacy")
    fun oldEmailAndPasswordAuth(@Body json: JSONObject): Call<LoginResponse>
}
