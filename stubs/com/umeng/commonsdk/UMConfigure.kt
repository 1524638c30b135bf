// Stand-in for Umeng common SDK (com.umeng.umsdk:common), which no registry here serves.
// It keeps the app key, channel and switches it is given; nothing is sent anywhere.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    @JvmStatic
    var appKey: String? = null
        private set
    @JvmStatic
    var channel: String? = null
        private set
    @JvmStatic
    var isPreInited = false
        private set
    @JvmStatic
    var isInited = false
        private set
    @JvmStatic
    var logOn = false
        private set

    @JvmStatic
    fun preInit(context: Context?, appKey: String?, channel: String?) {
        this.appKey = appKey
        this.channel = channel
        isPreInited = true
    }

    @JvmStatic
    fun init(context: Context?, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        this.appKey = appKey
        this.channel = channel
        isInited = true
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        logOn = enabled
    }
}
