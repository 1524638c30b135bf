/*
 * Helps an app check and open the system pages where a user grants notification, usage access and
 * notification listener permissions, tailoring intents, flags and delays to the device
 * manufacturer. Checks read state through NotificationManagerCompat and UsageStatsManager, and on
 * one brand through AppOpsManager by reflection. Opening methods build an Intent, try a
 * vendor-specific settings component first and fall back to the app details or settings screen
 * when startActivity throws. ROM version strings come either from the getprop shell command, via
 * getSystemProperty, or from RomUtils.implementation(). The TYPE_ constants select which
 * permission isPermissionGranted and openPermissionPage act on, getIntentFlags supplies the flags
 * the opening methods receive, and postLaunchIntent defers a start to the main thread by
 * getLaunchDelay milliseconds.
 */
package utils.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.cp.sdk.common.utils.Log;
import com.ly.fivefullwifi.privacy.PrivacyProxyCall;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

/**
 * Holds only static members and the nested DelayedLaunch runnable, so nothing is kept between
 * calls beyond what the system reports each time.
 */
public class PermissionSettingsHelper {


    /**
     * Vendor codes used by getRomVersion to pick which property to read; some brands there use
     * bare integer literals rather than a named constant.
     */
    public static final int VENDOR_MEIZU = 4;

    /**
     * Permission selectors accepted by isPermissionGranted and openPermissionPage; a value those
     * methods do not list yields false or no action.
     */
    public static final int TYPE_USAGE_ACCESS = 1;


    public static final int TYPE_NOTIFICATION = 0;

    public static final int TYPE_LISTENER = 2;

    /**
     * Shares the value 1 with TYPE_USAGE_ACCESS, so passing it to the dispatch methods acts on
     * usage access.
     */
    public static final int TYPE_DEFAULT = 1;

    public static final int TYPE_BATTERY = 5;

    /**
     * Chooses a per-brand delay value: 0 whenever suggestSupport is true, otherwise it matches the
     * lower-cased Build.MANUFACTURER against fixed brand names, and an unmatched brand keeps 10.
     * For example, the first brand gets 50, and the third gets 200 only for one ROM string, else
     * 0.
     */
    public static long getVendorDelay(boolean suggestSupport) {
        int delay = 10;
        String vendor = Build.MANUFACTURER;
        if (suggestSupport)
            delay = 0;
        else if (vendor.toLowerCase().equals("vivo")) {
            delay = 50;
        } else if (vendor.toLowerCase().equals("huawei")) {
            delay = 0;
        } else if (vendor.toLowerCase().equals("xiaomi")) {
            // The literal is compared with equals, so a null return from RomUtils.implementation()
            // takes the else branch and gives 0.
            String implementation = RomUtils.implementation();
            if ("V11".equals(implementation)) {
                delay = 200;
            } else delay = 0;
        } else {
            delay = 10;
        }
        return delay;
    }

    public static final int VENDOR_OPPO = 2;

    public static final int VENDOR_XIAOMI = 3;

    public static final int VENDOR_SONY = 7;

    public static final int VENDOR_SAMSUNG = 6;

    public static final String PROP_MIUI_VERSION = "ro.miui.ui.version.name";
    public static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";
    public static final String PROP_OPPO_VERSION = "ro.build.version.opporom";
    public static final String PROP_YULONG_VERSION = "ro.yulong.version.hardware";
    public static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    public static final String PROP_VIVO_VERSION = "ro.vivo.os.version";
    public static final String PROP_MEIZU_FLYME = "ro.meizu.setupwizard.flyme";

