/*
 * Static front end the app calls for ads: it loads, preloads, requests and shows ads through
 * AdPoolFactory, AdViewFactory and AdConfigManager, and hands results back through the nested
 * abstract callbacks, wrapped in AdViewManager. Every entry point except requestSplashAd first
 * passes a gate of AdConfigs.isShowAd() and FKUtils.isShowAd() (showAdInViewGroup reaches it
 * through showAd) and returns a neutral value when either is false. Request methods deliver
 * results later, through observers bound to a LifecycleOwner.
 */
package com.gl.lib_ad

import ad.AdPoolFactory
import ad.events.AdEventBinder
import ad.repository.AdConfigManager
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import base.data.AdStatusWatcher
import base.repository.AdInfo
import com.zm.common.utils.FKUtils
import com.zm.common.utils.LogUtils
import selviria.ad.AdViewFactory
import selviria.ad.view.ks.KsSplashHelper

/**
 * @description 广告调用工具类
 */
object AdManager {

    /**
     * 加载信息流广告
     *  container 容器
     *  outerAdCallback 广告回调
     *  adViewCallback 广告源
     */
    fun loadAdInfo(workInfo: AdInfo, container: ViewGroup, outerAdCallback: AdListener?, adViewCallback: AdViewCallback?) {
        // Builds an ad view from the pool inside container, binds its events to outerAdCallback,
        // then passes the view to adViewCallback. Any Throwable is only printed, so on failure the
        // caller gets no callback at all.
        LogUtils.e("尝试加载信息流广告")
        try {
            if (!AdConfigs.isShowAd() || !FKUtils.isShowAd()) {
                LogUtils.e("is review ui，not allow to show ad, adName:")
                return
            }

            val adView = AdPoolFactory.loadAd(workInfo, container)
            // The anonymous AdEventBinder is not stored anywhere; it is built with the view, index
            // 0, the SSP name and the outer listener.
            object : AdEventBinder(adView, 0, workInfo.sspName, outerAdCallback) {
            }
            val wrap = AdViewManager()
            wrap.adView = adView
            // Only adView is set on this wrapper; adInfo stays null.
            adViewCallback?.getAdViewManager(wrap)

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 预加载广告
     */
    fun preLoadAd() {
        if (!AdConfigs.isShowAd() || !FKUtils.isShowAd()) return
        AdViewFactory.preLoad()
    }

    /**
     * 预加载广告配置
     * sspName 广告位
     */
    fun preLoadSspConfig(sspName: String) {
        if (!AdConfigs.isShowAd() || !FKUtils.isShowAd()) return
        //预加载广告配置对象
        AdConfigManager.preLoadSSPConfig(sspName)
    }

    /**
     * 获取额外的int值，key：扩展字段的key
     */
    fun getExtendInt(sspName: String, key: String): Int {
        // Returns -1 when the gate is closed or the extend value is null or empty; a value of "12"
        // returns 12. Non-numeric text makes toInt throw NumberFormatException, which is not
        // caught here.
        if (!AdConfigs.isShowAd() || !FKUtils.isShowAd()) return -1
        val extendString = AdConfigManager.getExtendString(sspName, key)
        if (extendString != null && extendString.isNotEmpty()) {
            return extendString.toInt()
        }
        return -1
    }

    /**
     * 请求广告，由客户端监听「广告源」状态
     */
    fun requestAd(owner: LifecycleOwner, adName: String, onRequestAdCallback: RequestAdCallback?) {
        LogUtils.e("尝试请求信息流广告：" + adName)
        try {
            if (!AdConfigs.isShowAd() || !FKUtils.isShowAd()) {
                LogUtils.e("is review ui，not allow to show ad, adName:" + adName)
                return
            }

            // Checking for valid scripts first means no request is made and nothing is observed
            // for a slot without a usable strategy.
            if (!AdConfigManager.hasValidScripts(adName)) {
                LogUtils.e("invaild ssp strategy :" + adName)
                return
            }

            val info = AdViewFactory.requestAd(adName)
            // If requestAd returns null, neither onRequestAd nor onFailAd is called. Otherwise
            // every emitted value is routed: a non-null successful AdInfo becomes a wrapper
            // holding only adInfo, and anything else goes to onFailAd.
            info?.let { data ->
                data.observe(owner, object : Observer<AdInfo?> {

                    override fun onChanged(adInfo: AdInfo?) {
                        if (adInfo != null && adInfo.success) {
                            val wrap = AdViewManager()
                            wrap.adInfo = adInfo
                            onRequestAdCallback?.onRequestAd(wrap)
                        } else {
                            onRequestAdCallback?.onFailAd()
                        }
                    }
                })
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 判断是否有黑名单配置
     */
    fun hasBlackConfig(): Boolean {
        // The closed-gate default here is true, while hasAdConfig and hasValidScripts default to
        // false, so a closed gate reads as "blacklisted".
        if (!AdConfigs.isShowAd() || !FKUtils.isShowAd()) return true
        return AdConfigManager.hasBlackConfig()
    }

    /**
     * 判断是否有广告配置
     */
    fun hasAdConfig(sspName: String): Boolean {
        if (!AdConfigs.isShowAd() || !FKUtils.isShowAd()) return false
        return AdConfigManager.hasConfig(sspName)
    }

    /**
     * 判断是否有有效广告源
     *
     * 没有广告源时，应避免进行广告请求操作
     */
    fun hasValidScripts(sspName: String): Boolean {
        if (!AdConfigs.isShowAd() || !FKUtils.isShowAd()) return false
        return AdConfigManager.hasValidScripts(sspName)
    }

    /**
     * 更新广告信息
     */
    fun updateAdInfo(map: Map<String, String>) {
        if (!AdConfigs.isShowAd() || !FKUtils.isShowAd()) return
        AdViewFactory.updateInfo(map)
    }

    fun wrapSplash(viewGroup: ViewGroup, any: Any) {
        if (!AdConfigs.isShowAd() || !FKUtils.isShowAd()) return
        KsSplashHelper.wrapper(viewGroup, any)
    }

    /**
     * Has no gate and no try/catch. Every status change, including a null AdInfo, is forwarded to
     * onRequestAd, and onFailAd is never used, so callers must check adInfo themselves.
     */
    fun requestSplashAd(adName: String, onRequestAdCallback: RequestAdCallback?) {
        val info = AdViewFactory.requestSplash(adName)
        info.watch(object : AdStatusWatcher<AdInfo?> {
            override fun onChanged(adInfo: AdInfo?) {
                val wrap = AdViewManager()
                wrap.adInfo = adInfo
                onRequestAdCallback?.onRequestAd(wrap)
            }
        })
    }

    /**
     * 在 viewGroup 中显示广告
     *
     * hideViewGroup ： 不允许展示广告时是否隐藏 viewGroup，默认隐藏
     */
    fun showAdInViewGroup(owner: LifecycleOwner, adName: String, viewGroup: ViewGroup, hideViewGroup: Boolean = true) {
        showAd(owner, adName, viewGroup, null, hideViewGroup)
    }

    /**
     * 监听广告展示、点击、关闭
     */
    fun showAd(owner: LifecycleOwner, adName: String, viewGroup: ViewGroup, outerAdCallback: AdListener?, hideViewGroup: Boolean = true) {
        LogUtils.e("尝试请求信息流广告：$adName")
        try {
            // When ads are blocked, the container is hidden only if hideViewGroup is true;
            // otherwise its visibility is left unchanged.
            if (!AdConfigs.isShowAd() || !FKUtils.isShowAd()) {
                // 展示广告容器相关
                if (hideViewGroup) viewGroup.visibility = View.GONE
                LogUtils.e("is review ui，not allow to show ad, adName:$adName")
                return
            }
            // The container is made visible before the script check, so a slot without valid
            // scripts leaves a visible but empty container.
            viewGroup.visibility = View.VISIBLE
            if (!AdConfigManager.hasValidScripts(adName)) {
                LogUtils.e("invaild ssp strategy :$adName")
                return
            }
            val mAdInfo = AdViewFactory.requestAd(adName)
            mAdInfo?.let { data ->
                data.observe(owner, object : Observer<AdInfo?> {
                    override fun onChanged(adInfo: AdInfo?) {
                        if (adInfo != null && adInfo.success) {
                            // Each successful emission loads a new ad view into viewGroup and
                            // binds events under adName. Failed or null emissions are ignored
                            // without telling outerAdCallback.
                            val wrap = AdPoolFactory.loadAd(adInfo, viewGroup)
                            object : AdEventBinder(wrap, 0, adName, outerAdCallback) {
                            }
                        }
                    }
                })
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * The callback types are abstract classes with empty open methods, so a caller overrides only
     * the events it needs.
     */
    abstract class AdViewCallback {
        open fun getAdViewManager(adViewManager: AdViewManager?) {}
    }

    abstract class RequestAdCallback {
        open fun onRequestAd(adViewManager: AdViewManager?) {}
        open fun onFailAd() {}
    }

    abstract class AdListener {
        open fun onAdShow() {}
        open fun onAdClick() {}
        open fun onSkipSplashAd() {}
        open fun onTimeOut() {}
        open fun onAdClose() {}
        open fun onVideoComplete() {}
        open fun onAdViewEmpty() {}
        open fun onReward() {}
        open fun onNoAD() {}
    }

}
