/*
 * Posts a SkiPlusRankingRepository.RankPost body to ranking/{userId} and answers a Ranking: the
 * caller's own line together with the ranked users.
 */
package fr.zenberel.skiplus.modules.ranking.core.rest

import fr.zenberel.skiplus.modules.ranking.core.model.Ranking
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The ranking call of the Ski+ web service.
 */
interface SkiPlusRankingService {

    @POST("ranking/{userId}")
    fun getRanking(@Path("userId") userId: Int, @Body body: SkiPlusRankingRepository.RankPost): Call<Ranking>
}
