package app.report.core;

import android.util.Log;

/** Log lines of the report SDK, under one tag. */
public class LogUtil {
    public static final String TAG = "ReportCore";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
