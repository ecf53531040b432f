/*
 * Requests a Ski+ ranking for a user by posting a RankPost that holds the period, station,
 * friends-only choice and ranking mode, with no caching.
 */
package fr.zenberel.skiplus.modules.ranking.core.rest

import fr.zenberel.modules.common.cache.ApiCache
import fr.zenberel.modules.common.cache.CacheStrategy
import fr.zenberel.modules.common.rest.BaseRepository
import fr.zenberel.modules.common.rest.service.SkiPlusApiServiceBuilder
import fr.zenberel.skiplus.modules.ranking.core.model.RankMode
import fr.zenberel.skiplus.modules.ranking.core.model.Ranking

class SkiPlusRankingRepository(skiPlusRootUrl: String) :
    BaseRepository<SkiPlusRankingService>(SkiPlusRankingService::class.java, SkiPlusApiServiceBuilder(skiPlusRootUrl)) {
    
    fun getRanking(userId: Int, mode: RankMode, typePeriod: Int, idStation: Int, onlyFriends: Boolean,
                   callback: ApiCache.Callback<Ranking>) {
        val call = service.getRanking(userId, RankPost(typePeriod, idStation, mode, onlyFriends))
        makeCall(call, CacheStrategy.NO_CACHE, callback)
    }

    /**
     * Turns the single mode into seven boolean flags, at most one of them true, because each flag
     * compares mode with a different RankMode constant; for example, MAX_DOWN sets only maxDesc.
     * The period and friends-only arguments are stored as typePeriode and uniquementAmis.
     */
    class RankPost(val typePeriode: Int, val idStation: Int, mode: RankMode, val uniquementAmis: Boolean) {
        val maxSpd: Boolean
        val maxAlt: Boolean
        val maxDenivele: Boolean
        val maxDeniveleJour: Boolean
        val maxLength: Boolean
        val maxPoints: Boolean
        val maxDesc: Boolean

        init {
            maxSpd = mode == RankMode.MAX_SPEED
            maxAlt = mode == RankMode.MAX_ALTITUDE
            maxDenivele = mode == RankMode.MAX_HEIGHT_DIFFERENCE
            maxDeniveleJour = mode == RankMode.MAX_DAILY_HEIGHT_DIFFERENCE
            maxLength = mode == RankMode.MAX_LENGTH
            maxPoints = mode == RankMode.MAX_POINTS
            maxDesc = mode == RankMode.MAX_DOWN
        }
    }
}
