/*
 * Java-side proxy for WifiManager.isWifiEnabled: it logs the call, then returns the manager's own
 * answer.
 */
package com.ly.fivefullwifi.privacy;

import android.net.wifi.WifiManager;

import androidx.annotation.Keep;

import com.yl.lib.privacy_annotation.PrivacyClassProxy;
import com.yl.lib.privacy_annotation.PrivacyMethodProxy;
import com.yl.lib.sentry.hook.util.PrivacyProxyUtil;

/**
 * 隐私合规代理（Java 调用方用）：记录调用后转发给 WifiManager
 */
@Keep
@PrivacyClassProxy
public class PrivacyProxyCallJava {

    @PrivacyMethodProxy(originalClass = WifiManager.class, originalMethod = "isWifiEnabled", originalOpcode = 182)
    public static boolean isWifiEnabled(WifiManager manager) {
        // The Kotlin object is reached through INSTANCE, and every argument is passed explicitly.
        PrivacyProxyUtil.Util.INSTANCE.doFilePrinter("isWifiEnabled", "WiFi 是否打开", null, false);
        return manager.isWifiEnabled();
    }
}
