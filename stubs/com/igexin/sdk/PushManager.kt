// Stand-in for the GeTui push SDK (com.getui), which no registry here serves. initialize() starts
// the app's push service; no GeTui server is reached, so no client id or message arrives unless a
// run hands one to the app's GTIntentService (see GTIntentService.handle).
package com.igexin.sdk

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

class PushManager private constructor() {
    var isInitialized = false
        private set

    fun initialize(context: Context) {
        isInitialized = true
        val intent = Intent("com.igexin.sdk.action.service.message").setPackage(context.packageName)
        val found = context.packageManager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY)
        found.firstOrNull()?.serviceInfo?.let {
            context.startService(Intent().setClassName(it.packageName, it.name))
        }
    }

    companion object {
        private val manager by lazy { PushManager() }

        @JvmStatic
        fun getInstance(): PushManager = manager
    }
}
