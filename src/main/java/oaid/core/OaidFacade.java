/*
 * Static entry points that forward straight to OaidHelper. The three init variants all go through
 * OaidHelper.init with different defaults, and the remaining methods read the OAID or manage the
 * callback set.
 */
package oaid.core;

import android.content.Context;

public class OaidFacade {
    /**
     * Passes needReset as false and registers no callback.
     */
    public static void initWithFallback(final Context context, boolean oaidSupportedAutoUuid) {
        OaidHelper.init(context, oaidSupportedAutoUuid, false, null);
    }

    public static void initDefault(final Context context) {
        OaidHelper.startWithDefaults(context, false);
    }

    public static void initWithOptions(final Context context, boolean oaidSupportedAutoUuid, boolean needReset, final OaidCallback oaidCallback) {
        OaidHelper.init(context, oaidSupportedAutoUuid, needReset, oaidCallback);
    }

    public static String getOaid(Context context) {
        return OaidHelper.getOaid(context);
    }
    public static void registerCallback(OaidCallback callback) {
        OaidHelper.addCallback(callback);
    }
    public static void unregisterCallback(OaidCallback callback) {
        OaidHelper.removeCallback(callback);
    }
}
