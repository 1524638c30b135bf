package com.android.sdk.report

import app.device.DeviceInfo
import app.network.ApiRequest
import app.network.RequestCallback
import app.network.ResultCallback
import app.report.core.LogUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends one report (a name, its typed group and its values, with the device fields) to the report
 * URL. Reports on the black list, and all reports before SdkReporter.initialize, are dropped.
 */
object ReportSender {

    @JvmStatic
    fun isPrivacyMode(): Boolean = SdkReporter.info == null || SdkReporter.config?.host.isNullOrEmpty()

    @JvmStatic
    fun send(name: String, list: List<String?>) {
        report("", name, list)
    }

    @JvmStatic
    fun sendTyped(type: String, name: String, list: List<String?>) {
        report(type, name, list)
    }

    @JvmStatic
    fun postTyped(type: String, name: String, list: List<String?>) {
        report(type, name, list)
    }

    private fun report(type: String, name: String, list: List<String?>) {
        if (isPrivacyMode() || name in SdkReporter.blackList || type in SdkReporter.blackList) {
            return
        }
        val info = SdkReporter.info ?: return
        val body = JSONObject()
        for ((k, v) in DeviceInfo().params) {
            body.put(k, v)
        }
        body.put("type", type)
        body.put("name", name)
        body.put("values", JSONArray(list.map { it ?: "" }))
        body.put("uid", info.getUid() ?: "")
        body.put("flag", info.getFlag())
        body.put("tag", SdkReporter.config?.tag ?: "")
        for ((k, v) in info.getExtras()) {
            body.put(k, v ?: "")
        }
        val request = ApiRequest(SdkReporter.config?.host, object : ResultCallback {
            override fun onSuccess() {
                LogUtil.log("report sent: $type $name")
            }

            override fun onFailure(code: Int) {
                LogUtil.log("report failed ($code): $type $name")
            }
        })
        ApiRequest.apiService.postData(body.toString()).enqueue(RequestCallback(request))
    }
}
