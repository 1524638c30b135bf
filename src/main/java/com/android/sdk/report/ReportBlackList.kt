package com.android.sdk.report

import org.json.JSONObject

/**
 * Names of reports not to send, from the server's black list: the strings of its "list" array.
 */
class ReportBlackList {
    val names = HashSet<String>()

    fun setBlackList(json: String) {
        names.clear()
        val list = JSONObject(json).optJSONArray("list") ?: return
        for (i in 0 until list.length()) {
            names.add(list.optString(i))
        }
    }
}
