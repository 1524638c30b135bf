package com.jalvono.frame.network

import com.jalvono.frame.network.interceptor.HeaderInterceptor
import com.jalvono.frame.network.interceptor.RetryInterceptor2
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * How a Retrofit service is built: subclasses add converters and timeouts; every client sends the
 * shared headers (HeaderInterceptor) and retries a failed connection once.
 */
abstract class BaseHttpConfig {

    open fun configRetrofit(builder: Retrofit.Builder): Retrofit.Builder = builder

    open fun configOkHttpClient(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder

    private val client: OkHttpClient by lazy {
        configOkHttpClient(
            OkHttpClient.Builder()
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(RetryInterceptor2(1, arrayOf(1000L)))
        ).build()
    }

    /** Retrofit needs a base URL that ends with "/". */
    fun <T> createService(service: Class<T>, baseUrl: String): T {
        val url = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        return configRetrofit(Retrofit.Builder().baseUrl(url).client(client)).build().create(service)
    }
}
