package fr.zenberel.modules.common.rest;

import java.io.IOException;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder;
import fr.zenberel.modules.common.utils.Logger;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the repositories: the Retrofit service and the calls through {@link ApiCache}.
 */
public abstract class BaseRepository<S> {

    protected final S service;

    protected BaseRepository(Class<S> serviceClass, ApiServiceBuilder builder) {
        service = builder.build(serviceClass);
    }

    protected <T> void makeCall(Call<T> call, int maxCache, ApiCache.Callback<T> callback) {
        ApiCache.execute(call, maxCache, callback);
    }

    /**
     * Like {@link #makeCall}, giving the callback the envelope's data; a failed envelope is an error.
     */
    protected <T> void makeCallWithResultDTOResponse(Call<ResultDTO<T>> call, int maxCache, final ApiCache.Callback<T> callback) {
        ApiCache.execute(call, maxCache, new ApiCache.Callback<ResultDTO<T>>() {
            @Override
            public void onDataRetrieved(ResultDTO<T> result, boolean fromCache, Exception delayedError) {
                if (result != null && result.success) {
                    callback.onDataRetrieved(result.data, fromCache, delayedError);
                } else {
                    callback.onDataNotRetrieved(new IOException(result != null ? result.message : "Empty answer"));
                }
            }

            @Override
            public void onDataNotRetrieved(Exception error) {
                callback.onDataNotRetrieved(error);
            }
        });
    }

    /**
     * Sends {@code call} at once on the calling thread (a background one), past the cache.
     *
     * @return true when the server answered with a successful envelope
     */
    public static boolean sendNow(Call<? extends ResultDTO<?>> call) {
        try {
            Response<? extends ResultDTO<?>> response = call.execute();
            return response.isSuccessful() && response.body() != null && response.body().success;
        } catch (IOException e) {
            Logger.warn("Not sent: %s", e, call.request().url());
            return false;
        }
    }
}
