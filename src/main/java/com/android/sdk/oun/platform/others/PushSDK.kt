package com.android.sdk.oun.platform.others

import android.content.Context
import android.content.SharedPreferences
import app.sdk.report.EventReporter
import com.android.sdk.launcher.component.HLBaseApplication
import com.android.sdk.oun.utils.push.PushPlatform

/**
 * Push state shared by the push services: the stored tokens (pushSp) and the upload of a new
 * client id, which is kept per platform and reported once for each new value.
 */
class PushSDK private constructor() {

    val pushSp: SharedPreferences by lazy {
        HLBaseApplication.getAppContext().getSharedPreferences("push_sdk", Context.MODE_PRIVATE)
    }

    fun uploadCid(cid: String, platform: PushPlatform) {
        val key = "cid_" + platform.name
        if (pushSp.getString(key, null) == cid) return
        pushSp.edit().putString(key, cid).apply()
        EventReporter.sendOtherReport("psh_cid", listOf(platform.toString(), cid))
    }

    companion object {
        @JvmStatic
        val instance: PushSDK by lazy { PushSDK() }
    }
}
