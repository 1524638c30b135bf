/*
 * Shows ads through AdManager and runs the caller's callback at a point that depends on the kind
 * of ad: chapingAd calls it when the ad closes, videoAd when the reward fires. Both return early
 * while AdManager.hasBlackConfig() is true, and then the callback is never called.
 */
package utils

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gl.lib_ad.AdManager
import com.zm.common.router.KueRouter
import com.zm.common.utils.ToastUtils
import kotlin.math.abs

object NormalAdDialogUtils {
    fun chapingAd(fragment: Fragment?, view: ViewGroup, videoAdName: String, rawCallback: () -> Unit = {}) {
        if (AdManager.hasBlackConfig()) { // 黑广告
            return
        }

        if (!AdManager.hasValidScripts(videoAdName)) { // 不显示广告
            return
        }

        // 点击过快时不显示广告
        if (abs(System.currentTimeMillis() - KueRouter.mLastClickTime) >= 500) {
            // fragment must be non-null here, or !! throws a NullPointerException.
            AdManager.showAd(fragment!!, videoAdName, view, AdCloseListener(rawCallback))
        }
    }

    fun videoAd(fragment: Fragment?, view: ViewGroup, videoAdName: String, rawCallback: () -> Unit = {}) {
        if (AdManager.hasBlackConfig()) { // 黑广告
            return
        }

        ToastUtils.toast("正在加载视频")
        // Unlike chapingAd, there is no script or click-timing check before showing.
        AdManager.showAd(fragment!!, videoAdName, view, RewardListener(rawCallback))
    }

    /**
     * The callback runs only after the superclass has handled the close.
     */
    private class AdCloseListener(val rawCallback: () -> Unit) : AdManager.AdListener() {
        override fun onAdClose() {
            super.onAdClose()
            rawCallback()
        }
    }

    private class RewardListener(val rawCallback: () -> Unit) : AdManager.AdListener() {
        override fun onReward() {
            super.onReward()
            rawCallback()
        }
    }
}
