/*
 * Declares the Retrofit GET of a source's points of interest, with the id filling the path and the
 * reply wrapped in a ResultDTO.
 */
package fr.zenberel.modules.augmentedreality.core.rest;

import fr.zenberel.modules.augmentedreality.core.model.Points;
import fr.zenberel.modules.common.rest.ResultDTO;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AugmentedRealityService {

    @GET("augmentedreality/{sourceId}/points")
    Call<ResultDTO<Points>> getPoints(@Path("sourceId") long sourceId);
}
