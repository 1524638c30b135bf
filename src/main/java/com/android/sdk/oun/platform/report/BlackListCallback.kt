/*
 * Receives the black-list reply, caches its data string with a request timestamp and passes it to
 * Report; failures and exceptions are only logged.
 */
package com.android.sdk.oun.platform.report

import app.sdk.report.ResponseData
import app.diagnostics.Logger
import com.android.sdk.oun.utils.LauncherSP
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BlackListCallback : Callback<String> {
  override fun onFailure(call: Call<String>, t: Throwable) {
    Logger.logException(t)
  }

  override fun onResponse(call: Call<String>, response: Response<String>) {
    try {
      val s: String? = response.body()
      Logger.logInfo("report black list:$s")
      val data = ResponseData(s)
      val dataString = data.getDataString()
      if (dataString != null) {
        LauncherSP.setReportBlackList(dataString)
        // Stamped only when the data string is non-null, so a failed or empty reply leaves the
        // next requestBlackList free to retry.
        LauncherSP.recordReportBlackListReqTime()
        Report.updateBlackList(Report, dataString)
      }
    } catch (t: Exception) {
      Logger.logException(t)
    }
  }
}
