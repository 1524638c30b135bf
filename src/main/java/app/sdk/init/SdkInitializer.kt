/*
 * Registers the Facebook SDK as platform module 106. isAllowInit defers to BehaviorLog's
 * launch-init flag, and doInit turns on automatic app-event logging and advertiser ID collection,
 * with debug output on test devices.
 */
package app.sdk.init

import app.init.PlatformModule
import app.sdk.report.BehaviorLog
import com.android.sdk.oun.infomation.InformationCenter
import com.facebook.FacebookSdk

/**
 * SDK 初始化器
 *
 */
object SdkInitializer : PlatformModule() {

    override fun getPlatformId(): Int {
        return 106
    }

    override fun isAllowInit(): Boolean {
        return BehaviorLog.instance.isLaunchInit()
    }

    override fun doInit() {
        //facebook
        FacebookSdk.setIsDebugEnabled(InformationCenter.instance.isTestDevice())
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        FacebookSdk.setAdvertiserIDCollectionEnabled(true)
    }
}
