/*
 * Receives the AppsFlyer attribution callbacks registered in AppsFlyerTracker.doInit. Successful
 * conversion data is copied into a HashMap, turned into JSON, reported as the referrer through
 * EventReporter and handed to sendStatusEvent. App-open attribution data is only logged, and both
 * failure callbacks only log the error message.
 */
package app.attribution

import app.sdk.report.EventReporter
import app.diagnostics.Logger
import com.appsflyer.AppsFlyerConversionListener
import com.cp.sdk.common.utils.SimpleJson

/**
 * AppsFlyer 转化数据监听器。
 */
class ConversionListener : AppsFlyerConversionListener {
    override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        conversionData?.let {
            val referrerJson = SimpleJson().fromHashMap(HashMap(it))

            Logger.logInfo("onConversionDataSuccess：$referrerJson")
            EventReporter.reportReferrer(referrerJson)
            AppsFlyerTracker.sendStatusEvent(it)
        }
        // Diagnostics are logged even when conversionData is null.
        AppsFlyerTracker.logDiagnostics("init success ")
    }

    override fun onConversionDataFail(errorMsg: String?) {
        Logger.logInfo("onConversionDataFail：$errorMsg")
    }

    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
        attributionData?.let {
            val referrerJson = SimpleJson().fromHashMap(HashMap(it))

            Logger.logInfo("onAppOpenAttribution：$referrerJson")
        }
        AppsFlyerTracker.logDiagnostics("init Attribution success ")
    }

    override fun onAttributionFailure(errorMsg: String?) {
        Logger.logInfo("onAttributionFailure：$errorMsg")
    }

}
