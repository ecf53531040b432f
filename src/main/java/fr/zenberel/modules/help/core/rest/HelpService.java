package fr.zenberel.modules.help.core.rest;

import java.util.Map;

import fr.zenberel.modules.common.rest.ResultDTO;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HelpService {

    /**
     * The user's position for a help number: {"appId", "sourceId", "uid", "name", "number",
     * "userPhone", "latitude", "longitude", "accuracy", "time"}
     */
    @POST("help/position")
    Call<ResultDTO<Object>> sendPosition(@Body Map<String, Object> position);
}
