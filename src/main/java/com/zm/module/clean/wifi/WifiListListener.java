package com.zm.module.clean.wifi;

import com.zm.module.clean.data.Wifi;

import java.util.List;

/**
 * Told each time a scan or a connection change refreshes the list of networks.
 */
public interface WifiListListener {
    void onWifiChanged(List<Wifi> list);
}
