/*
 * Tracks app foreground state in a shared companion flag, set true on ON_START and false on
 * ON_STOP of the observed lifecycle.
 */
package com.android.sdk.bkhl.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.report.core.LogUtil

/**
 * 生命周期检测
 */
class ForegroundLifecycle : LifecycleObserver {

    companion object {
        /**
         * Null until the first start or stop event arrives, and shared by all instances.
         */
        var isForeground: Boolean? = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackground() {
        isForeground = false
        LogUtil.log("ForegroundLifecycle  onAppBackground  foreground:$isForeground")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForeground() {
        isForeground = true
        LogUtil.log("ForegroundLifecycle  onAppForeground  foreground:$isForeground")
    }


    fun isBackground(): Boolean {
        // The unknown null state counts as background.
        return isForeground?.let { !it } ?: true
    }

}
