/*
 * Reports whether the running app's own package is allowed a given app op, by calling
 * AppOpsManager.checkOpNoThrow through reflection with the package name and
 * Binder.getCallingUid(). The integer constants are plain op numbers, each equal to its suffix
 * except APP_OP_NONE. The two named helpers forward fixed numbers to checkOp. Any reflection
 * failure, null result or non-zero mode makes checkOp return false, so false covers both a refusal
 * and a check that could not run.
 */
package selviria.device;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

public class AppOpsUtils {
    public static final int APP_OP_3 = 3;
    public static final int APP_OP_4 = 4;
    public static final int APP_OP_5 = 5;
    public static final int APP_OP_6 = 6;
    public static final int APP_OP_7 = 7;
    public static final int APP_OP_8 = 8;
    public static final int APP_OP_9 = 9;
    public static final int APP_OP_10 = 10;
    public static final int APP_OP_11 = 11;
    public static final int APP_OP_12 = 12;
    public static final int APP_OP_13 = 13;
    public static final int APP_OP_14 = 14;
    public static final int APP_OP_15 = 15;

    public static final int APP_OP_16 = 16;
    public static final int APP_OP_17 = 17;
    public static final int APP_OP_18 = 18;
    public static final int APP_OP_19 = 19;
    public static final int APP_OP_20 = 20;
    public static final int APP_OP_21 = 21;
    public static final int APP_OP_22 = 22;
    public static final int APP_OP_23 = 23;
    public static final int APP_OP_24 = 24;
    public static final int APP_OP_25 = 25;
    public static final int APP_OP_26 = 26;
    public static final int APP_OP_27 = 27;
    public static final int APP_OP_28 = 28;

    public static final int APP_OP_29 = 29;
    public static final int APP_OP_30 = 30;
    public static final int APP_OP_31 = 31;
    public static final int APP_OP_32 = 32;
    public static final int APP_OP_33 = 33;
    public static final int APP_OP_34 = 34;
    public static final int APP_OP_35 = 35;
    public static final int APP_OP_36 = 36;
    public static final int APP_OP_37 = 37;
    public static final int APP_OP_38 = 38;
    public static final int APP_OP_39 = 39;
    public static final int APP_OP_40 = 40;
    public static final int APP_OP_41 = 41;
    public static final int APP_OP_42 = 42;
    public static final int APP_OP_43 = 43;
    public static final int APP_OP_44 = 44;
    public static final int APP_OP_45 = 45;
    public static final int APP_OP_46 = 46;
    public static final int APP_OP_47 = 47;
    public static final int APP_OP_48 = 48;
    public static final int APP_OP_49 = 49;
    public static final int APP_OP_50 = 50;
    public static final int APP_OP_51 = 51;
    public static final int APP_OP_52 = 52;
    public static final int APP_OP_53 = 53;
    public static final int APP_OP_54 = 54;
    public static final int APP_OP_55 = 55;
    public static final int APP_OP_56 = 56;
    public static final int APP_OP_57 = 57;
    public static final int APP_OP_58 = 58;
    public static final int APP_OP_59 = 59;
    public static final int APP_OP_60 = 60;
    public static final int APP_OP_61 = 61;
    /**
     * The only constant whose value differs from its suffix; -1 marks no op.
     */
    public static final int APP_OP_NONE = -1;
    public static final int APP_OP_0 = 0;
    public static final int APP_OP_1 = 1;
    public static final int APP_OP_2 = 2;

    public static boolean isOverlayAllowed(Context context) {
        // Passes the literal 24, the same value as APP_OP_24; true only when checkOp sees mode 0.
        return checkOp(context, 24);
    }

    public static boolean isNotificationOpAllowed(Context context) {
        // Passes the literal 11, the same value as APP_OP_11.
        return checkOp(context, 11);
    }

    /*
     * Calls AppOpsManager.checkOpNoThrow(int, int, String) via reflection; true when the op is allowed.
     */
    public static boolean checkOp(Context context, final int op) {
        // The op is checked for this app's own package, taken from the context.
        String packageName = context.getPackageName();
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class<?> cls = manager.getClass();
            // Parameter types must match the target signature exactly, with primitive int rather
            // than Integer, or getDeclaredMethod throws NoSuchMethodException and the check
            // returns false.
            Class[] argsClass = new Class[]{
                    Integer.TYPE, Integer.TYPE, String.class
            };
            Object[] argsObj = new Object[]{
                    op, Binder.getCallingUid(), packageName
            };
            // getDeclaredMethod searches only the methods declared on the manager's runtime class
            // itself, not inherited ones.
            Method method = cls.getDeclaredMethod("checkOpNoThrow",
                    argsClass);
            Object result = method.invoke(manager, argsObj);
            if (result != null) {
                Integer i = (Integer) result;
                // Mode 0 is AppOpsManager.MODE_ALLOWED; every other mode, such as ignored or
                // errored, falls through to false.
                if (i == 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Reflection errors are only logged, and control continues to the false return.
            e.printStackTrace();
        }
        return false;
    }

}
