/*
 * Pre-initialises and then initialises Umeng analytics with the configured app key, passing the
 * OAID as the channel, when BehaviorLog enables Umeng. ThirdPartyInitializer's preInit and init
 * hooks call these two steps in turn.
 */
package app.init.sdk

import app.init.PlatformModule
import app.sdk.report.BehaviorLog
import app.core.bridge.SdkFacade
import com.android.sdk.launcher.component.HLBaseApplication
import com.android.sdk.oun.infomation.InformationCenter
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import app.sdk.core.common.util.ConfigHelper

/**
 * 友盟统计初始化
 *
 */
object UmengInitializer : PlatformModule() {
    override fun getPlatformId(): Int {
        return 102
    }

    override fun onPreInit() {
        UMConfigure.preInit(
            HLBaseApplication.getApplication(),
            ConfigHelper.getValue("UMENG_APP_KEY"),
            InformationCenter.getOaid()
        )
    }

    override fun isAllowInit(): Boolean {
        return BehaviorLog.isUmengEnabled()
    }

    override fun doInit() {
        // The fourth argument is the device type and the fifth, null here, is the push secret.
        UMConfigure.init(
            HLBaseApplication.getApplication(),
            ConfigHelper.getValue("UMENG_APP_KEY"),
            InformationCenter.getOaid(),
            1,
            null
        )

        UMConfigure.setLogEnabled(SdkFacade.isLogEnabled())

        // Manual page collection is set only in the main process; other processes keep Umeng's
        // default mode.
        InformationCenter.apply {
            if (isRunInMainProcess()) {
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL)
            }
        }
    }
}
