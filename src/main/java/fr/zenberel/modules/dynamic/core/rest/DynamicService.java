/*
 * Retrofit endpoints for a dynamic source, one for its configuration and one for its items, each
 * answer wrapped in a ResultDTO, with the source id filled into the relative path.
 */
package fr.zenberel.modules.dynamic.core.rest;

import java.util.List;

import fr.zenberel.modules.common.rest.ResultDTO;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface DynamicService {

    @GET("dynamic/{sourceId}/configuration")
    Call<ResultDTO<Configuration>> getConfiguration(@Path("sourceId") long sourceId);

    @GET("dynamic/{sourceId}/items")
    Call<ResultDTO<List<Item>>> getItems(@Path("sourceId") long sourceId);
}
