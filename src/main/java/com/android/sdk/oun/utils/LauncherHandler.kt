/*
 * Shares one lazily built main-looper Handler and makes a new HandlerThread handler per
 * createHandler call, with callbacks returning false.
 */
package com.android.sdk.oun.utils

import android.os.Handler
import android.os.Looper
import com.cp.sdk.common.utils.HandlerThread

object LauncherHandler {
    val uiHandler by lazy {
        Handler(Looper.getMainLooper()) { _ ->
            false
        }
    }

    fun createHandler(): Handler =
        HandlerThread.newHandler { _ ->
            false
        }
}
