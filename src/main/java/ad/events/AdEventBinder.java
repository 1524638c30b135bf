/*
 * Bridges an AdView's event callbacks to an AdManager.AdListener, tagging each log line with the
 * placement id pid. The constructor registers one handler per event, and each handler logs, calls
 * its overridable hook, then forwards to the listener when one was given. The timeout event alone
 * is reposted to the main looper, so its hook and listener run later on the main thread. A null
 * view registers nothing and only triggers onViewMissing.
 */
package ad.events;

import android.os.Handler;
import android.os.Looper;

import base.AdView;

import com.gl.lib_ad.AdManager;
import com.zm.common.utils.LogUtils;

import kotlin.Unit;

public class AdEventBinder {
    /**
     * A null listener is allowed, because each handler checks it before forwarding, so the hooks
     * still run. The handlers keep the given pid and listener for as long as the AdView holds
     * them.
     */
    public AdEventBinder(AdView adView, int i, String pid, AdManager.AdListener listener) {
        if (adView != null) {
            adView.onAdShow(() -> handleAdShow("AdCallback", pid, listener));
            adView.onAdClick(() -> handleAdClick("AdCallback", pid, listener));
            adView.onAdClose(() -> handleAdClose("AdCallback", pid, listener));
            adView.onNoAD(() -> handleNoAd("AdCallback", pid, listener));
            adView.onTimeOut(() -> handleTimeout("AdCallback", pid, listener));
            adView.onVideoComplete(() -> handleVideoComplete("AdCallback", pid, listener));
            adView.onSplashAdSkip(() -> handleSplashSkip("AdCallback", pid, listener));
            adView.onReward(() -> handleReward("AdCallback", pid, listener));
        } else {
            // With no view nothing is registered, so the listener receives no events at all from
            // this binder.
            onViewMissing();
        }
    }

    private Unit handleAdShow(String tag, String pid, AdManager.AdListener listener) {
        LogUtils.INSTANCE.debug(tag, "展示广告:"+pid);
        // The hook runs before the listener, so a subclass sees each event first; every handler
        // except timeout keeps this order.
        onShowHook();
        if (listener != null) {
            listener.onAdShow();
        }
        return null;
    }

    private Unit handleAdClick(String tag, String pid, AdManager.AdListener listener) {
        LogUtils.INSTANCE.debug(tag, "点击广告:"+pid);
        onClickHook();
        if (listener != null) {
            listener.onAdClick();
        }
        return null;
    }

    private Unit handleAdClose(String tag, String pid, AdManager.AdListener listener) {
        LogUtils.INSTANCE.debug(tag, "关闭广告:"+pid);
        onCloseHook();
        if (listener != null) {
            listener.onAdClose();
        }
        return null;
    }

    private Unit handleNoAd(String tag, String pid, AdManager.AdListener listener) {
        LogUtils.INSTANCE.debug(tag, "没有广告:"+pid);
        onNoAdHook();
        if (listener != null) {
            listener.onNoAD();
        }
        return null;
    }

    private Unit handleTimeout(String tag, String pid, AdManager.AdListener listener) {
        LogUtils.INSTANCE.debug(tag, "广告超时:"+pid);
        // A new main-looper Handler is made per timeout, and posting means runTimeout runs only
        // after this callback returns, even when it already fires on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> runTimeout(listener));

        return null;
    }

    private Unit handleVideoComplete(String tag, String pid, AdManager.AdListener listener) {
        LogUtils.INSTANCE.debug(tag, "视频广告播放完成:"+pid);
        onVideoCompleteHook();
        if (listener != null) {
            listener.onVideoComplete();
        }
        return null;
    }

    private Unit handleSplashSkip(String tag, String pid, AdManager.AdListener listener) {
        LogUtils.INSTANCE.debug(tag, "开屏页跳过广告:"+pid);
        onSplashSkipHook();
        if (listener != null) {
            listener.onSkipSplashAd();
        }
        return null;
    }

    private Unit handleReward(String tag, String pid, AdManager.AdListener listener) {
        LogUtils.INSTANCE.debug(tag, "onReward:"+pid);
        onRewardHook();
        if (listener != null) {
            listener.onReward();
        }
        return null;
    }

    /**
     * Runs on the main thread and keeps the same hook-then-listener order as the other handlers.
     */
    private void runTimeout(AdManager.AdListener listener) {
        onTimeoutHook();
        if (listener != null) {
            listener.onTimeOut();
        }
    }

    // Hooks for subclasses; no-op by default.
    public void onViewMissing() {
    }

    public void onShowHook() {
    }

    public void onClickHook() {
    }

    public void onCloseHook() {
    }

    public void onNoAdHook() {
    }

    /**
     * Unlike the other hooks, this one is called from the main-thread post made by handleTimeout.
     */
    public void onTimeoutHook() {
    }

    public void onVideoCompleteHook() {
    }

    public void onSplashSkipHook() {
    }

    public void onRewardHook() {
    }
}
