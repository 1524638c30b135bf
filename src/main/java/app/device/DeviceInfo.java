/*
 * Builds a flat map of app, device, screen and ROM attributes under short keys, read from
 * SystemInfo, ReportManager and OaidFacade when the object is constructed. Hardware identifiers go
 * in only outside privacy mode, and extra parameters from ReportManager.paramsProvider are merged
 * last.
 */
package app.device;

import java.util.HashMap;

import selviria.device.SystemInfo;

import oaid.core.OaidFacade;

import app.report.core.ReportManager;

import com.android.sdk.report.ReportSender;

public class DeviceInfo {

    public HashMap<String, Object> params = new HashMap<>();

    public DeviceInfo() {
        params.put("ap", ReportManager.sdkInfo.appId);
        params.put("ai", "Android");
        params.put("udi", SystemInfo.getUdid());
        // In privacy mode the keys imei1, imei2, di and aid are left out of the map entirely, not
        // stored with empty values.
        if (!ReportSender.isPrivacyMode()) {
            params.put("imei1", SystemInfo.getImei(0));
            params.put("imei2", SystemInfo.getImei(1));
            params.put("di", SystemInfo.getDeviceId());
            params.put("aid", SystemInfo.getAndroidId());
        }
        params.put("oaid", OaidFacade.getOaid(ReportManager.context));
        params.put("vc", SystemInfo.getVersionCode());
        params.put("vn", SystemInfo.getVersionName());
        params.put("os", SystemInfo.getOsVersion());
        params.put("md", SystemInfo.getModel());
        params.put("ba", SystemInfo.getBrand());
        params.put("sv", "5.0.2");
        params.put("w", SystemInfo.getScreenWidth());
        params.put("h", SystemInfo.getScreenHeight());
        // Construction time in epoch milliseconds, so a fresh timestamp needs a new instance.
        params.put("ct", System.currentTimeMillis());
        params.put("pid", android.os.Process.myPid());
        params.put("bc", ReportManager.sdkInfo.buildCode);
        params.put("m5", ReportManager.getMd5());
        params.put("fi", ReportManager.getFirstInstallTime());
        params.put("lu", ReportManager.getLastUpdateTime());
        params.put("mos", SystemInfo.getRomName());
        params.put("mver", SystemInfo.getRomVersion());
        // Extra parameters are added after every built-in key, so one with the same name, such as
        // ct, replaces the built-in value. Any failure, including a null map, is only printed and
        // leaves the built-in keys in place.
        try {
            params.putAll(ReportManager.paramsProvider.getExtraParams());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
