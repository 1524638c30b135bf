/*
 * Collects device, network, SIM and channel identifiers for the app from Android system services,
 * system files and a cache held by DeviceCache. Privacy-sensitive getters first check the injected
 * controllers and the READ_PHONE_STATE permission, and read the system at most once per process,
 * tracked by the static queried flags. Each value read is persisted under a fixed cache key, and
 * later or denied calls return that cached value, with null turned into "". init must run before
 * the getters, because every getter reaches the system through DeviceCache.appContext and init is
 * the only shown call that hands DeviceCache a context.
 */
package selviria.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import oaid.core.OaidHelper;
import oaid.core.OaidFacade;

import org.jetbrains.annotations.Contract;

public class DeviceInfo {

    /**
     * Method names looked up by reflection in invokeTelephonyMethod on releases without the public
     * per-slot TelephonyManager calls.
     */
    private static final String imeiMethodName = "getImei";
    private static final String simStateMethodName = "getSimState";
    /**
     * Main privacy gate. canAccessPrivacy, canAccessOaid and canAccessDeviceInfo all return false
     * while it is null.
     */
    public static OaidPrivacyAccess privacyController;
    /**
     * Optional second gate that only canAccessDeviceInfo consults; null means it imposes no extra
     * restriction.
     */
    private static PrivacyAccess blackController;
    private static String uniqueDeviceId = "";
    private static String channelQid = "";
    private static String appId = "";
    private static boolean initialized;
    private static boolean oaidAllowed;
    /**
     * Once-per-process flags: each is set before its system read, so even a failed or empty read
     * is not retried, and the cached result is returned from then on.
     */
    private static boolean androidIdQueried;
    private static boolean simOperatorQueried;
    private static boolean deviceIdQueried;
    private static boolean imeiQueried;
    private static boolean ssidQueried;
    private static boolean imei0Queried;
    private static boolean imei1Queried;

