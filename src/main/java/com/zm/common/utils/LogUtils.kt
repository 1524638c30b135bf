/*
 * Thin wrappers over android.util.Log that write the literal text "null" for a null message, under
 * a caller-chosen tag through Tagged or under the fixed DEFAULT_TAG.
 */
package com.zm.common.utils

import android.util.Log

/** The app's log: LogUtils.tag("x").d(...) / .i / .e, LogUtils.debug(tag, msg), LogUtils.e(msg). */
object LogUtils {
    private const val DEFAULT_TAG = "LogUtils"

    class Tagged(private val tag: String) {
        fun d(msg: String?) {
            Log.d(tag, msg ?: "null")
        }

        fun i(msg: String?) {
            Log.i(tag, msg ?: "null")
        }

        fun e(msg: String?) {
            Log.e(tag, msg ?: "null")
        }
    }

    /**
     * Makes a new Tagged on every call; it holds only the tag.
     */
    fun tag(tag: String): Tagged = Tagged(tag)

    fun debug(tag: String, msg: String?) {
        Log.d(tag, msg ?: "null")
    }

    fun e(msg: String?) {
        Log.e(DEFAULT_TAG, msg ?: "null")
    }
}
