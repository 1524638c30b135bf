/*
 * Sets the converters for every Retrofit built here and hands out services through one lazily
 * built instance; getInstance and getClient both return that same object.
 */
package com.jalvono.frame.network

import com.jalvono.frame.network.converter.ResponseBodyConverterFactory
import com.jalvono.frame.network.converter.StringConverterFactory
import retrofit2.Retrofit

/**
 * The shared service factory of the device and report calls: String and JSONObject bodies.
 */
class NetworkApi private constructor() : BaseHttpConfig() {

    /**
     * Retrofit asks factories in the order added, and the string factory declines JSONObject
     * answers, so those reach the second factory.
     */
    override fun configRetrofit(builder: Retrofit.Builder): Retrofit.Builder {
        builder.addConverterFactory(StringConverterFactory())
        builder.addConverterFactory(ResponseBodyConverterFactory())
        return builder
    }

    fun <T> createApi(service: Class<T>, baseUrl: String): T = createService(service, baseUrl)

    companion object {
        private val shared: NetworkApi by lazy { NetworkApi() }

        fun getInstance(): NetworkApi = shared

        fun getClient(): NetworkApi = shared
    }
}
