package selviria.device.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Anchors (the highest and the latest promotion step reached) and the start-app state the server
 * gave, kept in one preferences file.
 */
public class AnchorStore {
    private static final String PREFS = "device_anchor_sp";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getAnchor(Context context) {
        return prefs(context).getInt("anchor", 0);
    }

    public static void setAnchor(Context context, int anchor) {
        prefs(context).edit().putInt("anchor", anchor).apply();
    }

    public static int getCurrentAnchor(Context context) {
        return prefs(context).getInt("current_anchor", 0);
    }

    public static void setCurrentAnchor(Context context, int anchor) {
        prefs(context).edit().putInt("current_anchor", anchor).apply();
    }

    /** Reporting of anchors and bind info is on unless switched off. */
    public static boolean isEnabled(Context context) {
        return prefs(context).getBoolean("enabled", true);
    }

    public static void setStartAppState(Context context, int state) {
        prefs(context).edit().putInt("start_app_state", state).apply();
    }
}
