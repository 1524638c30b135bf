/*
 * Shows an opening splash ad, then moves on: to the main screen, or back to the previous screen on
 * a hot-start return, where any pending intent is forwarded. When first visible, it checks review
 * state, the ad switch, the blacklist and the "in_all_kaiping" script, and skips the ad if any
 * check fails. Otherwise it arms a 6-second fallback jump on mHandler, schedules a preload after 4
 * seconds and requests the ad. The request callback cancels the fallback and posts the result to
 * adLiveData. Its observer then either jumps at once or renders the ad and re-arms the jump for
 * the remaining time.
 */
package com.ly.fivefullwifi.component

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManagerHelper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gl.lib_ad.AdConfigs
import com.gl.lib_ad.AdManager
import com.gl.lib_ad.AdViewManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.analytics.MobclickAgent
import com.zm.common.BaseFragment
import com.zm.common.livedata.HotStartLiveData
import com.zm.common.utils.LogUtils
import app.HotStartBridge
import com.ly.fivefullwifi.R
import configs.APP_MAIN
import configs.Constants
import kotlinx.android.synthetic.main.fragment_splash_ad.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.JvmField

/**
 * 开屏广告
 */
@Route(path = "/app/splashAd")
class SplashAdFragment : BaseFragment() {

    /**
     * Injected by the router. When true, jumpToNext pops the splash and replays a stored intent
     * instead of replacing it with the main screen.
     */
    @Autowired
    @JvmField
    var isHotstartBack: Boolean = false

    /**
     * Delivered through the AdViewCallback and used to pause, resume and destroy the ad view along
     * with the fragment's lifecycle.
     */
    private var mAdViewManager: AdViewManager? = null

    /**
     * Holds the fallback jump. Each removeCallbacksAndMessages(null) call here cancels it together
     * with every other pending message.
     */
    private val mHandler = Handler()

    /**
     * Carries the request result from the ad callback to adObserver. postValue delivers it on the
     * main thread.
     */
    private val adLiveData = MutableLiveData<AdViewManager>()

