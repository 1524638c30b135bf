// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), which no registry here serves.
package com.appsflyer.attribution

interface AppsFlyerRequestListener {
    fun onSuccess()
    fun onError(errorCode: Int, errorDesc: String)
}
