/*
 * Declares the Retrofit GET of a source's app list, with the source id filling the path and the
 * reply wrapped in a ResultDTO.
 */
package fr.zenberel.modules.appswitch.core.rest;

import java.util.List;

import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.rest.ResultDTO;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AppSwitchService {

    /** The apps of the source */
    @GET("appswitch/{sourceId}")
    Call<ResultDTO<List<AppVersion>>> getConfiguration(@Path("sourceId") long sourceId);
}
