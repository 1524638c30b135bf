package com.zm.module.clean.wifi

import android.content.Context
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import com.ly.fivefullwifi.privacy.PrivacyProxyCall
import com.ly.fivefullwifi.privacy.PrivacyProxyCallJava
import com.zm.module.clean.data.Wifi

/**
 * The Wi-Fi network the device is connected to now, if any.
 */
object WifiInfoProvider {

    /**
     * Null when Wi-Fi is off, not connected, or its SSID is hidden from the app.
     */
    @JvmStatic
    fun getCurrentWifi(context: Context): Wifi? {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (!PrivacyProxyCallJava.isWifiEnabled(wifiManager)) return null
        val info = wifiManager.connectionInfo ?: return null
        if (info.supplicantState != SupplicantState.COMPLETED) return null
        val ssid = PrivacyProxyCall.Proxy.getSSID(info)
        if (ssid.isNullOrEmpty() || ssid == WifiManager.UNKNOWN_SSID) return null
        val name = Wifi.unquote(ssid)
        val capabilities = wifiManager.scanResults?.firstOrNull { it.SSID == name }?.capabilities ?: ""
        return Wifi(name, Wifi.quote(name), capabilities, info.rssi, isConnected = true, isSaved = true)
    }
}
