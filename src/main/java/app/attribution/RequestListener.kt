package app.attribution

import app.sdk.core.common.util.Logger
import com.appsflyer.attribution.AppsFlyerRequestListener

/**
 * AppsFlyer 请求监听器。
 */
class RequestListener : AppsFlyerRequestListener {
    override fun onSuccess() {
        Logger.log("onSuccess")
        // Diagnostics are logged only on success. onError just logs the code and description.
        AppsFlyerTracker.logDiagnostics("start success ")
    }

    override fun onError(errorCode: Int, errorDesc: String) {
        Logger.log("onError,p0:$errorCode p1:$errorDesc")
    }

}
