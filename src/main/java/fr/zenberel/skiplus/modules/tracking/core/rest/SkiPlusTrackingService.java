/*
 * Declares the Retrofit calls TrackingRestService runs. Three uploads go to a path holding the
 * user id, and each is answered by a WsResult. Three reference-data downloads pass a since time
 * and get back the changed items with the server's new time. Media come back as a raw body that
 * the caller parses itself.
 */
package fr.zenberel.skiplus.modules.tracking.core.rest;

import java.util.Map;

import fr.zenberel.skiplus.modules.trackingcore.core.model.Badge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The tracking calls of the Ski+ web service.
 */
public interface SkiPlusTrackingService {

    @POST("tracking/{userId}")
    Call<WsResult> sendTracking(@Path("userId") int userId, @Body RequestBody tracking);

    @POST("statistic/{userId}")
    Call<WsResult> sendStatistic(@Path("userId") int userId, @Body Statistic statistic);

    @POST("badge/{userId}")
    Call<WsResult> sendBadge(@Path("userId") int userId, @Body Map<String, Object> badge);

    /**
     * TrackingRestService passes the timestamp of the previous answer as since, so only later
     * changes come back.
     */
    @GET("stations")
    Call<ReferenceData<Station>> getStations(@Query("since") long since);

    @GET("challenges")
    Call<ReferenceData<Challenge>> getChallenges(@Query("since") long since);

    @GET("badges")
    Call<ReferenceData<Badge>> getBadges(@Query("since") long since);

    /** The media of the user's ski pass: a JSON array of media entries */
    @GET("media/{userId}")
    Call<ResponseBody> getMedia(@Path("userId") int userId);
}
