package selviria.device;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemInfo {

    /**
     * Returns -1 when the package lookup fails; on API 28+ the long code is cut to int, dropping
     * the high 32 bits.
     */
    public static int getVersionCode() {
        try {
            PackageInfo info = DeviceCache.appContext.getPackageManager().getPackageInfo(DeviceCache.appContext.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= 28) {
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getVersionName() {
        try {
            PackageInfo info = DeviceCache.appContext.getPackageManager().getPackageInfo(DeviceCache.appContext.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only when the app op allows notifications and, on API 24+, notifications are enabled
     * for the app; on API 26+ the channel "stepChannelId", when it exists, must also not have
     * importance NONE.
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean opAllowed = AppOpsUtils.isNotificationOpAllowed(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean oOChannelEnabled = true;
        // Below API 24 only the app op decides.
        if (opAllowed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            oOChannelEnabled = notificationManager.areNotificationsEnabled();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (oOChannelEnabled) {
                    // A channel that does not exist is treated as enabled.
                    if (notificationManager.getNotificationChannel("stepChannelId") != null) {
                        if (notificationManager.getNotificationChannel("stepChannelId").getImportance() == NotificationManager.IMPORTANCE_NONE) {
                            oOChannelEnabled = false; //oreo 需要从设置里面选择checkbox等
                        }
                    }
                }
            }
        }

        return opAllowed && oOChannelEnabled;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // The ids and screen of DeviceInfo, under the names the report SDK (app.device.DeviceInfo) uses.
    public static String getUdid() {
        return DeviceInfo.getUniqueDeviceId();
    }

    public static String getImei(int slotId) {
        return DeviceInfo.getImeiBySlot(slotId);
    }

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    public static String getAndroidId() {
        return DeviceInfo.getAndroidId();
    }

    public static int getScreenWidth() {
        return DeviceInfo.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DeviceInfo.getScreenHeight();
    }

    public static String getRomName() {
        return Build.MANUFACTURER;
    }

    public static String getRomVersion() {
        return utils.permission.PermissionSettingsHelper.getRomVersion();
    }
}
