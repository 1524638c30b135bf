/*
 * Sets up Bugly crash reporting and its upgrade module when BehaviorLog enables Bugly. doInit
 * builds a BuglyStrategy from process and device info. It then picks the debug or release app id
 * by whether SdkFacade logging is on.
 */
package app.init.sdk

import android.os.Process
import app.init.PlatformModule
import app.sdk.report.BehaviorLog
import app.core.bridge.SdkFacade
import com.android.sdk.lib.common.BaseActivity
import com.android.sdk.launcher.component.HLBaseApplication
import com.android.sdk.oun.infomation.InformationCenter
import com.tencent.bugly.Bugly
import com.tencent.bugly.BuglyStrategy
import com.tencent.bugly.beta.Beta
import app.sdk.core.common.util.ConfigHelper
import app.diagnostics.ProcessNameProvider

/**
 * Bugly上报初始化
 *
 */
object BuglyInitializer : PlatformModule() {
    override fun getPlatformId(): Int {
        return 101
    }

    override fun isAllowInit(): Boolean {
        return BehaviorLog.isBuglyEnabled()
    }

    override fun doInit() {
        // Automatic upgrade checks are off, and BaseActivity is registered as a page where upgrade
        // UI may appear.
        Beta.autoCheckUpgrade = false
        Beta.canShowUpgradeActs.add(BaseActivity::class.java)
        val strategy = BuglyStrategy()
        val processAllowed: Boolean
        // Only a process whose name equals the package name uploads reports. For example, a
        // "pkg:push" process gets false. If the process name cannot be found, the process is
        // allowed. If the application is null, a known name never matches, so the result is false.
        with(ProcessNameProvider.getProcessNameByPid(Process.myPid())) {
            processAllowed = if (this != null) {
                this == HLBaseApplication.getApplication()?.packageName
            } else {
                true
            }
        }
        strategy.isUploadProcess = processAllowed

        // The OAID, not a channel code, is passed as the app channel.
        strategy.setAppChannel(InformationCenter.getOaid())
        strategy.appVersion = InformationCenter.getAppVerName()

        // Debug builds also mark the device as a development device. Release builds instead set a
        // user id of channel code, underscore, user id; with channel "c1" and no user id this
        // gives "c1_".
        if (SdkFacade.isLogEnabled()) {
            Bugly.init(
                HLBaseApplication.getApplication(),
                ConfigHelper.getValue("BUGLY_DEBUG_APPID"),
                SdkFacade.isLogEnabled(),
                strategy
            )
            Bugly.setIsDevelopmentDevice(HLBaseApplication.getApplication(), true)
        } else {
            Bugly.init(
                HLBaseApplication.getApplication(),
                ConfigHelper.getValue("BUGLY_RELEASE_APPID"),
                SdkFacade.isLogEnabled(),
                strategy
            )
            Bugly.setUserId(
                HLBaseApplication.getApplication(),
                InformationCenter.getChannelCode() + "_" + (InformationCenter.getUserId() ?: "")
            )
        }
    }
}
