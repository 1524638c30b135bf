package com.ly.fivefullwifi.privacy;

import android.net.wifi.WifiManager;

import androidx.annotation.Keep;

import com.yl.lib.privacy_annotation.PrivacyClassProxy;
import com.yl.lib.privacy_annotation.PrivacyMethodProxy;
import com.yl.lib.sentry.hook.util.mgwf9W3jpu;

/**
 * 隐私合规代理（Java 调用方用）：记录调用后转发给 WifiManager
 */
@Keep
@PrivacyClassProxy
public class PrivacyProxyCallJava {

    @PrivacyMethodProxy(originalClass = WifiManager.class, originalMethod = "isWifiEnabled", originalOpcode = 182)
    public static boolean isWifiEnabled(WifiManager manager) {
        mgwf9W3jpu.mgwf3ed6nk.mgwfih6YJ23(mgwf9W3jpu.mgwf3ed6nk.mgwfAFQ1Vao, "isWifiEnabled", "WiFi 是否打开", null, false, 12, null);
        return manager.isWifiEnabled();
    }
}
