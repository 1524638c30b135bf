/*
 * Puts RetryInterceptor with executionCount 0 in front of a stub that always answers 500. It
 * checks that the call ends in an IOException and that the last 500 answer's body was closed.
 */
package com.zm.common.repository.http

import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** KueHttp's retry step when the server keeps failing. */
@RunWith(RobolectricTestRunner::class)
class RetryInterceptorTest {
    @Test
    fun theLastFailedAnswerIsClosed() {
        var closed = false
        // ForwardingSource records close(), so the test can see whether the body was released; 4
        // is the byte length of "busy".
        val body = object : ForwardingSource(Buffer().writeUtf8("busy")) {
            override fun close() { closed = true; super.close() }
        }.buffer().asResponseBody(null, 4)
        // The stub after RetryInterceptor plays the server and hands back the same body object on
        // every attempt.
        val client = OkHttpClient.Builder()
            .addInterceptor(RetryInterceptor.Builder().executionCount(0).build(RuntimeEnvironment.getApplication()))
            .addInterceptor { Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(500).message("busy").body(body).build() }
            .build()
        // With the server always failing, execute() throws instead of returning the 500 answer.
        assertThrows(IOException::class.java) { client.newCall(Request.Builder().url("http://127.0.0.1/").build()).execute() }
        assertTrue(closed)
    }
}
