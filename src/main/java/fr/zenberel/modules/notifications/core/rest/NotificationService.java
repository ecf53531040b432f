/*
 * Declares the notification endpoints for Retrofit: the paths are relative to the base URL of the
 * service built from this interface, and each method only returns a Call whose body is a
 * ResultDTO, so nothing is sent until that Call is run.
 */
package fr.zenberel.modules.notifications.core.rest;

import java.util.List;
import java.util.Map;

import fr.zenberel.modules.common.rest.ResultDTO;
import fr.zenberel.modules.notifications.core.model.NotificationCategory;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface NotificationService {

    @GET("notifications/categories")
    Call<ResultDTO<List<NotificationCategory>>> getCategories();

    /** The messages sent, newest first */
    @GET("notifications/messages")
    Call<ResultDTO<List<NotificationMessage>>> getMessages();

    /** The categories this installation receives: {"uid": ..., "categories": [ids]} */
    @POST("notifications/categories/selected")
    Call<ResultDTO<Object>> sendSelectedCategories(@Body Map<String, Object> selection);
}
