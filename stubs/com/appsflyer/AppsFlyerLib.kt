// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), which no registry here serves.
// No attribution server is reached: start() ends in onError (no network here), no conversion
// data ever arrives. The ids it is given are kept; its own id is made once per install.
package com.appsflyer

import android.content.Context
import com.appsflyer.attribution.AppsFlyerRequestListener
import java.util.UUID

class AppsFlyerLib private constructor() {
    var devKey: String? = null
        private set
    var userId: String? = null
        private set
    var oaidData: String? = null
        private set
    var debugOn = false
        private set
    var uninstallToken: String? = null
        private set
    private var conversionListener: AppsFlyerConversionListener? = null

    val sdkVersion: String = "stand-in"
    val hostName: String = ""
    val hostPrefix: String = ""

    fun setDebugLog(enabled: Boolean) {
        debugOn = enabled
    }

    fun setCustomerUserId(id: String?) {
        userId = id
    }

    fun setOaidData(oaid: String?) {
        oaidData = oaid
    }

    fun init(devKey: String, listener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib {
        this.devKey = devKey
        conversionListener = listener
        return this
    }

    fun start(context: Context, devKey: String?, listener: AppsFlyerRequestListener?) {
        if (devKey.isNullOrEmpty()) {
            listener?.onError(41, "No dev key")
        } else {
            listener?.onError(40, "No attribution server reachable")
        }
    }

    fun getAppsFlyerUID(context: Context): String? {
        val prefs = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE)
        return prefs.getString("uid", null) ?: (System.currentTimeMillis().toString() + "-" +
                UUID.randomUUID().toString().replace("-", "").take(16)).also {
            prefs.edit().putString("uid", it).apply()
        }
    }

    fun getAttributionId(context: Context): String? = null

    fun updateServerUninstallToken(context: Context, token: String?) {
        uninstallToken = token
    }

    companion object {
        private val lib by lazy { AppsFlyerLib() }

        @JvmStatic
        fun getInstance(): AppsFlyerLib = lib
    }
}
