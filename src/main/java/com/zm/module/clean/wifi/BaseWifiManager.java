package com.zm.module.clean.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.ly.fivefullwifi.privacy.PrivacyProxyCall;
import com.zm.module.clean.data.Wifi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The shared part of the Wi-Fi controller: holds the framework WifiManager and the last list, and
 * listens to the framework's scan, network and radio broadcasts until destroy().
 */
public abstract class BaseWifiManager implements WifiController {

    private static final String TAG = "WifiTag";

    protected final Context context;
    protected final WifiManager wifiManager;
    protected List<Wifi> wifiList = new ArrayList<>();

    private WifiConnectListener connectListener;
    private WifiListListener listListener;
    private String connectingSsid;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                refreshWifiList();
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only settled states are told; CONNECTING and the like would read as a failure.
                if (info == null) return;
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    Log.i(TAG, "connected, was connecting to " + connectingSsid);
                    connectingSsid = null;
                    refreshWifiList();
                    notifyConnectChanged(true);
                } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                    refreshWifiList();
                    notifyConnectChanged(false);
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) {
                    refreshWifiList();
                    notifyConnectChanged(WifiInfoProvider.getCurrentWifi(context) != null);
                }
            }
        }
    };

    protected BaseWifiManager(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        this.context.registerReceiver(receiver, filter);
        registered = true;
    }

    /**
     * Rebuilds the list from the last scan results (empty while Wi-Fi is off), marking the
     * connected and the saved networks, and tells the list listener.
     */
    protected void refreshWifiList() {
        List<Wifi> list = new ArrayList<>();
        if (isWifiEnabled()) {
            String connectedSsid = null;
            if (wifiManager.getConnectionInfo() != null) {
                connectedSsid = PrivacyProxyCall.Proxy.getSSID(wifiManager.getConnectionInfo());
            }
            Set<String> saved = new HashSet<>();
            List<WifiConfiguration> configurations = PrivacyProxyCall.Proxy.getConfiguredNetworks(wifiManager);
            if (configurations != null) {
                for (WifiConfiguration configuration : configurations) {
                    saved.add(configuration.SSID);
                }
            }
            List<ScanResult> results = wifiManager.getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    if (TextUtils.isEmpty(result.SSID)) continue;
                    String ssid = Wifi.quote(result.SSID);
                    list.add(new Wifi(result.SSID, ssid, result.capabilities == null ? "" : result.capabilities,
                            result.level, ssid.equals(connectedSsid), saved.contains(ssid)));
                }
            }
            list = WifiConfigHelper.sortWifiList(list);
        }
        wifiList = list;
        if (listListener != null) {
            listListener.onWifiChanged(wifiList);
        }
    }

    /**
     * Notes the network a connect call has just started on.
     */
    protected void notifyConnecting(String ssid, String message) {
        connectingSsid = ssid;
        Log.i(TAG, ssid + " " + message);
    }

    private void notifyConnectChanged(boolean connected) {
        if (connectListener != null) {
            connectListener.onConnectChanged(connected);
        }
    }

    @Override
    public void setWifiConnectListener(WifiConnectListener listener) {
        connectListener = listener;
    }

    @Override
    public void setWifiListListener(WifiListListener listener) {
        listListener = listener;
    }

    @Override
    public void destroy() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
        connectListener = null;
        listListener = null;
    }
}
