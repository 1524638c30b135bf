/*
 * Keeps process-wide static state for the device code: the application context, the channel qid
 * and a SharedPreferences file named DEVICE_SP. initialize must run before saveValue or getValue,
 * since it is the only place prefs is assigned. It runs once, copying four keys out of the legacy
 * GLOBAL_SP file on the way. Other classes read appContext directly, as TokenStore does.
 */
package selviria.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

class DeviceCache {

    private static final String PREFS_NAME = "DEVICE_SP";

    static final String CHANNEL_QID_KEY = "CHANNEL_QID";
    static final String IMEI_KEY = "CACHED_IMEI";
    static final String IMEI_X_KEY = "CACHED_IMEI_X";
    static final String SIM_OPERATOR_KEY = "CACHED_SIM_OPERATOR";
    static final String ANDROID_ID_KEY = "CACHED_ANDROID_ID";
    static final String MAC_KEY = "CACHED_MAC";
    static final String SSID_KEY = "CACHED_SSID";
    static final String UUID_KEY = "CACHED_UUID";
    static final String DEVICE_ID_CACHE_KEY = "CACHED_DEVICE_ID";
    static final String UNIQUE_DEVICE_ID_KEY = "UNIQUE_DEVICE_ID";
    static final String DEVICE_ID_KEY = "__deviceId__";
    static final String APP_ID_KEY = "__appid__";

    /**
     * Set on the first initialize call, so later calls keep the first context and qid.
     */
    static boolean initialized = false;
    @SuppressLint("StaticFieldLeak")
    static Context appContext;
    static String channelQid;

    private static SharedPreferences prefs;

    static void saveValue(String key, String value) {
        // apply() updates the in-memory prefs at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    static void migrateKey(String key, SharedPreferences from, SharedPreferences to) {
        // Only non-empty values move; such a value overwrites whatever the new file holds under
        // that key, then is removed from the old file.
        String value = from.getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            to.edit().putString(key, value).apply();
            from.edit().remove(key).apply();
        }
    }

    static String getValue(String key) {
        // Missing keys read as an empty string, never null.
        return prefs.getString(key, "");
    }

    /*
     * 保证初始化只被执行一次，并且把旧 SP 中的 ChannelId 或 DeviceID 等转移到新 SP
     */
    static synchronized void init(Context context, String qid) {
        initialize(context, qid, "");
    }

    static void initialize(Context context, String qid, String appid) {
        if (initialized) {
            return;
        }
        initialized = true;

        appContext = context;
        channelQid = qid;

        // Legacy file; keys other than the four below stay in it, such as SAVE_TOKEN, which
        // TokenStore still reads from here.
        SharedPreferences oldPrefs = context.getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE);
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // copy value from old prefs file
        migrateKey(CHANNEL_QID_KEY, oldPrefs, prefs);
        migrateKey(UNIQUE_DEVICE_ID_KEY, oldPrefs, prefs);
        migrateKey(DEVICE_ID_KEY, oldPrefs, prefs);
        migrateKey(APP_ID_KEY, oldPrefs, prefs);

        // An empty app id (as init passes) keeps the migrated one.
        if (!TextUtils.isEmpty(appid)) {
            saveValue(APP_ID_KEY, appid);
        }
    }

}
