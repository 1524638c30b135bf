/*
 * Checks that RequestCallback turns an HTTP 500 answer into onFailure with that status code on the
 * request's ResultCallback, and does not call onSuccess.
 */
package app.network

import app.report.core.ReportManager
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

/** The report SDK's answer handling (ReportSender posts with a RequestCallback). */
@RunWith(RobolectricTestRunner::class)
class RequestCallbackTest {
    @Test
    fun aServerErrorIsAFailure() {
        ReportManager.sdkInfo.name = "http://127.0.0.1/"
        var result = ""
        val request = ApiRequest("", object : ResultCallback {
            override fun onSuccess() { result = "sent" }
            override fun onFailure(code: Int) { result = "failed $code" }
        })
        // onResponse gets a locally built error answer, so nothing goes over the network; the call
        // object only pairs the answer with a request.
        RequestCallback(request).onResponse(ApiRequest.apiService.postData("{}"), Response.error(500, "busy".toResponseBody()))
        assertEquals("failed 500", result)
    }
}
