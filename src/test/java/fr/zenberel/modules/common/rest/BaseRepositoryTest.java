/*
 * Checks how a repository built on BaseRepository answers under each cache strategy. A stub CMS
 * can have its content replaced or be stopped between calls. A Retrofit service and a thin
 * repository subclass feed every callback into Answers, whose log records the source and any error
 * in arrival order. await blocks until enough entries have arrived.
 */
package fr.zenberel.modules.common.rest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.rest.service.ApiServiceBuilder;
import fr.zenberel.run.Screen;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import stubs.cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseRepositoryTest {

    public interface NewsService {
        @GET("news/{id}")
        Call<ResultDTO<List<String>>> getNews(@Path("id") long id);
    }

    /**
     * Exposes the protected call helper so that each request can pick its strategy; service comes
     * from the superclass built with NewsService.
     */
    static class NewsRepository extends BaseRepository<NewsService> {
        NewsRepository() {
            super(NewsService.class, new ApiServiceBuilder());
        }

        Answers news(long id, int maxCache) {
            Answers answers = new Answers();
            makeCallWithResultDTOResponse(service.getNews(id), maxCache, answers);
            return answers;
        }
    }

    static class Answers implements ApiCache.Callback<List<String>> {
        final List<String> log = new ArrayList<>();

        @Override
        public void onDataRetrieved(List<String> data, boolean fromCache, Exception delayedError) {
            // Each entry names its source and marks data delivered despite an error, so exact list
            // comparisons see both.
            log.add((fromCache ? "cache " : "server ") + data + (delayedError != null ? " after error" : ""));
        }

        @Override
        public void onDataNotRetrieved(Exception error) {
            log.add("error");
        }

        /**
         * The live list is returned, so the exact comparisons also catch extra entries that
         * arrived before the check.
         */
        List<String> await(int count) {
            Screen.waitFor(() -> log.size() >= count);
            return log;
        }
    }

    private final CmsServer cms = new CmsServer();

    @Before
    public void setUp() throws Exception {
        cms.start(0);
        ConfigLoaderManager.load("{\"rootUrl\": \"" + cms.getUrl() + "/api\"}");
    }

    @After
    public void tearDown() {
        cms.stop();
    }

    @Test
    public void keptAnswersServeTheStrategies() throws Exception {
        NewsRepository repository = new NewsRepository();
        cms.publish("/api/news/1", "[\"open\"]");
        assertEquals(List.of("server [open]"), repository.news(1, CacheStrategy.ASYNC_IF_NEEDED).await(1));

        cms.publish("/api/news/1", "[\"closed\"]");
        // The first answer is still kept, so ASYNC_IF_NEEDED serves it without reading the newly
        // published content.
        assertEquals(List.of("cache [open]"), repository.news(1, CacheStrategy.ASYNC_IF_NEEDED).await(1));
        assertEquals(List.of("cache [open]", "server [closed]"), repository.news(1, CacheStrategy.CACHE_THEN_ASYNC).await(2));
        assertEquals(List.of("server [closed]"), repository.news(1, CacheStrategy.ASYNC_ONLY).await(1));

        // With the server down, only a strategy that may fall back to the kept answer still
        // delivers data.
        cms.stop();
        assertEquals(List.of("cache [closed]"), repository.news(1, CacheStrategy.ASYNC_IF_NO_CACHE).await(1));
        assertEquals(List.of("error"), repository.news(1, CacheStrategy.NO_CACHE).await(1));
        // The server is restarted so the stop in tearDown has a running server.
        cms.start(0);
    }

    @Test
    public void missingContentIsAnError() {
        NewsRepository repository = new NewsRepository();

        assertEquals(List.of("error"), repository.news(2, CacheStrategy.ASYNC_IF_NEEDED).await(1));
        // Unpublished content gives an error, and the stub holds no received entry for that path.
        assertTrue(cms.received("/api/news/2").isEmpty());
    }
}
