// Stand-in for PrivacySentry's proxy print helper (named mgwf9W3jpu in this code), which no registry here serves.
package com.yl.lib.sentry.hook.util;

/** The privacy proxies call mgwf3ed6nk.mgwfih6YJ23(INSTANCE, funName, desc, args, visitor, mask, marker) to record a call. */
public final class mgwf9W3jpu {
    private mgwf9W3jpu() {}

    public static final class mgwf3ed6nk {
        public static final mgwf3ed6nk mgwfAFQ1Vao = new mgwf3ed6nk();

        private mgwf3ed6nk() {}

        /** Records the proxied call through PrivacyReportUtil; args (may be null) is appended to the message. */
        public static void mgwfih6YJ23(mgwf3ed6nk self, String funName, String desc, String args,
                                       boolean visitorModel, int mask, Object marker) {
            String msg = args == null ? desc : desc + " " + args;
            PrivacyReportUtil.Reporter.INSTANCE.report(funName, funName, msg, visitorModel);
        }
    }
}
