/*
 * Adds a fixed set of client, device and authentication headers to each request passing through
 * the OkHttp chain, then forwards the rewritten request to the next interceptor. Values come from
 * TokenStore, SystemInfo, DeviceInfo and UserAgentHelper each time a request is intercepted, so a
 * newly stored token applies to the next call. Headers set here replace same-named headers a
 * caller set earlier.
 */
package com.jalvono.frame.network.interceptor

import android.os.Build
import com.jalvono.frame.network.utils.UserAgentHelper
import java.io.IOException
import java.net.URLEncoder
import selviria.device.DeviceInfo
import selviria.device.SystemInfo
import selviria.device.TokenStore
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain?.request()
        val requestBuilder = originalRequest?.newBuilder()
        if (chain != null && requestBuilder != null) {
            // The token is read once per request; an empty token means no Authorization header is
            // sent.
            val token = TokenStore.getToken()
            requestBuilder.header("Content-Type", "application/json")
            requestBuilder.header("User-Agent-Platform", UserAgentHelper.getUserAgent())
            requestBuilder.header("lib_net_work_version", "3.0.1")
            requestBuilder.header("platform", "android")
            requestBuilder.header("ver", SystemInfo.getVersionName())
            requestBuilder.header("qid", DeviceInfo.getChannelQid())
            // Milliseconds since the epoch, taken fresh for each request.
            requestBuilder.header("ClientUpdateTime", System.currentTimeMillis().toString())
            requestBuilder.header("udi", DeviceInfo.getUniqueDeviceId())
            requestBuilder.header("app-id", DeviceInfo.getAppId())
            // Encoding keeps brand and model within valid header characters, e.g. a model "Pixel
            // 7" is sent as "Pixel+7".
            requestBuilder.header("device-brand", URLEncoder.encode(SystemInfo.getBrand(), "UTF-8"))
            requestBuilder.header("device-model", URLEncoder.encode(SystemInfo.getModel(), "UTF-8"))

            // Removing before adding leaves exactly one User-Agent value.
            requestBuilder.removeHeader("User-Agent").addHeader("User-Agent", UserAgentHelper.getUserAgent())
            requestBuilder.removeHeader("Connection");

            // On API levels above 13 the server is asked to close the connection after the
            // response; otherwise a header named http.keepAlive with value false is sent instead.
            if (Build.VERSION.SDK_INT > 13) {
                requestBuilder.addHeader("Connection", "close");
            } else {
                requestBuilder.addHeader("http.keepAlive", "false");
            }
            //token值自行存储
            if (token.isNotEmpty()) {
                requestBuilder.header("Authorization", token)
            }

            val request = requestBuilder.build()
            val response: Response? = chain.proceed(request.newBuilder().build())
            if (response != null) {
                return response
            }
        }
        // Fallback when no chain or request is available
        return Response.Builder().build()
    }
}
