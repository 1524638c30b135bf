// Stand-in for PrivacySentry's com.yl.lib.sentry.hook.util.PrivacyProxyUtil, which no registry here serves.
package com.yl.lib.sentry.hook.util

/** The privacy proxies call Util.doFilePrinter(funName, desc) to record a call. */
class PrivacyProxyUtil {
    object Util {
        /** Records the proxied call through PrivacyReportUtil; a non-empty args is appended to the message. */
        fun doFilePrinter(
            funName: String,
            methodDocumentDesc: String = "",
            args: String? = "",
            bVisitorModel: Boolean = false
        ) {
            val msg = if (args.isNullOrEmpty()) methodDocumentDesc else "$methodDocumentDesc $args"
            PrivacyReportUtil.Reporter.INSTANCE.report(funName, funName, msg, bVisitorModel)
        }
    }
}
