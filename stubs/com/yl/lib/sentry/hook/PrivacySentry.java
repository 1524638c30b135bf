// Stand-in for PrivacySentry's com.yl.lib.sentry.hook.PrivacySentry, which no registry here serves.
package com.yl.lib.sentry.hook;

/** Only the member the app calls: Privacy.updatePrivacyShow(), noting that the privacy dialog has been shown. */
public final class PrivacySentry {
    private PrivacySentry() {}

    public static final class Privacy {
        private static volatile boolean privacyShown;

        private Privacy() {}

        public static void updatePrivacyShow() {
            privacyShown = true;
        }

        public static boolean isPrivacyShown() {
            return privacyShown;
        }
    }
}
