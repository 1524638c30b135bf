/*
 * Logs each call's URL with either its HTTP status or its failure message, and does nothing more
 * with the result.
 */
package com.jalvono.frame.network.callback

import com.jalvono.frame.utils.Logger
import retrofit2.Call
import retrofit2.Response

/**
 * For fire-and-forget posts: logs the outcome and nothing else.
 */
class DefaultCallback<T> : BaseCallback<T>() {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        // Every status is logged here, error codes included.
        Logger.d("DefaultCallback", "${call.request().url} -> ${response.code()}")
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        Logger.e("DefaultCallback", "${call.request().url} failed: ${t.message}")
    }
}
