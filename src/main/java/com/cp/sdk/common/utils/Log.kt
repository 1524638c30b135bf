package com.cp.sdk.common.utils

/**
 * SDK 日志：show 写一条 debug 日志
 */
object Log {
    private const val TAG = "CpSdk"

    @JvmStatic
    fun show(msg: String?) {
        android.util.Log.d(TAG, msg ?: "null")
    }
}
