package com.zm.module.clean.wifi;

/**
 * Told when the Wi-Fi connection settles (connected or disconnected) or the radio is switched.
 */
public interface WifiConnectListener {
    void onConnectChanged(boolean connected);
}
