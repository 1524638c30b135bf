/*
 * Receives the outcome of AppsFlyerLib.start from AppsFlyerTracker.doInit. On success it logs
 * diagnostics with the "start success " prefix, and an error is only logged.
 */
package app.attribution

import app.diagnostics.Logger
import com.appsflyer.attribution.AppsFlyerRequestListener

/**
 * AppsFlyer 请求监听器。
 */
class RequestListener : AppsFlyerRequestListener {
    override fun onSuccess() {
        Logger.logInfo("onSuccess")
        AppsFlyerTracker.logDiagnostics("start success ")
    }

    override fun onError(errorCode: Int, errorDesc: String) {
        Logger.logInfo("onError,p0:$errorCode p1:$errorDesc")
    }

}
