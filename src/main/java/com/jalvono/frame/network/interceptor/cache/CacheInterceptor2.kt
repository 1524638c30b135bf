/*
 * Adjusts requests and responses for OkHttp's cache based on connectivity from NetworkHelper.
 * Offline, the request is forced to be answered from cache; in both cases the response's
 * Cache-Control is replaced. Connectivity is checked again after proceed, so the two checks can
 * differ.
 */
package com.jalvono.frame.network.interceptor.cache

import android.content.Context
import com.jalvono.frame.network.NetworkHelper
import java.io.IOException
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class CacheInterceptor2(var day: Int = 7, var context: Context) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request();
        if (!NetworkHelper.isNetworkAvailable(context)) {
            request = request.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build();
        }
        var response: Response = chain.proceed(request);
        if (!NetworkHelper.isNetworkAvailable(context)) {
            // Offline responses get a max-age of 3600 seconds, one hour.
            val maxAge = 60 * 60;
            response = response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=$maxAge")
                .build();
        } else {
            // With the default day of 7, max-stale is 604800 seconds.
            val maxStale = 60 * 60 * 24 * day;
            response = response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                .build();
        }
        return response;
    }
}
