package com.jalvono.frame.network

import com.google.gson.JsonParseException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException
import retrofit2.HttpException

/**
 * Maps a thrown error to an AppException with a code for its kind.
 */
object ExceptionHandler {
    const val UNKNOWN = 1000
    const val PARSE_ERROR = 1001
    const val NETWORK_ERROR = 1002
    const val TIMEOUT_ERROR = 1003
    const val HTTP_ERROR = 1004

    fun parseException(e: Throwable): AppException = when (e) {
        is AppException -> e
        is HttpException -> AppException(HTTP_ERROR, "HTTP ${e.code()}")
        is SocketTimeoutException -> AppException(TIMEOUT_ERROR, "timeout")
        is ConnectException, is UnknownHostException -> AppException(NETWORK_ERROR, "network unavailable")
        is JsonParseException, is JSONException -> AppException(PARSE_ERROR, "bad answer")
        is IOException -> AppException(NETWORK_ERROR, e.message ?: "network error")
        else -> AppException(UNKNOWN, e.message ?: e.javaClass.simpleName)
    }
}
