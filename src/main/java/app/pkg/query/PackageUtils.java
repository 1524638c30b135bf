/*
 * Static helpers that query the package manager for a package's system status, last update time
 * and label, plus plain holders for app records and their JSON form. The three lookups that take a
 * Context catch their own failures and then return false, 0 or null instead of throwing.
 * createAppLists only builds an empty pair of lists.
 */
package app.pkg.query;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ly.fivefullwifi.privacy.PrivacyProxyCall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils {
    /**
     * 判断某App是否是系统App
     * true 是
     * false 不是
     *
     */
    public static boolean isSystemApp(Context context, String packageName) {
        boolean isSystemApp = false;
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();

        try {
            // Any failure, including an unknown package, is swallowed and leaves pi null, so the
            // method returns false.
            pi = PrivacyProxyCall.Proxy.getPackageInfo(pm == null ? context.getPackageManager() : pm, packageName, 0);
        } catch (Throwable e) {
        }
        if (pi == null) {
            return isSystemApp;
        }
        return isSystemApp(pi);
    }
    public static boolean isSystemApp(PackageInfo pi) {
        // FLAG_SYSTEM is bit value 1, so the masked result is 0 or 1 and the equality test is
        // enough. An updated system app also counts as a system app.
        boolean isSysApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
        boolean isSysUpd = (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        return isSysApp || isSysUpd;
    }

    /**
     * Returns the package's lastUpdateTime in milliseconds since the epoch, or 0 when the package
     * is missing or the lookup throws.
     */
    public static long getLastUpdateTime(Context context, String pkg) {
        PackageManager packageManager = context.getPackageManager();
        long value = 0;
        try {
             value = PrivacyProxyCall.Proxy.getPackageInfo(packageManager, pkg, 0).lastUpdateTime;
        } catch (Throwable e) {

            e.printStackTrace();
        }

        return value;
    }


    public static class AppEntry {
        public String packageName;
        public String appName;
        public String versionName;
        public long firstInstallTime;
        public long lastUpdateTime;
        public long appSize;

        /**
         * Writes the fields under short keys: pkg, an, av, as, ft and lt. Returns null only if a
         * put throws JSONException.
         */
        public static JSONObject toJson(AppEntry entry) {
            JSONObject jp = new JSONObject();
            try {
                jp.put("pkg", entry.packageName);
                jp.put("an", entry.appName);
                jp.put("av", entry.versionName);
                jp.put("as", entry.appSize);
                jp.put("ft", entry.firstInstallTime);
                jp.put("lt", entry.lastUpdateTime);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return jp;
        }
        /**
         * A null or empty input gives an object without a list key rather than one holding an
         * empty array.
         */
        public static JSONObject toJsonList(List<AppEntry> entry) {
            JSONObject listObject = new JSONObject();
            JSONArray array = new JSONArray();
            try {
                if (entry != null && entry.size() > 0){
                    for (AppEntry appEntry : entry) {
                        JSONObject object = toJson(appEntry);
                        array.put(object);
                    }
                    listObject.put("list", array);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return listObject;
        }
    }

    public static class AppLists {
        public ArrayList<AppEntry> appList;
        public ArrayList<AppEntry> secondAppList;

        public AppLists(ArrayList<AppEntry> appList, ArrayList<AppEntry> secondAppList) {
            this.appList = appList;
            this.secondAppList = secondAppList;
        }
    }

    /**
     * Always returns two new empty lists; the context is not read.
     */
    public static AppLists createAppLists(Context context) {
        final ArrayList<AppEntry> dateEntries = new ArrayList<>();
        final ArrayList<AppEntry> weekEntries = new ArrayList<>();
        return new AppLists(dateEntries, weekEntries);
    }

    /**
     * Queries the package manager directly and returns null when the package is not found.
     * Appending an empty string turns the label's CharSequence into a String.
     */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String appName = null;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info != null) {
                appName = info.loadLabel(packageManager) + "";

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return appName;
    }
}
