package com.cp.sdk.common.utils

import android.os.Handler

/**
 * 后台线程：所有 newHandler 得到的 Handler 共用一条已启动的工作线程
 */
object HandlerThread {
    private val worker by lazy {
        android.os.HandlerThread("cp-sdk-worker").apply { start() }
    }

    fun newHandler(callback: Handler.Callback): Handler = Handler(worker.looper, callback)
}
