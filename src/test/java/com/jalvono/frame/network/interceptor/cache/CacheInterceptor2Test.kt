package com.jalvono.frame.network.interceptor.cache

import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CacheInterceptor2Test {
    @Test
    fun theAnswerCarriesTheCachePolicy() {
        // The stub comes after CacheInterceptor2, so it plays the network and CacheInterceptor2
        // rewrites its answer on the way back.
        val client = OkHttpClient.Builder()
            .addInterceptor(CacheInterceptor2(7, RuntimeEnvironment.getApplication()))
            .addInterceptor { Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK").header("Pragma", "no-cache").body("".toResponseBody()).build() }
            .build()
        val answer = client.newCall(Request.Builder().url("http://127.0.0.1/").build()).execute()
        assertNull(answer.header("Pragma"))
        // 604800 seconds is 7 days, the first constructor argument times 86400.
        assertEquals("public, only-if-cached, max-stale=604800", answer.header("Cache-Control"))
    }
}
