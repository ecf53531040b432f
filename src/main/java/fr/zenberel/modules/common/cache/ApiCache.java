package fr.zenberel.modules.common.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Keeps the last answer of each GET request (its body, by URL) and runs requests with a
 * {@link CacheStrategy}, off the main thread; callbacks are delivered on the main thread.
 */
public final class ApiCache {

    public interface Callback<T> {
        /**
         * @param fromCache    true when {@code data} is a kept answer
         * @param delayedError the server's error when a kept answer is given instead
         */
        void onDataRetrieved(T data, boolean fromCache, Exception delayedError);

        void onDataNotRetrieved(Exception error);
    }

    /** How long a kept answer is fresh */
    static final long VALIDITY_MS = 5 * 60 * 1000;

    private static final ThreadLocal<Boolean> FROM_CACHE = new ThreadLocal<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static SharedPreferences store;

    private ApiCache() {
    }

    public static void init(Context context) {
        store = context.getSharedPreferences("zenberel_api_cache", Context.MODE_PRIVATE);
    }

    /**
     * The HTTP client's interceptor: answers from the kept body when asked to, keeps the bodies of
     * successful GET requests.
     */
    public static final Interceptor INTERCEPTOR = chain -> {
        Request request = chain.request();
        String key = request.url().toString();
        if (Boolean.TRUE.equals(FROM_CACHE.get())) {
            String body = store != null ? store.getString(key, null) : null;
            if (body == null) {
                throw new IOException("Nothing kept for " + key);
            }
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
        }
        Response response = chain.proceed(request);
        if (response.isSuccessful() && "GET".equals(request.method()) && store != null) {
            String body = response.body().string();
            store.edit().putString(key, body).putLong(key + "#time", System.currentTimeMillis()).apply();
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body)).build();
        }
        return response;
    };

    /**
     * Runs {@code call} as {@code maxCache} says; {@code callback} gets the answer on the main thread.
     */
    public static <T> void execute(final Call<T> call, final int maxCache, final Callback<T> callback) {
        EXECUTOR.execute(() -> {
            String key = call.request().url().toString();
            long time = store != null ? store.getLong(key + "#time", -1) : -1;
            boolean kept = time >= 0 && maxCache != CacheStrategy.NO_CACHE && maxCache != CacheStrategy.ASYNC_ONLY;
            boolean fresh = kept && System.currentTimeMillis() - time < VALIDITY_MS;
            if (kept && (fresh || maxCache == CacheStrategy.ASYNC_IF_NO_CACHE || maxCache == CacheStrategy.CACHE_THEN_ASYNC)) {
                try {
                    deliver(callback, run(call.clone(), true), true, null);
                    if (maxCache != CacheStrategy.CACHE_THEN_ASYNC) {
                        return;
                    }
                } catch (Exception e) {
                    kept = false;
                }
            }
            try {
                deliver(callback, run(call, false), false, null);
            } catch (Exception error) {
                if (kept && maxCache == CacheStrategy.ASYNC_IF_NEEDED) {
                    try {
                        deliver(callback, run(call.clone(), true), true, error);
                        return;
                    } catch (Exception ignored) {
                        // fall through to the server's error
                    }
                }
                MAIN.post(() -> callback.onDataNotRetrieved(error));
            }
        });
    }

    /**
     * @return the answer kept for {@code call}, however old, read on the calling thread; null when
     * none is kept
     */
    public static <T> T getKept(Call<T> call) {
        try {
            return run(call, true);
        } catch (IOException e) {
            return null;
        }
    }

    private static <T> T run(Call<T> call, boolean fromCache) throws IOException {
        FROM_CACHE.set(fromCache);
        try {
            retrofit2.Response<T> response = call.execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + call.request().url());
            }
            return response.body();
        } finally {
            FROM_CACHE.remove();
        }
    }

    private static <T> void deliver(Callback<T> callback, T data, boolean fromCache, Exception error) {
        MAIN.post(() -> callback.onDataRetrieved(data, fromCache, error));
    }
}
