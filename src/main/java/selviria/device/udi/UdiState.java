package selviria.device.udi;

import android.content.Context;

import selviria.device.store.DeviceState;

public class UdiState {
    /** True once the server has confirmed this device's UDI. */
    public static boolean isAvailable(Context context) {
        return context != null && DeviceState.isUdiReady(context);
    }
}