    /**
     * Kept so the timeout task can detach it, because observers added with observeForever are not
     * removed by the lifecycle.
     */
    private var adObserver: Observer<AdViewManager>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_splash_ad, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mAdViewManager?.adView != null) {
            mAdViewManager!!.adView!!.destroy()
        }
        // Cancels the pending jump so it cannot run after the view and container_splash_ad are
        // gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        LogUtils.tag("startTrack").i("SplashAdFragment onFragmentFirstVisible")
        // In review state ads are skipped entirely and the main screen replaces the splash, even
        // on a hot start.
        if (Constants.DYNC_REVIEW_STATE) {
            router.replace(APP_MAIN)
        } else {
            if (!AdConfigs.isShowAd()) {
                jumpToNext()
                return
            }

            if (AdManager.hasBlackConfig()) {
                LogUtils.tag("SplashAdToMain").i("黑名单")
                jumpToNext()
                return
            }

            if (!AdManager.hasValidScripts("in_all_kaiping")) {
                jumpToNext()
                return
            }

            // Fallback: if nothing cancels this first, the fragment leaves after 6 seconds however
            // far the request has got.
            delayJump(6000L)

            // This GlobalScope coroutine is not tied to the fragment, so the preload runs 4
            // seconds later even if the splash has already left.
            GlobalScope.launch {
                delay(4000L)
                LogUtils.tag("adlog").i("4s后开启预加载")
                AdManager.preLoadAd()
            }

            loadSplash()
        }
    }

    private fun delayJump(time: Long) {
        LogUtils.tag("adlog").i("delay jump , $time")
        // Runs before jumpToNext. It detaches the observer so a late ad result cannot start a
        // second jump, then hides the ad container.
        mHandler.postDelayed(JumpToNextTask {
            LogUtils.tag("adlog").i("请求加载时长超过6s , 进入开屏")
            if (adObserver != null) {
                LogUtils.tag("adlog").i("删除广告状态监听")
                adLiveData.removeObserver(adObserver!!)
            }
            if (container_splash_ad != null) {
                container_splash_ad.visibility = View.GONE
            }
        }, time)
    }

    /**
     * Runs the optional extra task first, then always jumps on.
     */
    inner class JumpToNextTask(private val task: () -> Unit = {}) : Runnable {
        override fun run() {
            task()
            jumpToNext()
        }
    }

    private fun jumpToNext() {
        LogUtils.tag("HotStartTag")
                .d("SplashAdFragment jumpNext isHotstartBack :$isHotstartBack isSaveState=${if (activity != null) FragmentManagerHelper.getStateSaved(activity!!.supportFragmentManager) else false}")
        // On a hot start the splash is popped and the activity's stored intent is replayed. On a
        // cold start the code preloads ads and replaces the splash with the main screen.
        if (isHotstartBack) {
            router.back()
            postIntentTask()
        } else {
            AdManager.preLoadAd()
            router.replace(APP_MAIN)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back and home are consumed, so these keys cannot leave the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun loadSplash() {
        val startTime = SystemClock.elapsedRealtime()
        AdManager.requestSplashAd("in_all_kaiping", object : AdManager.RequestAdCallback() {
            override fun onRequestAd(adViewManager: AdViewManager?) {
                super.onRequestAd(adViewManager)
                LogUtils.tag("adlog").i("广告加载成功 ， 删除延迟消息")
                // Clears the 6-second fallback. The observer re-arms a jump once the ad has been
                // handed to loadAdInfo.
                mHandler.removeCallbacksAndMessages(null)
                val duration = SystemClock.elapsedRealtime() - startTime
                LogUtils.tag("adlog").i("广告加载成功 ， 耗时 ： $duration")
                LogUtils.tag("adlog").i("剩余进入开屏时间 ： ${6000 - duration}")
                adLiveData.postValue(adViewManager)
            }
        })

        adObserver = object : Observer<AdViewManager> {
            override fun onChanged(adViewManager: AdViewManager?) {
                // A null manager, a missing adInfo or an unsuccessful adInfo all count as failure,
                // and the fragment jumps right away.
                if (adViewManager == null || adViewManager.adInfo == null || !adViewManager.adInfo!!.success) {
                    jumpToNext()
                } else {
                    adLiveData.removeObservers(this@SplashAdFragment)
                    val splashAdContainer = container_splash_ad
                    if (splashAdContainer != null) {
                        AdManager.wrapSplash(splashAdContainer, childFragmentManager)
                    }
                    // onAdClose may fire more than once. This flag makes it call jumpToNext only
                    // the first time.
                    var isClose = false
                    AdManager.loadAdInfo(adViewManager.adInfo!!, container_splash_ad, object : AdManager.AdListener() {
                        override fun onAdClose() {
                            super.onAdClose()
                            LogUtils.tag("adlog").d("广告关闭了")
                            if (!isClose) {
                                jumpToNext()
                                isClose = true
                            }
                        }

                        override fun onAdShow() {
                            super.onAdShow()
                            LogUtils.tag("adlog").i("广告展示了")
                            // Cancels whatever jump is pending when the ad appears, so leaving
                            // then depends on onAdClose.
                            mHandler.removeCallbacksAndMessages(null)
                        }
                    }, object : AdManager.AdViewCallback() {
                        override fun getAdViewManager(adViewManager: AdViewManager?) {
                            super.getAdViewManager(adViewManager)
                            mAdViewManager = adViewManager
                        }
                    })
                    AdManager.preLoadAd()
                    val duration = SystemClock.elapsedRealtime() - startTime
                    LogUtils.tag("adlog").i("广告加载成功 2， 耗时 ： $duration")
                    // Whatever is left of the 6-second budget is raised to at least 3 seconds. For
                    // example, if the ad is ready at 2000 ms the delay is 4000 ms; if it is ready
                    // at 4500 ms, 1500 ms is raised to 3000 ms.
                    var delay = 6000 - duration
                    LogUtils.tag("adlog").i("剩余进入开屏时间 2： $delay")
                    // Keep the splash on screen for at least 3s
                    if (delay < 3000)
                        delay = 3000L
                    delayJump(delay)
                }
            }
        }

        adObserver?.let {
            adLiveData.observeForever(it)
        }
    }

    override fun onPause() {
        super.onPause()
        if (mAdViewManager?.adView != null) {
            mAdViewManager!!.adView!!.pause()
        }
        // Reports the page end to analytics, paired with the onPageStart call in onResume.
        MobclickAgent.onPageEnd(this.javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        if (mAdViewManager?.adView != null) {
            mAdViewManager!!.adView!!.resume()
        }
        MobclickAgent.onPageStart(this.javaClass.simpleName)
    }

    private fun postIntentTask() {
        // Only an activity implementing HotStartBridge receives the hot-start signal and has its
        // stored intent replayed.
        if (activity != null && activity is HotStartBridge) {
            HotStartLiveData.postValue(true)

            val intent = (activity as HotStartBridge).consumeIntentTask()

            LogUtils.tag("startTrack").i("SplashAdFragment postIntentTask intent=${intent == null}")
            if (intent != null) {
                // The stored intent is re-sent on the "PUSHGO" event channel for whoever observes
                // it.
                LiveEventBus.get<Intent>("PUSHGO").post(intent)
            }
        }
    }
}
