/*
 * Keeps one process-wide advertising id, preferring a valid OAID and falling back to a stored
 * UUID_ or SERIAL_ id. initialize must run first: it opens the private preferences, loads or
 * creates the fallback id, loads the cached OAID, and starts a background fetch when that cached
 * value is not valid. Fetch results are written back to both the static field and the preferences
 * and pushed to the registered OaidCallback set. Shared state is guarded by the class monitor,
 * which the static synchronized getOaid also holds.
 */
package oaid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.mgwfyCTzSG;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.UUID;

import selviria.device.DeviceInfo;

public class OaidHelper {
    private static final long TIMEOUT_MS = 4000;
    static final String PREFS_NAME = "__MAGIC_ID__";
    private static SharedPreferences prefs;
    private static String oaid = "";
    private static String uuid = "";
    /**
     * True when any of the nine checks on mgwfyCTzSG returns true; it is evaluated once at class
     * load and read only by getOaidStatus.
     */
    private static boolean isVirtualDevice = mgwfyCTzSG.mgwf9qn1aHk()
            || mgwfyCTzSG.mgwf5QlKqu2()
            || mgwfyCTzSG.mgwfD2GvQft()
            || mgwfyCTzSG.mgwfgzpCRNF()
            || mgwfyCTzSG.mgwfZGgvWLi()
            || mgwfyCTzSG.mgwfCFsgZHw()
            || mgwfyCTzSG.mgwfh1jGwYn()
            || mgwfyCTzSG.mgwfXMct6v5()
            || mgwfyCTzSG.mgwftJmpcso();
    private static WeakReference<Context> contextRef = null;
    /**
     * Raw set of OaidCallback instances, so a callback added twice is kept once; each access holds
     * the class monitor.
     */
    private static HashSet callbacks = new HashSet();
    private static boolean isSupported;
    private static boolean useUuidIfNotSupported;

    public static void init(final Context context, final boolean supportedAutoUuid, final boolean needReset, final OaidCallback callback) {
    }

    /**
     * Returns a valid cached OAID at once; otherwise it starts a fetch when supported and returns
     * the fallback uuid or "" without waiting, so the real value only reaches callers through
     * callbacks or a later call. requestOaid re-enters the same class lock, which works because
     * Java monitors are reentrant.
     */
    public static synchronized String getOaid(Context context) {
        if (isValidOaid(oaid)) {
            return oaid;
        }else {
            if (isSupported){
                requestOaid(context);
            }
            if (useUuidIfNotSupported) {
                return uuid;
            }
            return "";
        }
    }