    /**
     * 判断设备是否是手机
     *
     * @return 是否是手机
     */
    public static boolean isPhoneDevice() {
        // Any exception, including a null service or context, is reported as not a phone.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) DeviceCache.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            int phoneType = telephonyManager.getPhoneType();
            return phoneType != TelephonyManager.PHONE_TYPE_NONE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断某权限是否已被允许
     *
     * @param permission 权限
     * @return 是否已被允许
     */
    public static boolean hasPermission(String permission) {
        // On API 23 and above, Context.checkSelfPermission is called through reflection, and any
        // reflection or invocation failure counts as not granted.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> contextClass = Class.forName("android.content.Context");
                Method versionMethod = contextClass.getMethod("checkSelfPermission", String.class);
                int result = (Integer) versionMethod.invoke(DeviceCache.appContext, permission);
                if (PackageManager.PERMISSION_GRANTED == result) {
                    return true;
                }
            } catch (Throwable e) {
                return false;
            }
            return false;
        } else {
            // Below API 23, the PackageManager checks the permission against this app's own
            // package name.
            int result = DeviceCache.appContext.getPackageManager().checkPermission(permission, DeviceCache.appContext.getPackageName());
            if (PackageManager.PERMISSION_GRANTED == result) {
                return true;
            }
            return false;
        }
    }

    /**
     * 获取Android ID
     *
     * @return ANDROID_ID字符串
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @SuppressWarnings("ConstantConditions")
    public static String getAndroidId() {
        // Gated by canAccessDeviceInfo, so both controllers must allow it, unlike getDeviceId and
        // getImei, which only need canAccessPrivacy plus the permission.
        if (!canAccessDeviceInfo() || androidIdQueried) {
            return emptyIfNull(DeviceCache.getValue("CACHED_ANDROID_ID"));
        }
        androidIdQueried = true;
        String id = Settings.Secure.getString(DeviceCache.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        id = emptyIfNull(id);
        //凡是id为`9774d56d682e549c`的设备无效. 直接处理.
        if ("9774d56d682e549c".equals(id)) {
            id = "";
        }
        // The blanked value is cached too, so later calls return "" without asking Settings again.
        DeviceCache.saveValue("CACHED_ANDROID_ID", id);
        return id;
    }

    /**
     * Updates both the in-memory copy and the persisted copy, so getUniqueDeviceId returns it
     * without touching the cache.
     */
    static void saveUniqueDeviceId(String id) {
        uniqueDeviceId = id;
        DeviceCache.saveValue("UNIQUE_DEVICE_ID", uniqueDeviceId);
    }

    /**
     * Counts every SIM state other than SIM_STATE_UNKNOWN (0) as ready, so an absent SIM (state 1)
     * also passes. On API 26 and above it uses getSimState(slot); below that it calls the same
     * method through reflection.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static boolean isSimReady(int slotId) {
        int state = TelephonyManager.SIM_STATE_UNKNOWN;
        if (Build.VERSION.SDK_INT >= 26) {
            TelephonyManager tm = (TelephonyManager) DeviceCache.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            state = tm.getSimState(slotId);
        } else {
            Object obj = invokeTelephonyMethod(simStateMethodName, slotId);
            if (obj != null) {
                // A result that cannot be parsed stays 0, which equals SIM_STATE_UNKNOWN, so the
                // slot is reported as not ready.
                int simState = 0;
                try {
                    simState = Integer.parseInt(obj.toString());
                } catch (Exception e) {
                    // 无法解析时视为未知状态
                }
                state = simState;
            }
        }
        return state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 获取唯一设备ID
     *
     * @return 唯一设备ID
     */
    public static String getUniqueDeviceId() {
        // Lazily loads from the cache when empty. If the cache is also empty, the field stays
        // empty and the cache is read again on the next call.
        if (TextUtils.isEmpty(uniqueDeviceId)) {
            uniqueDeviceId = DeviceCache.getValue("UNIQUE_DEVICE_ID");
        }
        return uniqueDeviceId;
    }

    /**
     * 获取应用ID
     *
     * @return 应用ID
     */
    public static String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = DeviceCache.getValue("__appid__");
        }
        return appId;
    }

    public static boolean isOaidUsable() {
        // Returns true when OAID was not pre-authorised through setOaidAllowed; otherwise the
        // privacy controller decides. For example, oaidAllowed=true with a null controller gives
        // false.
        return !oaidAllowed || canAccessOaid();
    }

    public static void init(Context context, String qid_default, String app_id) {
        init(context, qid_default, app_id, null);
    }

    /**
     * 初始化设备信息
     *
     * @param context            上下文
     * @param qid_default        默认的渠道号，与正常渠道号格式相同
     * @param app_id             应用号
     * @param privacyAccess      隐私策略控制器(OAID)
     * @param blackDeviceControl 隐私策略控制器
     */
    public static void init(Context context, String qid_default, String app_id, OaidPrivacyAccess privacyAccess, PrivacyAccess blackDeviceControl) {
        // Only the first init call takes effect, including its controllers; later calls are
        // ignored, so use setControllers to change the gates afterwards. Controllers are set
        // before the helpers initialise so that any privacy checks made during setup already see
        // them.
        if (!initialized) {
            setControllers(privacyAccess, blackDeviceControl);
            OaidHelper.initialize(context, true, false, null);
            DeviceCache.initialize(context, qid_default, app_id);
            initialized = true;
        }
    }

    public static synchronized void setControllers(OaidPrivacyAccess privacyAccess, PrivacyAccess blackDeviceControl) {
        privacyController = privacyAccess;
        blackController = blackDeviceControl;
    }

    /**
     * 获取设备ID (DeviceId)，要求 android.permission.READ_PHONE_STATE 权限
     *
     * @return 设备ID，获取不到时为空字符串
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId() {
        // Denial and an earlier query both fall back to the cached value, so a denied first call
        // does not set deviceIdQueried, and a later allowed call can still read the real ID.
        if (!canAccessPrivacy() || !hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return emptyIfNull(DeviceCache.getValue("CACHED_DEVICE_ID"));
        }
        if (deviceIdQueried) {
            return emptyIfNull(DeviceCache.getValue("CACHED_DEVICE_ID"));
        }
        deviceIdQueried = true;
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) DeviceCache.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceId = emptyIfNull(deviceId);
        DeviceCache.saveValue("CACHED_DEVICE_ID", deviceId);
        return deviceId;
    }

    /**
     * 读取 /proc/cpuinfo 第一行冒号后的值
     *
     * @return 读取结果，失败时为空字符串
     */
    @SuppressWarnings("ConstantConditions")
    public static String readCpuInfo() {
        // 读取CPU信息
        String result = "";
        // Splits the first line of /proc/cpuinfo at the first colon followed by whitespace,
        // keeping everything after it. For example, "model name\t: X 1.0" gives "X 1.0". A line
        // without such a separator, or an empty file (null line, then an exception), gives "".
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = null;
            try {
                br = new BufferedReader(fr);
                String text = br.readLine();
                String[] array = text.split(":\\s+", 2);
                fr.close();
                br.close();
                if (array.length >= 2) {
                    result = array[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * 获取IMEI (International Mobile Equipment Identity 国际移动设备识别码)
     * <p> 要求 android.permission.READ_PHONE_STATE 权限</p>
     *
     * @return IMEI，获取不到时为空字符串
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei() {
        // Same gating and once-only caching as getDeviceId, stored under CACHED_IMEI.
        if (!canAccessPrivacy() || !hasPermission(Manifest.permission.READ_PHONE_STATE) || imeiQueried) {
            return emptyIfNull(DeviceCache.getValue("CACHED_IMEI"));
        }
        imeiQueried = true;
        String id = null;
        TelephonyManager tm = (TelephonyManager) DeviceCache.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    id = tm.getImei();
                } else {
                    // Before Android O there is no getImei, so getDeviceId is used. A null result
                    // falls back to getAndroidId, which applies its own stricter gate and may
                    // return its cached value.
                    id = tm.getDeviceId();
                    if (id == null) {
                        id = getAndroidId();
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
        id = emptyIfNull(id);
        DeviceCache.saveValue("CACHED_IMEI", id);
        return id;
    }

    /**
     * 获取硬件标识符
     *
     * @return oaid及vaid
     */
    @NonNull
    @Contract(" -> new")
    public static Pair<String, String> getIdPair() {
        // Both values come from OaidProvider.instance, and a new Pair is built on every call.
        String oaid = getOaid();
        String vaid = getVaid();
        return new Pair<>(oaid, vaid);
    }

    /**
     * Builds a 15-digit string, one digit per Build field, each digit being that field's length
     * mod 10. For example, a MODEL of "abcdefg" (length 7) adds '7', and a BOARD of length 12 adds
     * '2'.
     */
    public static String getBuildFingerprint() {
        StringBuilder myPhoneString = new StringBuilder();
        final int num = 10;
        myPhoneString.append(Build.BOARD.length() % num);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and above, the ABI digit uses the length of the bracketed list text. For
            // example, [arm64-v8a, armeabi-v7a] renders as 24 characters, giving '4'.
            myPhoneString.append(Arrays.deepToString(Build.SUPPORTED_ABIS).length() % num);
        } else {
            myPhoneString.append(Build.CPU_ABI.length() % num);
        }
        myPhoneString.append(Build.DEVICE.length() % num);
        myPhoneString.append(Build.DISPLAY.length() % num);
        myPhoneString.append(Build.HOST.length() % num);
        myPhoneString.append(Build.ID.length() % num);
        myPhoneString.append(Build.MANUFACTURER.length() % num);
        myPhoneString.append(Build.BRAND.length() % num);
        myPhoneString.append(Build.MODEL.length() % num);
        myPhoneString.append(Build.PRODUCT.length() % num);
        myPhoneString.append(Build.BOOTLOADER.length() % num);
        myPhoneString.append(Build.HARDWARE.length() % num);
        myPhoneString.append(Build.TAGS.length() % num);
        myPhoneString.append(Build.TYPE.length() % num);
        myPhoneString.append(Build.USER.length() % num);
        return myPhoneString.toString();
    }

    /**
     * Reads the ro.serialno system property through reflection on android.os.SystemProperties, and
     * falls back to Build.SERIAL when the lookup fails or is empty.
     */
    @SuppressLint({"PrivateApi", "MissingPermission"})
    private static String getSerialNumber() {
        String serialnum = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serialnum = get.invoke(c, "ro.serialno").toString();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        if (TextUtils.isEmpty(serialnum)) {
            serialnum = Build.SERIAL;
        }
        return serialnum;
    }

    /**
     * Turns null and "" into "", so callers never receive null from the cached getters that use
     * it.
     */
    private static String emptyIfNull(String s) {
        if (TextUtils.isEmpty(s)) {
            s = "";
        }
        return s;
    }

    /**
     * 获取内部ID
     *
     * @return id string
     */
    static String getLibraryId() {
        // Unlike getOaid, this goes straight to OaidFacade with the application context, bypassing
        // OaidProvider.
        return OaidFacade.getOaid(DeviceCache.appContext);
    }

    /**
     * Writes both the field and the cache; getChannelQid then returns this value before consulting
     * the APK channel.
     */
    static void setChannelQid(String qid) {
        channelQid = qid;
        DeviceCache.saveValue("CHANNEL_QID", channelQid);
    }

    /**
     * 获取屏幕高度，单位像素
     *
     * @return 度量结果
     */
    public static int getScreenHeight() {
        DisplayMetrics dm = DeviceCache.appContext.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getSimOperatorName() {
        // Gated like getAndroidId by both controllers, and cached under CACHED_SIM_OPERATOR.
        if (!canAccessDeviceInfo() || simOperatorQueried) {
            return emptyIfNull(DeviceCache.getValue("CACHED_SIM_OPERATOR"));
        }
        simOperatorQueried = true;
        String simOperator = ((TelephonyManager) DeviceCache.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        String result = "";
        // A null operator returns "" without caching, but simOperatorQueried is already set, so
        // later calls return whatever the cache holds.
        if (simOperator == null) {
            return result;
        }
        // Only the listed operator codes map to a name; any other code is cached and returned as
        // "".
        switch (simOperator) {
            case "46000":  //中国移动
            case "46002":  //中国移动
            case "46007":  //中国移动
            case "46020":  //中国移动
                result = "中国移动";
                break;
            case "46001":  //中国联通
            case "46006":  //中国联通
            case "46009":  //中国联通
                result = "中国联通";
                break;
            case "46003":  //中国电信
            case "46005":  //中国电信
            case "46011":  //中国电信
                result = "中国电信";
                break;
        }
        DeviceCache.saveValue("CACHED_SIM_OPERATOR", result);
        return result;
    }

    /**
     * 获取CPU支持的abi类型
     */
    public static String getSupportedAbis() {
        // Joins the ABIs with commas and no spaces. For example, two entries give
        // "arm64-v8a,armeabi-v7a".
        String[] abis = android.os.Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < abis.length; i++) {
            sb.append(abis[i]);
            if (i < abis.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 获取OAID (OPEN ADVERTISING IDENTIFIER 匿名设备标识符)
     *
     * @return OAID
     */
    @NonNull
    public static String getOaid() {
        return OaidProvider.instance.getOaid();
    }

    /**
     * 启动时设置OAID的预先授权权限
     *
     * @param check 是否允许
     */
    public static void setOaidAllowed(boolean check) {
        // Stores the flag that isOaidUsable reads; it changes nothing else in this class.
        oaidAllowed = check;
    }

    /**
     * 获取匿名设备标识符 VAID (VISITOR ACCESS IDENTIFIER)
     *
     * @return VAID
     */
    @NonNull
    public static String getVaid() {
        return OaidProvider.instance.getVaid();
    }

    /**
     * 取得联网类型（WIFI、5G、4G、3G、2G）
     *
     * @return 联网类型（int类型, WIFI=1，5G=5，4G=4，3G=3，2G=2 ，无网络=-1，0=未知）
     */
    public static int getNetworkType() {
        // Converts the name from getNetworkTypeName into a number. Any name not listed, such as a
        // raw subtype name passed through, gives 0.
        int type = 0;
        String networkTypeName = getNetworkTypeName();
        switch (networkTypeName) {
            case "wifi":
                type = 1;
                break;
            case "4G":
                type = 4;
                break;
            case "3G":
                type = 3;
                break;
            case "2G":
                type = 2;
                break;
            case "无网络":
                type = -1;
                break;
            // There is no break here, but default only breaks, so type stays 5.
            case "5G":
                type = 5;
            default:
                break;
        }
        return type;
    }

    /**
     * 始终返回空字符串
     *
     * @return 空字符串
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getEmptyValue() {
        return "";
    }

    /**
     * 始终返回空字符串
     *
     * @return 空字符串
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getEmptyHardwareId() {
        return "";
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    @SuppressWarnings({"ConstantConditions", "ConstantConditions"})
    private static Object invokeTelephonyMethod(String method, int slotId) {
        // Returns the method's result, or null on any reflection failure or a null result.
        TelephonyManager tm = (TelephonyManager) DeviceCache.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        Object imsi = null;
        try {
            Class<?> telephonyClass;
            // Reflects on the runtime class of the service object rather than on TelephonyManager
            // itself, and getMethod finds public methods declared there or inherited.
            telephonyClass = Class.forName(tm.getClass().getName());
            // Any failure is logged and yields null.
            Method getSimID = telephonyClass.getMethod(method, int.class);
            getSimID.setAccessible(true);
            imsi = getSimID.invoke(tm, slotId);
            if (imsi != null) {
                return imsi;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * <p>
     * 联网类型字符串（wifi、4G、3G、2G）
     *
     * @return 联网类型字符串（wifi、4G、3G、2G ）
     */
    public static String getNetworkTypeName() {
        ConnectivityManager connectivityManager = (ConnectivityManager) DeviceCache.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netsInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is connected but neither Wi-Fi nor mobile, or one not reported as
        // available, falls through to the no-network result.
        if (netsInfo != null && netsInfo.isAvailable()) {
            if (netsInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (netsInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subtypeName = netsInfo.getSubtypeName();
                switch (netsInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    // The OR of the two constants (8 | 9) evaluates to 9, so this label matches
                    // the HSUPA subtype. Likewise 10 | 15 below evaluates to 15, the HSPAP
                    // subtype.
                    case TelephonyManager.NETWORK_TYPE_HSDPA | TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPA | TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    default:
                        // Unlisted subtypes are matched by name for these three technologies. Any
                        // other subtype returns its raw name, which getNetworkType then maps to 0
                        // unless the name is one of its own cases.
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            return "3G";
                        }

                        return subtypeName;
                }
            }
        }

        return "无网络";
    }

    /**
     * 进行WIFI连接的SSID
     *
     * @return 如果设备未连接WIFI，返回空字串  ""
     */
    public static String getSsid() {
        // Needs only canAccessPrivacy, with no permission check, and is read once per process like
        // the other cached identifiers.
        if (!canAccessPrivacy() || ssidQueried) {
            return emptyIfNull(DeviceCache.getValue("CACHED_SSID"));
        }
        ssidQueried = true;
        String ssid = "";
        WifiManager wifiManager = (WifiManager) DeviceCache.appContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // The SSID is read only once the Wi-Fi association has completed; otherwise "" is
            // cached.
            if (connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                ssid = connectionInfo.getSSID();
            }
        }
        DeviceCache.saveValue("CACHED_SSID", ssid);
        return emptyIfNull(ssid);
    }

    /**
     * 获取随机生成的UUID
     *
     * @param useCache 如果为false表示每次都重新生成
     * @return 返回UUID字符串
     */
    public static String getUuid(Boolean useCache) {
        String uuid = "";
        // With useCache true, the stored UUID is reused, and one is generated and saved only when
        // none exists. With false, a fresh random UUID is returned; it is never empty, so it is
        // not saved and the stored one is left unchanged.
        if (useCache) {
            uuid = DeviceCache.getValue("CACHED_UUID");
        } else {
            uuid = UUID.randomUUID().toString();
        }
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            DeviceCache.saveValue("CACHED_UUID", uuid);
        }
        return uuid;
    }

    private static boolean canAccessOaid() {
        return privacyController != null && privacyController.canAccessOaid();
    }

    public static boolean canAccessPrivacy() {
        return privacyController != null && privacyController.canAccessPrivacy();
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = DeviceCache.appContext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static boolean isRooted() {
        List<String> suAddrList = new ArrayList<>();
        // Looks for an "su" file in each of these eight directories in order, and returns true at
        // the first one found.
        suAddrList.add("/system/bin/");
        suAddrList.add("/system/xbin/");
        suAddrList.add("/sbin/");
        suAddrList.add("/system/sd/xbin/");
        suAddrList.add("/system/bin/failsafe/");
        suAddrList.add("/data/local/xbin/");
        suAddrList.add("/data/local/bin/");
        suAddrList.add("/data/local/");
        for (String addr : suAddrList) {
            if (new File(addr + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getChannelQid() {
        // Resolution order: the in-memory value, then the cache, then the channel written into the
        // APK by WalleChannelReader, then DeviceCache.channelQid. Only the APK-derived value is
        // persisted here.
        if (TextUtils.isEmpty(channelQid)) {
            channelQid = DeviceCache.getValue("CHANNEL_QID");
        }
        if (TextUtils.isEmpty(channelQid)) {
            String channel = WalleChannelReader.getChannel(DeviceCache.appContext);
            if (!TextUtils.isEmpty(channel)) {
                // Keeps the text after the first dash. For example, "store-1001" gives "1001",
                // "a-b-c" gives "b-c", and a channel with no dash is used whole.
                final int pos = channel.indexOf("-");
                if (pos == -1) {
                    channelQid = channel;
                } else {
                    channelQid = channel.substring(pos + 1);
                }
                if (!TextUtils.isEmpty(channelQid)) {
                    DeviceCache.saveValue("CHANNEL_QID", channelQid);
                }
            }
        }
        if (TextUtils.isEmpty(channelQid)) {
            channelQid = DeviceCache.channelQid;
        }
        return channelQid;
    }

    public static boolean canAccessDeviceInfo() {
        // Requires the privacy controller to exist and allow access, and the second controller,
        // when one is set, to allow it too.
        return privacyController != null && privacyController.canAccessPrivacy() && (blackController == null || blackController.canAccessPrivacy());
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    @SuppressWarnings({"ConstantConditions", "ConstantConditions"})
    public static String getImeiBySlot(int slotId) {
        String cacheKey = "CACHED_IMEI_X" + slotId;
        // Only slots 0 and 1 are read, each once per process. Any other slot id, or a repeat call,
        // returns the cached value for key CACHED_IMEI_X plus the slot, such as CACHED_IMEI_X1.
        if (!canAccessPrivacy() || !hasPermission(Manifest.permission.READ_PHONE_STATE) || !(slotId == 0 && !imei0Queried || slotId == 1 && !imei1Queried)) {
            return emptyIfNull(DeviceCache.getValue(cacheKey));
        }
        if (slotId == 0) {
            imei0Queried = true;
        } else {
            imei1Queried = true;
        }

        String imei = "";
        try {
            // A slot whose SIM state is unknown caches "" without asking for the IMEI.
            if (isSimReady(slotId)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    TelephonyManager tm = (TelephonyManager) DeviceCache.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getImei(slotId);
                } else {
                    Object obj = invokeTelephonyMethod(imeiMethodName, slotId);
                    if (obj != null) {
                        imei = obj.toString();
                    }
                }
            }
        } catch (Exception e) {
            // 获取失败时保持为空
        }
        imei = emptyIfNull(imei);
        DeviceCache.saveValue(cacheKey, imei);
        return imei;
    }

    /**
     * Counts entries under /sys/devices/system/cpu named cpu followed by exactly one digit, so at
     * most cpu0 to cpu9 are counted. If the listing fails, including a null array from listFiles,
     * the count stays 1.
     */
    public static int getCpuCoreCount() {
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        int ret = 1;
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            ret = files.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Passes a null second controller, so canAccessDeviceInfo depends only on privacyAccess.
     */
    public static void init(Context context, String qid_default, String app_id, OaidPrivacyAccess privacyAccess) {
        init(context, qid_default, app_id, privacyAccess, null);
    }

}
