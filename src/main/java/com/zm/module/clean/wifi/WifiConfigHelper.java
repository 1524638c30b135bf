/*
 * Creates, finds, saves and removes Android Wi-Fi network configurations for a Wifi scan entry,
 * and orders scan lists for display. getOrAddNetworkId reuses a saved configuration with a
 * matching SSID. Only when there is none does it build one from the entry's capabilities string
 * and an optional password, add it and persist it. Saved networks are always read through
 * PrivacyProxyCall.Proxy.getConfiguredNetworks, and every method is static with no shared state.
 */
package com.zm.module.clean.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.ly.fivefullwifi.privacy.PrivacyProxyCall;
import com.zm.module.clean.data.Wifi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Wifi配置辅助类
 */
public class WifiConfigHelper {

    /**
     * These are substrings searched for in Wifi.capabilities() with plain String.contains, so a
     * text such as "[WPA2-PSK-CCMP]" matches both SECURITY_WPA and SECURITY_PSK.
     */
    public static final String SECURITY_PSK = "PSK";
    public static final String SECURITY_EAP = "EAP";
    public static final String SECURITY_WEP = "WEP";
    public static final String SECURITY_WPA = "WPA";
    public static final String SECURITY_SAE = "SAE";

    /**
     * The network is added, then the saved list is persisted. The id comes straight from
     * addNetwork, which in the Android API returns -1 on failure.
     */
    private static int addConfiguration(WifiManager wifiManager, WifiConfiguration configuration) {
        int netId = wifiManager.addNetwork(configuration);
        wifiManager.saveConfiguration();
        return netId;
    }

    /**
     * Returns the id of the first saved network whose SSID equals wifi.SSID(). On a match the
     * password is ignored and nothing is rebuilt, so a new password never reaches an existing
     * entry.
     */
    public static int getOrAddNetworkId(WifiManager wifiManager, Wifi wifi, String password) {
        List<WifiConfiguration> configuredNetworks = PrivacyProxyCall.Proxy.getConfiguredNetworks(wifiManager);
        int netId;
        for (WifiConfiguration configuration : configuredNetworks) {
            if (configuration.SSID.equals(wifi.SSID())) {
                netId = configuration.networkId;
                return netId;
            }
        }

        WifiConfiguration configuration = buildConfiguration(wifi, password);
        netId = addConfiguration(wifiManager, configuration);
        return netId;
    }

    /**
     * A null password gives a keyless configuration shaped by the first of WEP, PSK or EAP found
     * in the capabilities. A non-null password gives WEP, WPA/PSK/SAE or open settings, with the
     * password wrapped in double quotes.
     */
    private static WifiConfiguration buildConfiguration(Wifi wifi, String password) {
        WifiConfiguration configuration = new WifiConfiguration();
        if (password == null) {
            configuration.hiddenSSID = false;
            configuration.status = WifiConfiguration.Status.ENABLED;
            configuration.SSID = wifi.SSID();
            // 根据加密类型创建连接配置
            if (wifi.capabilities().contains(SECURITY_WEP)) {
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                configuration.wepTxKeyIndex = 0;
                configuration.wepKeys[0] = "";
            } else if (wifi.capabilities().contains(SECURITY_PSK)) {
                configuration.preSharedKey = "";
            } else if (wifi.capabilities().contains(SECURITY_EAP)) {
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                configuration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                configuration.preSharedKey = "";
            } else {
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.preSharedKey = null;
            }
        } else {
            // Empties every allowed-* bit set so the result carries only the bits set below.
            configuration.allowedAuthAlgorithms.clear();
            configuration.allowedGroupCiphers.clear();
            configuration.allowedKeyManagement.clear();
            configuration.allowedPairwiseCiphers.clear();
            configuration.allowedProtocols.clear();

            configuration.SSID = wifi.SSID();

            if (wifi.capabilities().contains(SECURITY_WEP)) {
                // In WifiConfiguration, the surrounding quotes mark the key as a text passphrase
                // rather than hex digits.
                configuration.wepKeys[0] = "\"" + password + "\"";
                configuration.hiddenSSID = true;
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.wepTxKeyIndex = 0;
            } else if (wifi.capabilities().contains(SECURITY_WPA) || wifi.capabilities().contains(SECURITY_PSK)
                    || wifi.capabilities().contains(SECURITY_SAE)) {
                // Example for the key management chosen below: "[RSN-SAE-CCMP]" has SAE but no PSK
                // and gets KeyMgmt.SAE. "[WPA2-PSK-CCMP][RSN-PSK+SAE-CCMP]" contains PSK and gets
                // WPA_PSK.
                configuration.hiddenSSID = true;
                configuration.preSharedKey = "\"" + password + "\"";

                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                // A network offering SAE alone (WPA3) takes no WPA-PSK key.
                configuration.allowedKeyManagement.set(wifi.capabilities().contains(SECURITY_SAE)
                        && !wifi.capabilities().contains(SECURITY_PSK) ? WifiConfiguration.KeyMgmt.SAE : WifiConfiguration.KeyMgmt.WPA_PSK);
                configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            } else {
                // With no WEP, WPA, PSK or SAE substring, the password goes unused and the network
                // is set up as open with an empty WEP key slot.
                configuration.wepKeys[0] = "";
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.wepTxKeyIndex = 0;
            }
        }
        return configuration;
    }

    /**
     * Removes only the first saved network with a matching SSID, and returns false when none
     * matches. Since &= does not short-circuit, saveConfiguration still runs after a failed
     * removeNetwork. The result is true only if both calls succeed.
     */
    public static boolean removeConfiguration(WifiManager wifiManager, Wifi wifi) {
        List<WifiConfiguration> configuredNetworks = PrivacyProxyCall.Proxy.getConfiguredNetworks(wifiManager);
        for (WifiConfiguration configuration : configuredNetworks) {
            if (configuration.SSID.equals(wifi.SSID())) {
                boolean result = wifiManager.removeNetwork(configuration.networkId);
                result &= wifiManager.saveConfiguration();
                return result;
            }
        }
        return false;
    }

    /**
     * 按照信号强度排序
     */
    public static List<Wifi> sortWifiList(List<Wifi> wifiList) {
        // Sorts the caller's list in place by level, strongest first. It then copies the entries
        // into a new list, skipping any entry equal (by Wifi.equals) to one already kept.
        Collections.sort(wifiList, new Comparator<Wifi>() {
            @Override
            public int compare(Wifi wifiA, Wifi wifiB) {
                return wifiB.level() - wifiA.level();
            }
        });
        List<Wifi> sortedWifiList = new ArrayList<>();
        for (Wifi wifi : wifiList) {
            if (!sortedWifiList.contains(wifi)) {
                // Each connected entry is inserted at index 0. With levels 80, 60 (connected) and
                // 40 the result is 60, 80, 40, and if several are connected, the last one met ends
                // up first.
                if (wifi.isConnected()) {//当前连接的wifi放在第一个
                    sortedWifiList.add(0, wifi);
                } else {
                    sortedWifiList.add(wifi);
                }
            }
        }
        return sortedWifiList;
    }
}
