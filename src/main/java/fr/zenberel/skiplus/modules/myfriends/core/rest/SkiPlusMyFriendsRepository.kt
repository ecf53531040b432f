package fr.zenberel.skiplus.modules.myfriends.core.rest

import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.SkiPlusApiServiceBuilder
import fr.zenberel.modules.common.utils.Logger
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend
import java.io.IOException

class SkiPlusMyFriendsRepository(skiPlusRootUrl: String) :
    BaseRepository<SkiPlusMyFriendsService>(SkiPlusMyFriendsService::class.java, SkiPlusApiServiceBuilder(skiPlusRootUrl)) {

    /**
     * Asks at once, on the calling thread (a background one), past the cache: friends move.
     * A failure gives null.
     */
    fun getFriends(userId: Int): ArrayList<Friend>? {
        return try {
            service.getFriends(userId).execute().body()
        } catch (e: IOException) {
            Logger.warn("Ski+ friends not retrieved", e)
            null
        }
    }
}
