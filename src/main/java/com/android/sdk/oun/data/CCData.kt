package com.android.sdk.oun.data

/**
 * 云控数据：轮询间隔与云控下发时间戳
 */
class CCData private constructor() {
    /** 云控数据下发的时间戳，0 表示尚未下发 */
    var timestamp: Long = 0L

    private var pollInterval: Long = DEFAULT_POLL_INTERVAL

    fun getPollInterval(): Long = pollInterval

    companion object {
        private const val DEFAULT_POLL_INTERVAL = 30 * 60 * 1000L
        private val shared by lazy { CCData() }

        @JvmStatic
        fun getInstance(): CCData = shared
    }
}