    /**
     * Maps the exact Build.MANUFACTURER string to a vendor code, then reads that vendor's version
     * property through getSystemProperty. Codes 6, 7 and 8 have no case in the second switch, so
     * those brands fall through and return the manufacturer name, just like unmatched brands.
     */
    public static String getRomVersion() {
        String deviceBrand = Build.MANUFACTURER;
        Integer vendor = null;
        // A switch on a String is case-sensitive, so a manufacturer string that differs only in
        // letter case lands in default.
        switch (deviceBrand) {
            case "vivo":
                vendor = 1;
                break;


            case "samsung":
                vendor = VENDOR_SAMSUNG;
                break;
            case "Meizu":

                vendor = VENDOR_MEIZU;
                break;
            case "Xiaomi":

                vendor = VENDOR_XIAOMI;
                break;
            case "LG":
                vendor = 8;
                break;
            case "OPPO":

                vendor = VENDOR_OPPO;
                break;
            case "Sony":

                vendor = VENDOR_SONY;
                break;
            case "Coolpad":
                vendor = 5;
                break;
            case "HUAWEI":

                vendor = 0;
                break;

            default:
                vendor = -1;
        }
        // Brand strings that match no case map to -1, which skips the property lookup and returns
        // the manufacturer name as is.
        if (vendor != null && vendor instanceof Integer) {
            // The Integer is unboxed here; every path above assigns it, so the switch always sees
            // a value.
            switch (vendor) {
                case 1:
                    return getSystemProperty(PROP_VIVO_VERSION);
                case VENDOR_MEIZU:
                    return getSystemProperty(PROP_MEIZU_FLYME);
                case VENDOR_XIAOMI:
                    return getSystemProperty(PROP_MIUI_VERSION);
                case VENDOR_OPPO:
                    return getSystemProperty(PROP_OPPO_VERSION);
                case 5:
                    return getSystemProperty(PROP_YULONG_VERSION);
                case 0:
                    return getSystemProperty(PROP_EMUI_VERSION);
            }
        }
        return deviceBrand;
    }

    /**
     * Returns the first line that getprop prints for the property; a null or empty line, as for an
     * unset property, becomes "others", so callers never receive null or an empty string.
     */
    private static String getSystemProperty(String propName) {
        String line = null;
        BufferedReader input = null;
        try {
            // The single command string is split on whitespace into getprop and the property name,
            // and only the first output line is read.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (Exception ex) {
            // on failure an empty or missing value becomes "others", a value already read is kept
            return TextUtils.isEmpty(line) ? "others" : line;
        } finally {
            // Runs on every path; when exec throws before the reader exists, input is still null
            // and the close is skipped.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }

        return TextUtils.isEmpty(line) ? "others" : line;
    }

    /**
     * A null context raises IllegalArgumentException here; otherwise the result is the app-wide
     * notification switch reported by NotificationManagerCompat.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

    /**
     * Dispatches on the TYPE_ constant; any unlisted value, TYPE_BATTERY included, returns false.
     */
    public static boolean isPermissionGranted(Context context, int permission) {
        if (permission == TYPE_NOTIFICATION) {
            NotificationSettings notificationSettings = new NotificationSettings(context);
            return notificationSettings.isNotificationEnabled();
        } else if (permission == TYPE_USAGE_ACCESS) {
            return isUsageAccessGranted(context);
        } else if (permission == TYPE_LISTENER)
            return isNotificationListenerEnabled(context);

        return false;
    }

    /**
     * Checks the three permissions in the order of TYPE_ values 0, 1, 2 and stops at the first
     * missing one, so the usage stats query runs only when notifications are enabled.
     */
    public static boolean hasAllPermissions(Context mContext) {
        NotificationSettings notificationSettings = new NotificationSettings(mContext);
        if (!notificationSettings.isNotificationEnabled()) return false;

        if (!isUsageAccessGranted(mContext)) {
            return false;
        }

        if (!isNotificationListenerEnabled(mContext)) {
            return false;
        }

        return true;
    }

    /**
     * Opens the system list of notification listeners. An Activity context starts the intent
     * without flags; any other context gets intentFlags, which is where FLAG_ACTIVITY_NEW_TASK
     * from getIntentFlags arrives. A failed start is caught and only printed.
     */
    public static void openNotificationListenerSettings(Context context, int intentFlags) {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= 22) {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                intent.setFlags(intentFlags);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the app notification page by API level: 26 and up pass the package in the public
     * APP_PACKAGE extra, 21 to 25 pass app_package and app_uid, 19 opens app details with a
     * default category, 9 to 18 and 20 open app details without it, and 8 or lower use the legacy
     * InstalledAppDetails component.
     */
    private static void openAppNotificationSettings(Context context, int intentFlags) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0-7.0
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == 19) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        } else if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        // Flags are set for every context type here; if the first start throws, one retry opens
        // the generic app details page, and a second failure is printed and swallowed.
        intent.setFlags(intentFlags);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent1 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent1.setData(Uri.fromParts("package", context.getPackageName(), null));
            intent1.setFlags(intentFlags);
            try {
                context.startActivity(intent1);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     *
     * @param intentFlags 设置页面 Intent 使用的 flags
     */
    public static void openNotificationSettings(Context context, int intentFlags) {
        // Routes by lower-cased manufacturer to a vendor notification screen, each attempt falling
        // back to openAppNotificationSettings when startActivity throws; each brand branch returns
        // or ends, so only one path runs per call.
        String vendor = Build.MANUFACTURER;
        if (vendor.toLowerCase().equals("xiaomi")) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName(
                    "com.android.settings",
                    "com.android.settings.Settings$NotificationFilterActivity");
            Bundle bundle = new Bundle();
            bundle.putString("appName", context.getResources().getString(context.getApplicationInfo().labelRes));
            bundle.putString("app_pack_name", context.getPackageName());
            bundle.putString(":android:show_fragment", "NotificationAccessSettings");
            intent.putExtras(bundle);
            intent.setComponent(comp);
            intent.setFlags(intentFlags);

            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                openAppNotificationSettings(context, intentFlags);
            }

            return;
        }
        if (vendor.toLowerCase().equals("oppo")) {
            String version = RomUtils.implementation();
            // A null version, or one that does not start with "V3", takes the notification-center
            // path below; a "V3" prefix goes straight to the app details page.
            final boolean isV3 = version != null && version.startsWith("V3");
            if (isV3) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                intent.setFlags(intentFlags);

                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    openAppNotificationSettings(context, intentFlags);
                }

