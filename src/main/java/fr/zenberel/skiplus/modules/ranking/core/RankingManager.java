/*
 * Gives the ranking screens one entry point to the ranking repository, which is built once per
 * manager from the web service URL in the shared configuration. One method passes every filter
 * straight to the repository; the other asks for a fixed points ranking and returns only the rank
 * number.
 */
package fr.zenberel.skiplus.modules.ranking.core;

import android.content.Context;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.skiplus.modules.ranking.core.model.RankMode;
import fr.zenberel.skiplus.modules.ranking.core.model.Ranking;
import fr.zenberel.skiplus.modules.ranking.core.rest.SkiPlusRankingRepository;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;

public class RankingManager extends AbstractManager{

    private SkiPlusRankingRepository repository;

    public RankingManager(Context context) {
        ConfigHelper configHelper = ConfigHelper.getInstance(context);
        repository = new SkiPlusRankingRepository(configHelper.getURLWebService());
    }

    public void retrieveRank(int userId, RankMode mode, int season, int stationId, boolean friend, ApiCache.Callback<Ranking> callback) {
        repository.getRanking(userId, mode, season, stationId, friend, callback);
    }

    public void retrieveRank(int userId, ApiCache.Callback<Integer> callback) {
        // The filters are fixed: points mode, season 5, station 0 and no friends filter. The
        // wrapping callback reduces the Ranking to its rank value and passes the cache flag and
        // the exception through unchanged.
        repository.getRanking(userId, RankMode.MAX_POINTS, 5, 0, false, new ApiCache.Callback<Ranking>() {
            @Override
            public void onDataRetrieved(Ranking ranking, boolean isFromCache, Exception exception) {
                callback.onDataRetrieved(ranking.getRank(), isFromCache, exception);
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                callback.onDataNotRetrieved(exception);
            }
        });
    }

}
