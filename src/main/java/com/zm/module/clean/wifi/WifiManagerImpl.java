/*
 * Implements the Wi-Fi controller on top of the wifiManager, wifiList and notification helpers
 * inherited from BaseWifiManager, and hands network setup and removal to WifiConfigHelper. To
 * connect, it gets or adds a network id, calls enableNetwork with disableOthers set to true, then
 * reports a connecting state for the SSID.
 */
package com.zm.module.clean.wifi;

import android.content.Context;
import android.util.Log;

import com.ly.fivefullwifi.privacy.PrivacyProxyCall;
import com.ly.fivefullwifi.privacy.PrivacyProxyCallJava;
import com.zm.module.clean.data.Wifi;

import java.util.List;

/**
 * Wifi控制器
 */
public class WifiManagerImpl extends BaseWifiManager {

    private WifiManagerImpl(Context context) {
        super(context);
    }

    /**
     * The constructor is private, so this is the only way to get an instance, and each call builds
     * a new one typed as WifiController.
     */
    public static WifiController create(Context context) {
        return new WifiManagerImpl(context);
    }

    @Override
    public boolean disconnect() {
        return wifiManager.disconnect();
    }

    @Override
    public boolean forget(Wifi wifi) {
        boolean result = WifiConfigHelper.removeConfiguration(wifiManager, wifi);
        // The list is refreshed whether or not the removal succeeded.
        refreshWifiList();
        return result;
    }

    @Override
    public boolean connect(Wifi wifi) {
        // A null password makes WifiConfigHelper build a keyless configuration from the
        // capabilities alone.
        boolean result = connectWithPassword(wifi, null);
        notifyConnecting(wifi.SSID(), "开始连接...");
        return result;
    }

    @Override
    public void startScan() {
        wifiManager.startScan();
    }

    @Override
    public boolean isWifiEnabled() {
        return PrivacyProxyCallJava.isWifiEnabled(wifiManager);
    }

    @Override
    public boolean connectOpen(Wifi wifi) {
        int netId = WifiConfigHelper.getOrAddNetworkId(wifiManager, wifi, null);
        boolean result = wifiManager.enableNetwork(netId, true);
        notifyConnecting(wifi.SSID(), "开始连接...");
        return result;
    }

    @Override
    public boolean connectWithPassword(Wifi wifi, String password) {
        Log.d("WifiTag", "WifiManager connectEncryptWifi 在获取 getSSID");
        // If the device is already on this SSID, returns true at once, without touching saved
        // networks or sending a connecting notice.
        if (wifiManager.getConnectionInfo() != null) {
            if (wifi.SSID().equals(PrivacyProxyCall.Proxy.getSSID(wifiManager.getConnectionInfo()))) {
                return true;
            }
        }
        int netId = WifiConfigHelper.getOrAddNetworkId(wifiManager, wifi, password);
        boolean result = wifiManager.enableNetwork(netId, true);
        notifyConnecting(wifi.SSID(), "开始连接...");
        return result;
    }

    @Override
    public List<Wifi> getWifiList() {
        // Returns the inherited list field itself, not a copy.
        return wifiList;
    }

    @Override
    public void closeWifi() {
        if (PrivacyProxyCallJava.isWifiEnabled(wifiManager)) {
            wifiManager.setWifiEnabled(false);
        }
    }

    @Override
    public void openWifi() {
        if (!PrivacyProxyCallJava.isWifiEnabled(wifiManager)) {
            boolean enable = wifiManager.setWifiEnabled(true);
            Log.i("openWifi", "打开 Wifi enable = " + enable);
        }
    }

}
