/*
 * Loads the points for the manager's source id from AugmentedRealityRepository and turns the
 * repository's Points wrapper into the plain list of Point objects the UI callback takes. The
 * source id is read through getSourceId from AbstractManager at call time;
 * AugmentedRealityParentFragment sets it just before calling retrieveItems. Failures reach the
 * caller's onDataNotRetrieved untouched.
 */
package fr.zenberel.modules.augmentedreality.core;

import fr.zenberel.modules.augmentedreality.core.model.Point;
import fr.zenberel.modules.augmentedreality.core.model.Points;
import fr.zenberel.modules.augmentedreality.core.rest.AugmentedRealityRepository;
import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;

import java.util.ArrayList;
import java.util.List;

public class AugmentedRealityManager extends AbstractManager {

    private AugmentedRealityRepository repository;

    public AugmentedRealityManager() {
        this.repository = new AugmentedRealityRepository();
    }

    /**
     * cacheStrategy is handed to the repository as is; the callers shown pass CacheStrategy
     * constants such as ASYNC_IF_NEEDED.
     */
    public void retrieveItems(int cacheStrategy, final ApiCache.Callback<List<Point>> callback) {
        repository.retrieveItems(getSourceId(), cacheStrategy, new ApiCache.Callback<Points>() {
            @Override
            public void onDataRetrieved(Points points, boolean fromCache, Exception e) {
                // A missing payload or point list becomes an empty list, so callers never get null
                // here; fromCache and e are passed on unchanged.
                if (points == null || points.getPoints() == null) {
                    callback.onDataRetrieved(new ArrayList<Point>(), fromCache, e);
                } else {
                    callback.onDataRetrieved(points.getPoints(), fromCache, e);
                }
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                callback.onDataNotRetrieved(e);
            }
        });
    }
}