    /**
     * Fetches the OAID in the background. A valid result is stored and handed to the registered
     * callbacks; a failure clears the stored value to "".
     */
    private static void requestOaid(Context context) {
        // When DeviceInfo reports OAID as not usable, no fetch starts and the stored value is left
        // as it is.
        if (!DeviceInfo.isOaidUsable()) return;
        synchronized (OaidHelper.class) {
            com.github.gzuliyujiang.oaid.DeviceID.getOAID(context,
                    new com.github.gzuliyujiang.oaid.IGetter() {
                        @Override
                        public void onOAIDGetComplete(String oaid) {
                            // An invalid result, such as all zeros, is dropped without changing
                            // state or notifying anyone.
                            if (isValidOaid(oaid)) {
                                synchronized (OaidHelper.class) {
                                    OaidHelper.oaid = oaid;
                                    saveOaid(OaidHelper.oaid);
                                    // Callbacks run inside the class lock, so they fire only after
                                    // the new value is stored and saved.
                                    for (Object callback : callbacks) {
                                        ((OaidCallback) callback).onOaidResult(oaid);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onOAIDGetError(Exception e) {
                            synchronized (OaidHelper.class) {
                                // Failure overwrites any previous value, so the next getOaid call
                                // on a supported device tries again.
                                OaidHelper.oaid = "";
                                saveOaid(OaidHelper.oaid);
                            }
                        }
                    });
        }
    }

    public static boolean isValidOaid(String oaid) {
        // Fallback ids carry the UUID_ or SERIAL_ prefix, so they never pass as an OAID;
        // "00000000-0000-0000-0000-000000000000" fails as a placeholder while "a1b2" passes.
        if (TextUtils.isEmpty(oaid) ||
                oaid.startsWith("UUID_") ||
                oaid.startsWith("SERIAL_") ||
                isPlaceholder(oaid)) {
            return false;
        }
        return true;
    }

    public static String getFallbackOaid(Context context) {
        return "";
    }

    public static String getOaidPlaceholder(Context context) {
        return "";
    }

    private static String getOrCreateUuid() {
        // Needs prefs, so it can only run after initialize has set them; the id is created once
        // and then reused from the preferences.
        String uuid = prefs.getString("uuid", "");
        if (isPlaceholder(uuid)) {
            String serial = getSerial();
            if (isPlaceholder(serial)) {
                // With serial "R58M" the id becomes "SERIAL_R58M"; with no usable serial a random
                // UUID_ id is made instead.
                uuid = "UUID_" + UUID.randomUUID().toString();
            } else {
                uuid = "SERIAL_" + serial;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("uuid", uuid);
            editor.apply();
        }
        return uuid;
    }

    private static String getSerial() {
        String serial = "";
        try {
            Class<?> c = Class.forName("android.os.Build");
            Field field = c.getDeclaredField("SERIAL");
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            // SERIAL is static, so the object passed to get is ignored; a null value makes
            // toString throw, and the catch turns that into "".
            serial = field.get(Build.class).toString();
            if (TextUtils.isEmpty(serial) ||
                    serial.equals("unknown") ||
                    serial.equals("android")) {
                serial = "";
            }
        } catch (Exception e) {
        }
        return serial;
    }

    public static boolean isPlaceholder(String str) {
        // A string that is empty or made only of '0', '_' and '-' counts as a placeholder:
        // "0000-00_0" is one, "000a" is not.
        if (TextUtils.isEmpty(str)) return true;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != '0' && c != '_' && c != '-') {
                return false;
            }
        }
        return true;
    }

    public static void addCallback(OaidCallback callback) {
        if (callback != null) {
            synchronized (OaidHelper.class) {
                callbacks.add(callback);
            }
        }
    }

    public static void removeCallback(OaidCallback callback) {
        synchronized (OaidHelper.class) {
            if (callbacks.contains(callback)) {
                callbacks.remove(callback);
            }
        }
    }

    /**
     * apply makes the disk write asynchronous; any failure, including prefs still being null
     * before initialize, is swallowed.
     */
    private static void saveOaid(String value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("oaid", value);
            editor.apply();
        } catch (Throwable e) {
        }
    }

    private static String getCachedOaid() {
        return prefs.getString("oaid", "");
    }

    public static int getOaidStatus() {
        // Returns -1 when OAID is unsupported, otherwise 0 if isVirtualDevice is set and 1 if not.
        if (isSupported) {
            return isVirtualDevice ? 0 : 1;
        } else {
            return -1;
        }
    }

    /**
     * Order matters: prefs must exist before the fallback id and cached OAID are read, and the
     * callback is added before the fetch so it can receive the first result.
     */
    public static void initialize(final Context context, final boolean oaidSupportedAutoUuid, final boolean needReset, final OaidCallback oaidCallback) {
        if (context == null) throw new IllegalArgumentException("context is null");
        contextRef = new WeakReference<>(context);
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        useUuidIfNotSupported = oaidSupportedAutoUuid;
        uuid = getOrCreateUuid();
        oaid = getCachedOaid();
        isSupported = com.github.gzuliyujiang.oaid.DeviceID.supportedOAID(context);
        if (oaidCallback != null) {
            addCallback(oaidCallback);
        }
        // A reset clears the cached OAID in memory and on disk, which then forces the fetch below.
        if (needReset) {
            oaid = "";
            saveOaid(oaid);
        }
        if (!isValidOaid(oaid)) {
            requestOaid(context);
        }
    }
    public static void startWithDefaults(final Context context, boolean oaidSupportedAutoUuid) {
        init(context, oaidSupportedAutoUuid, false, null);
    }
}
