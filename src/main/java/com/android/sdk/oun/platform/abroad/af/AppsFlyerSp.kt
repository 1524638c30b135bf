package com.android.sdk.oun.platform.abroad.af

import android.content.Context
import com.android.sdk.launcher.component.HLBaseApplication
import org.json.JSONObject

/**
 * The attribution status and the media-source fields AppsFlyer last reported, kept across runs.
 */
object AppsFlyerSp {
    private const val KEY_STATUS = "af_status"
    private const val KEY_DATA = "af_data"

    private val prefs by lazy {
        HLBaseApplication.getAppContext().getSharedPreferences("apps_flyer_sp", Context.MODE_PRIVATE)
    }

    /** "" until a status has been reported. */
    fun getStatus(): String = prefs.getString(KEY_STATUS, "") ?: ""

    fun setStatus(status: String) {
        prefs.edit().putString(KEY_STATUS, status).apply()
    }

    fun setData(data: Map<String, String>) {
        prefs.edit().putString(KEY_DATA, JSONObject(data).toString()).apply()
    }

    /** null until data has been stored. */
    fun getData(): Map<String, String>? {
        val json = prefs.getString(KEY_DATA, null) ?: return null
        val obj = JSONObject(json)
        val map = HashMap<String, String>()
        obj.keys().forEach { map[it] = obj.optString(it) }
        return map
    }
}
