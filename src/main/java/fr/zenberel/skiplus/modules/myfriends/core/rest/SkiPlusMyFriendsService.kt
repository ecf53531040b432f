package fr.zenberel.skiplus.modules.myfriends.core.rest

import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The friends call of the Ski+ web service.
 */
interface SkiPlusMyFriendsService {

    /** The friends of the user, each with the last known place */
    @GET("friends/{userId}")
    fun getFriends(@Path("userId") userId: Int): Call<ArrayList<Friend>>
}
