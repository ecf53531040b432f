package fr.zenberel.modules.common.cache;

/**
 * How a request may use the last answer kept for it (see {@link ApiCache}).
 */
public final class CacheStrategy {

    /** The server only. */
    public static final int NO_CACHE = 0;
    /** The server only. */
    public static final int ASYNC_ONLY = 1;
    /** The kept answer while it is fresh, else the server (the kept answer if the server fails). */
    public static final int ASYNC_IF_NEEDED = 2;
    /** Any kept answer, else the server. */
    public static final int ASYNC_IF_NO_CACHE = 3;
    /** The kept answer at once if there is one, then the server's: the callback may be called twice. */
    public static final int CACHE_THEN_ASYNC = 4;

    private CacheStrategy() {
    }
}
