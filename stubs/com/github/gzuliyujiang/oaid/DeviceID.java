// Stand-in for the Android_CN_OAID library (com.github.gzuliyujiang.oaid), which no registry here serves.
// It knows no vendor OAID service, so it answers that no OAID is to be had.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {
    /** Whether an OAID service can be asked on this device: never, in this stand-in. */
    public static boolean supportedOAID(Context context) {
        return false;
    }

    /** Asks for the OAID: the getter always hears that the OAID is not supported. */
    public static void getOAID(Context context, IGetter getter) {
        if (getter != null) {
            getter.onOAIDGetError(new UnsupportedOperationException("OAID not supported"));
        }
    }
}
