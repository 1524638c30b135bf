package selviria.device.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Registration state of this device: where its UDI came from (1 OAID, 2 random) and whether the
 * server has confirmed it.
 */
public class DeviceState {
    private static final String PREFS = "device_state_sp";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Opens the file once, so later reads on other threads find it loaded. */
    public static void init(Context context) {
        prefs(context);
    }

    public static void setUdiSource(Context context, int source) {
        prefs(context).edit().putInt("udi_source", source).apply();
    }

    /** The UDI source as sent in "type". */
    public static String getType(Context context) {
        return String.valueOf(prefs(context).getInt("udi_source", 0));
    }

    /** Keeps the time of the first confirmation. */
    public static void markUdiReady(Context context) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor edit = p.edit().putBoolean("udi_ready", true);
        if (p.getLong("udi_ready_time", 0) == 0) {
            edit.putLong("udi_ready_time", System.currentTimeMillis());
        }
        edit.commit();
    }

    public static boolean isUdiReady(Context context) {
        return prefs(context).getBoolean("udi_ready", false);
    }

    /** 0 when the server has not confirmed the UDI yet. */
    public static long getUdiReadyTime(Context context) {
        return prefs(context).getLong("udi_ready_time", 0);
    }

    public static boolean shouldSkipUdiRequest(Context context) {
        return isUdiReady(context);
    }

    public static String getUdiStatus(Context context) {
        return isUdiReady(context) ? "1" : "0";
    }
}
