package selviria.device.model;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import selviria.device.store.DeviceState;

public class DeviceModel {
    /**
     * When this device was registered ("yyyy-MM-dd HH:mm:ss"): the server's first confirmation of
     * its UDI, or the app's first install while that has not happened.
     */
    public static String getCreateTime(Context context) {
        long time = DeviceState.getUdiReadyTime(context);
        if (time == 0) {
            try {
                time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                time = System.currentTimeMillis();
            }
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
