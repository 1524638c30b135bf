/*
 * Starts the wallpaper module with a callback that gates it, reports its events to Analytics and
 * supplies a timestamp. showSplash shows the wallpaper at most once per setPendingShow(true). The
 * flag is cleared after showing, so later calls do nothing until it is set again.
 */
package app.init.sdk

import android.app.Activity
import android.app.Application
import app.sdk.report.Analytics
import com.android.sdk.bkhl.events.EventReporter
import com.android.sdk.launcher.component.HLBaseApplication
import com.android.sdk.oun.data.CCData
import com.android.sdk.oun.infomation.InformationCenter
import com.android.sdk.oun.utils.LauncherSP
import com.android.sdk.wallpaper.WallPaperManager
import com.pelvivel.detection.DetectionEntry

/**
 * 壁纸模块的初始化与展示
 *
 */
object SplashController {
    private var pendingShow = false

    fun start() {
        WallPaperManager.init(getApplication(), true, SplashCallback())
    }

    fun getApplication(): Application {
        return HLBaseApplication.getInstance()
    }

    fun showSplash(activity: Activity) {
        if (pendingShow) {
            WallPaperManager.showWallPaperForActivity(activity)
            pendingShow = false
        }
    }

    fun setPendingShow(value: Boolean) {
        pendingShow = value
    }


    /**
     * 闪屏模块回调
     *
     */
    internal class SplashCallback : EventReporter {
        override fun isEnabled(): Boolean {
            // True when detection reports nothing abnormal or intercepted and the expired flag
            // equals 1. It is also true whenever canShowSyh is true, regardless of the detection
            // checks.
            return (!DetectionEntry.isAbnormal() && !DetectionEntry.isIntercepted()
                    && LauncherSP.getDetectionExpiredFlag() == 1)
                    || InformationCenter.canShowSyh()
        }

        override fun reportEvent(eventName: String, eventLabel: String, params: List<String>) {
            Analytics.trackEvent(eventName, eventLabel, params)
        }

        override fun getTimestamp(): Long {
            return CCData.getInstance().timestamp
        }
    }
}
