/*
 * Starts the Getui push SDK with the application context when BehaviorLog enables push; the gating
 * and error handling come from PlatformModule.
 */
package app.init.sdk

import app.init.PlatformModule
import app.sdk.report.BehaviorLog
import com.igexin.sdk.PushManager

/**
 * 个推SDK
 *
 */
object PushInitializer : PlatformModule() {
    override fun getPlatformId(): Int {
        return 104
    }

    override fun isAllowInit(): Boolean {
        return BehaviorLog.isPushEnabled()
    }

    override fun doInit() {
        PushManager.getInstance().initialize(getApplication())
    }
}
