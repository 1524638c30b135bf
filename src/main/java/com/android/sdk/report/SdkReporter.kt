package com.android.sdk.report

import android.app.Application
import app.report.core.ReportManager

/**
 * Sets the report SDK up: the report URL (config.host), the app's extra fields and the black list.
 * Until initialize has run the SDK is in privacy mode and sends nothing.
 */
object SdkReporter {
    @Volatile
    internal var info: ReportInfo? = null
    @Volatile
    internal var config: ReportConfig? = null
    @Volatile
    internal var blackList: Set<String> = emptySet()

    @JvmStatic
    fun initialize(app: Application, config: ReportConfig, info: ReportInfo) {
        configs.Backend.initDevice(app)
        ReportManager.context = app.applicationContext
        ReportManager.sdkInfo.name = config.host ?: ""
        ReportManager.sdkInfo.appId = config.projectId ?: ""
        this.config = config
        this.info = info
    }

    @JvmStatic
    fun send(list: ReportBlackList) {
        blackList = HashSet(list.names)
    }
}
