package app.report.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * State of the report SDK: the app it reports for and where it sends (sdkInfo), the context, and
 * the provider of extra report fields. Set by SdkReporter.initialize.
 */
public class ReportManager {

    /** The reporting app: name is the report base URL, appId and buildCode go into each report. */
    public static class Info {
        public String name = "";
        public String appId = "";
        public int buildCode;
    }

    public interface ParamsProvider {
        Map<String, Object> getExtraParams();
    }

    public static final Info sdkInfo = new Info();
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static boolean debugMode = false;
    public static ParamsProvider paramsProvider = HashMap::new;

    private static PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5 (hex) of the app's first signing certificate; "" when unsigned or unknown. */
    public static String getMd5() {
        PackageInfo info = packageInfo();
        Signature[] signatures = info == null ? null : info.signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static long getFirstInstallTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.firstInstallTime;
    }

    public static long getLastUpdateTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.lastUpdateTime;
    }
}
