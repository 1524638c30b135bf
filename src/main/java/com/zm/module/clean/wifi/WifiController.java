package com.zm.module.clean.wifi;

import com.zm.module.clean.data.Wifi;

import java.util.List;

/**
 * What the screens ask of the Wi-Fi radio: switch it, scan, list, connect, forget, and hear about
 * connection and list changes. WifiManagerImpl.create gives one; destroy() ends its listening.
 */
public interface WifiController {

    boolean isWifiEnabled();

    void openWifi();

    void closeWifi();

    void startScan();

    List<Wifi> getWifiList();

    boolean connect(Wifi wifi);

    boolean connectOpen(Wifi wifi);

    boolean connectWithPassword(Wifi wifi, String password);

    boolean disconnect();

    boolean forget(Wifi wifi);

    void setWifiConnectListener(WifiConnectListener listener);

    void setWifiListListener(WifiListListener listener);

    void destroy();
}