                return;
            }

            // Targets the notification center's app detail activity, passing the package name and
            // ApplicationInfo.name, which holds the manifest's application class name and can be
            // null.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.oppo.notification.center", "com.oppo.notification.center.AppDetailActivity"));
            intent.setAction("com.oppo.notification.center.app.detail");
            intent.setFlags(intentFlags);
            intent.putExtra("pkg_name", context.getPackageName());
            intent.putExtra("app_name", context.getApplicationInfo().name);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // When the detail activity cannot start, the notification center's main activity
                // is tried next, and only if that also fails does it reach the generic page; the
                // first exception is not printed.
                Intent intent1 = new Intent();
                ComponentName comp1 = new ComponentName("com.oppo.notification.center", "com.oppo.notification.center.NotificationCenterActivity");
                Bundle bundle1 = new Bundle();
                intent1.putExtras(bundle1);
                intent1.setComponent(comp1);
                intent1.setFlags(intentFlags);

                try {
                    context.startActivity(intent1);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    openAppNotificationSettings(context, intentFlags);
                }

            }

            return;
        }

        // The last two brand branches each try one system component with an empty Bundle as extras
        // and fall back to openAppNotificationSettings without printing the error.
        if (vendor.toLowerCase().equals("vivo")) {
            Intent intentVivo = new Intent();
            ComponentName compVivoNew = new ComponentName(
                    "com.android.systemui",
                    "com.android.systemui.vivo.common.notification.settings.StatusbarSettingActivity");
            Bundle bundleVivoNew = new Bundle();
            intentVivo.putExtras(bundleVivoNew);
            intentVivo.setComponent(compVivoNew);
            intentVivo.setFlags(intentFlags);

            try {
                context.startActivity(intentVivo);
            } catch (Exception e) {
                openAppNotificationSettings(context, intentFlags);
            }
        } else if (vendor.toLowerCase().equals("huawei")) {
            Intent intentHuawei = new Intent();
            ComponentName compHuawei = new ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
            Bundle bundleHuawei = new Bundle();
            intentHuawei.putExtras(bundleHuawei);
            intentHuawei.setComponent(compHuawei);
            intentHuawei.setFlags(intentFlags);

            try {
                context.startActivity(intentHuawei);
            } catch (Exception e) {
                openAppNotificationSettings(context, intentFlags);
            }
        } else // 其他厂商直接进入应用通知设置
        {
            openAppNotificationSettings(context, intentFlags);
        }
    }

    /**
     * Every type uses getIntentFlags(), so the flags depend on the manufacturer rather than on the
     * caller; an unknown type does nothing.
     */
    public static void openPermissionPage(Context context, int permission) {
        if (permission == TYPE_NOTIFICATION) {
            NotificationSettings notificationSettings = new NotificationSettings(context);
            notificationSettings.openAppSettings(getIntentFlags());
        } else if (permission == TYPE_USAGE_ACCESS) {
            openUsageAccessSettings(context, getIntentFlags());
        } else if (permission == TYPE_LISTENER)
            openNotificationListenerSettings(context, getIntentFlags());
    }

    /**
     * @param startActivityNewTaskDelay true 时不延迟启动
     */
    public static void postLaunchIntent(Context context, Intent intent, int intentFlags, boolean startActivityNewTaskDelay) {
        // Posting to the main looper runs the start on the UI thread even when called from a
        // worker thread; a delay of 0 still defers it until messages already queued have run.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new DelayedLaunch(intentFlags, intent, context), getLaunchDelay(startActivityNewTaskDelay));
    }

    /**
     * Captures flags, intent and context so the start can run later on the main thread; the
     * context is held until the posted runnable executes.
     */
    static class DelayedLaunch implements Runnable {

        final int flags;
        final Intent intent;
        final Context context;

        DelayedLaunch(int intentFlags, Intent intent, Context context) {
            this.flags = intentFlags;
            this.intent = intent;
            this.context = context;
        }

        @Override
        public void run() {
            // FLAG_ACTIVITY_NEW_TASK is added by default, but on the matching brand a
            // RomUtils.implementation() value starting with V1 to V4 keeps the caller's flags
            // unchanged. Example: flags 0 stays 0 on such a ROM and becomes FLAG_ACTIVITY_NEW_TASK
            // elsewhere.
            int iFlags = flags | Intent.FLAG_ACTIVITY_NEW_TASK;
            if (Build.MANUFACTURER.toLowerCase().equals("oppo")) {
                String romVersion = RomUtils.implementation();
                if (romVersion.startsWith("V1") || romVersion.startsWith("V2") || romVersion.startsWith("V3") || romVersion.startsWith("V4"))
                    iFlags = flags;
            }
            Log.show("iFlags:" + iFlags);
            // An Activity context starts the intent with the flags it already carries; iFlags
            // applies only to other contexts and replaces any flags set on the intent.
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                intent.setFlags(iFlags);
                context.startActivity(intent);
            }
            Log.show("启动引导页面成功");
        }
    }

    /**
     * Reads the version property, drops its first character and parses the rest, so "V10" gives
     * 10. Version 8 and up opens PermissionsEditorActivity, 6 and 7 open
     * AppPermissionsEditorActivity, and anything lower opens the app details page.
     */
    public static void openMiuiPermissionEditor(Context c, int intentFlags) {
        String implementation = getSystemProperty(PROP_MIUI_VERSION);
        Intent intent = new Intent();
        String packageName = c.getPackageName();
        try {
            // The "others" value from getSystemProperty becomes "thers", and a one-character value
            // becomes an empty string; both make parseInt throw NumberFormatException and land in
            // the catch below.
            String versionNum = implementation.substring(1, implementation.length());
            int version = Integer.parseInt(versionNum);
            if (version >= 8) {
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", packageName);
                intent.setFlags(intentFlags);
                try {
                    c.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (version >= 6) {//MIUIV6
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", packageName);
                intent.setFlags(intentFlags);
                try {
                    c.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packageName, null));
            intent.setFlags(intentFlags);
            try {
                c.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // The catch retries with exact string matches, so an unparsable value that is not one
            // of these six names opens the app details page.
            if ("V8".equals(implementation) || "V9".equals(implementation) || "V10".equals(implementation) || "V11".equals(implementation)) {
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", packageName);
                intent.setFlags(intentFlags);
                c.startActivity(intent);
                return;
            }
            if ("V6".equals(implementation) || "V7".equals(implementation)) {
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", packageName);
                intent.setFlags(intentFlags);
                try {
                    c.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return;
            }
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packageName, null));
            intent.setFlags(intentFlags);
            try {
                c.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();

            }
            return;
        }
    }

    /**
     * Follows the same Activity versus non-Activity flag rule as the listener page; when the usage
     * access screen cannot start, it opens the top-level settings screen without setting
     * intentFlags.
     */
    public static void openUsageAccessSettings(Context context, int intentFlags) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        try {
            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                intent.setFlags(intentFlags);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent1 = new Intent();
            intent1.setAction("android.settings.SETTINGS");
            try {
                context.startActivity(intent1);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * The first brand and the default both return FLAG_ACTIVITY_NEW_TASK; only the second brand
     * check can change the result, returning FLAG_ACTIVITY_NO_ANIMATION when getRomVersion()
     * starts with the prefix tested there.
     */
    public static int getIntentFlags() {
        String vendor = Build.MANUFACTURER;
        if (vendor.toLowerCase().equals("oppo")) {
            return Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        if (vendor.toLowerCase().equals("huawei")) {
            if (getRomVersion().startsWith("EmotionUI_10"))
                return Intent.FLAG_ACTIVITY_NO_ANIMATION;
        }
        return Intent.FLAG_ACTIVITY_NEW_TASK;
    }

    /**
     * Returns true for every manufacturer but one, and on that brand for API levels outside 19 to
     * 28. Within that range it reads the static int OP_BACKGROUND_START_ACTIVITY and calls
     * checkOp(int, int, String) through reflection for this app's uid and package, so only
     * MODE_ALLOWED counts as allowed.
     */
    public static boolean isBackgroundStartAllowed(Context context) {
        String vendor = Build.MANUFACTURER;
        boolean isXiaomi = vendor.toLowerCase().equals("xiaomi");
        if (!isXiaomi) return true;
        boolean allow = true;
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion < 29 && currentApiVersion >= 19) {
            try {
                AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Field field = AppOpsManager.class.getField("OP_BACKGROUND_START_ACTIVITY");
                field.setAccessible(true);
                // For a static field getInt ignores its argument, so passing the Class object
                // reads the value.
                int op = field.getInt(AppOpsManager.class);
                Class cls = AppOpsManager.class;
                Method method = cls.getMethod("checkOp", int.class, int.class, String.class);
                Object result = method.invoke(ops, op, android.os.Process.myUid(), context.getPackageName());
                int value = (int) result;
                allow = AppOpsManager.MODE_ALLOWED == value;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                allow = false;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                allow = false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                allow = false;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                allow = false;
            } catch (NullPointerException e) {
                e.printStackTrace();
                allow = false;
            }
        }
        return allow;
    }

    public static boolean isUsageAccessGranted(Context pContext) {
        try {
            // Returns false below API 21, when no activity resolves the usage access action, or on
            // any exception; a null UsageStatsManager is treated as granted.
            if (Build.VERSION.SDK_INT < 21) return false;
            PackageManager packageManager = pContext.getPackageManager();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            List<ResolveInfo> list = PrivacyProxyCall.Proxy.queryIntentActivities(packageManager, intent, 4096);
            // The resolve check runs first, so a device without the usage access screen reports
            // false without querying stats.
            if (list != null && list.size() > 0) {
                long time = System.currentTimeMillis();
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) pContext.getSystemService(Context.USAGE_STATS_SERVICE);
                if (mUsageStatsManager == null)
                    return true;
                // Queries from time 0 up to now with INTERVAL_BEST; a non-empty list counts as
                // granted and an empty or null one as not granted.
                List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, time);
                if (stats == null || stats.isEmpty()) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * @param noDelay true 时不延迟
     */
    public static int getLaunchDelay(boolean noDelay) {
        // Returns 0 when noDelay is true or for the first brand; the second brand gets 0 only for
        // a RomUtils.implementation() value of exactly "9" or "4.0", and everything else waits
        // 300, used as milliseconds by postLaunchIntent.
        String vendor = Build.MANUFACTURER;
        if (noDelay || vendor.toLowerCase().equals("oppo")) {
            return 0;
        }
        if (vendor.toLowerCase().equals("vivo")) {
            String version = RomUtils.implementation();
            if ("9".equals(version) || "4.0".equals(version))
                return 0;
        }
        return 300;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        // Below API 18 this reports true without checking; otherwise it is true only when this
        // app's package is among the enabled listener packages.
        if (Build.VERSION.SDK_INT < 18) return true;
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        return packageNames.contains(context.getPackageName());
    }
}
