package com.zm.module.clean.viewmodel

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel

/**
 * Runs the counter of the speed-up page: it counts up to the cleaned value over the given time.
 * The default value is a tenth of the memory in use, in MB.
 */
class PhoneAddSpeedViewModel(application: Application) : AndroidViewModel(application) {

    private val handler = Handler(Looper.getMainLooper())

    private val defaultValue: Int by lazy {
        val am = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        ((info.totalMem - info.availMem) / (1024 * 1024) / 10).toInt().coerceAtLeast(1)
    }

    /** MB released when the caller gives no value: a tenth of the memory in use, at least 1. */
    fun defaultCleanValue(): Int = defaultValue

    /**
     * Counts from 0 up to [cleanValue] in steps of 50 ms over [duration] ms, giving each value to
     * [onStep], then calls [onEnd] once.
     */
    fun runAddSpeed(cleanValue: Int, duration: Long, onStep: (Int) -> Unit, onEnd: () -> Unit) {
        release()
        val steps = (duration / STEP_MS).coerceAtLeast(1L).toInt()
        for (i in 0..steps) {
            handler.postDelayed({
                onStep((cleanValue.toLong() * i / steps).toInt())
                if (i == steps) onEnd()
            }, i * STEP_MS)
        }
    }

    /** Stops a running count; its callbacks are not called any more. */
    fun release() {
        handler.removeCallbacksAndMessages(null)
    }

    override fun onCleared() {
        release()
    }

    private companion object {
        const val STEP_MS = 50L
    }
}
