package okhttp3;

import android.content.Context;

import java.io.File;

/**
 * The HTTP cache of the app's client (10 MB under the cache dir), and the lookup of a cached
 * answer for a request when the network fails. In package okhttp3 to reach Cache's lookup.
 */
public final class CacheManager {
    private static CacheManager instance;
    private final Cache cache;

    private CacheManager(Context context) {
        cache = new Cache(new File(context.getCacheDir(), "http_cache"), 10L * 1024 * 1024);
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public Cache cache() {
        return cache;
    }

    /** The cached answer of the request, or null when there is none. */
    public Response getCache(Request request) {
        try {
            return cache.get$okhttp(request);
        } catch (Exception e) {
            return null;
        }
    }
}
