package fr.zenberel.modules.common.rest;

import java.io.IOException;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder;
import retrofit2.Call;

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
}
