// Stand-in for PrivacySentry's com.yl.lib.sentry.hook.util.PrivacyReportUtil, which no registry here serves.
package com.yl.lib.sentry.hook.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records each reported privacy-sensitive call (the part the app calls: Reporter.INSTANCE.report). */
public final class PrivacyReportUtil {
    private PrivacyReportUtil() {}

    public static final class Reporter {
        public static final Reporter INSTANCE = new Reporter();
        private final List<String> records = Collections.synchronizedList(new ArrayList<>());

        private Reporter() {}

        /** Logs one call: the hooked API, what it does, details, and whether it was served from a cache. */
        public void report(String funName, String funAlias, String msg, boolean cached) {
            String line = funName + " | " + funAlias + " | " + msg + (cached ? " (cached)" : "");
            records.add(line);
            Log.i("PrivacySentry", line);
        }

        /** The calls recorded so far, oldest first. */
        public List<String> records() {
            synchronized (records) {
                return new ArrayList<>(records);
            }
        }
    }
}
