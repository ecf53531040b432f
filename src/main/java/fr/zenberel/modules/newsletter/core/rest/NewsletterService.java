/*
 * Retrofit endpoint: subscribe returns an unexecuted Call that POSTs the data as body to
 * newsletter/subscriptions.
 */
package fr.zenberel.modules.newsletter.core.rest;

import fr.zenberel.modules.common.rest.ResultDTO;
import fr.zenberel.modules.newsletter.core.model.NewslettersData;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NewsletterService {

    @POST("newsletter/subscriptions")
    Call<ResultDTO<Object>> subscribe(@Body NewslettersData data);
}
