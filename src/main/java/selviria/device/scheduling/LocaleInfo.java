/*
 * Gathers locale and time zone details into a snapshot, and keeps cached copies of the OAID, the
 * Android ID and the IMEI. collectInfo builds a fresh Snapshot on each call from the system
 * configuration. refresh fills the three cached identifiers and reports whether anything new
 * arrived. needsRefresh lets refresh fetch the OAID again while the cached one fails OaidHelper's
 * validity check and the OAID status is 1.
 */
package selviria.device.scheduling;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;

import selviria.device.DeviceInfo;
import oaid.core.OaidFacade;
import oaid.core.OaidHelper;

public class LocaleInfo {
    /**
     * While this is false, refresh returns true even when nothing changed; only when it is true
     * does the result depend on newly cached values.
     */
    public static boolean forceRefresh = false;
    private static String cachedOaid = "";
    private static String cachedDeviceId = "";
    private static String cachedExtraId = "";

    public static class Snapshot {
        public String country = "";
        public String timezoneId = "";
        public String timezoneName = "";
    }

    public static boolean needsRefresh() {
        return !OaidHelper.isValidOaid(cachedOaid) && isFlagEnabled();
    }

    private static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static LocaleInfo.Snapshot collectInfo(Context context) {
        Snapshot info = new Snapshot();
        Calendar calendar = null;
        try {
            Configuration config = new Configuration();
            config.setToDefaults();
            // Fills config from the system settings; a locale it leaves unset falls back to the
            // default locale below.
            Settings.System.getConfiguration(context.getContentResolver(), config);
            Locale locale = config.locale;
            if (locale == null) {
                locale = Locale.getDefault();
            }
            calendar = Calendar.getInstance(locale);
            if (calendar != null) {
                info.timezoneId = calendar.getTimeZone().getID();
                // Style 0 is TimeZone.SHORT, and daylight false requests the standard-time name.
                info.timezoneName = calendar.getTimeZone().getDisplayName(false, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The country comes from the default locale, not from the config locale read above.
        info.country = getCountry();
        return info;
    }

    private static boolean isFlagEnabled() {
        return OaidHelper.getOaidStatus() == 1;
    }

    /**
     * 更新缓存的OAID及设备标识，有新的值或未要求强制刷新时返回true
     */
    public synchronized static boolean refresh(Context context) {
        boolean hasChanged = false;
        // The OAID is fetched while none is cached, or while the cached one is invalid and the
        // status is 1; an empty result keeps the old value.
        if (TextUtils.isEmpty(cachedOaid) || needsRefresh()) {
            String oaid = OaidFacade.getOaid(context);
            if (!TextUtils.isEmpty(oaid)) {
                cachedOaid = oaid;
                // Only a valid OAID marks a change, but an invalid non-empty one is still cached.
                hasChanged = OaidHelper.isValidOaid(cachedOaid);
            }
        }
        // The Android ID and the IMEI are each read until a non-empty value is cached, and never
        // again after that.
        if (TextUtils.isEmpty(cachedDeviceId)) {
            String deviceId = DeviceInfo.getAndroidId();
            if (!TextUtils.isEmpty(deviceId)) {
                cachedDeviceId = deviceId;
                hasChanged = true;
            }
        }
        if (TextUtils.isEmpty(cachedExtraId)) {
            String extraId = DeviceInfo.getImei();
            if (!TextUtils.isEmpty(extraId)) {
                cachedExtraId = extraId;
                hasChanged = true;
            }
        }
        // With forceRefresh true and all three values already cached, this returns false; with
        // forceRefresh false it always returns true.
        return hasChanged || !forceRefresh;
    }


}
