/*
 * Registers the data reporter as a platform module and keeps its report black list current. doInit
 * configures SdkReporter, replays the cached list, then posts requestBlackList, which makes at
 * most one request per interval. BlackListCallback returns each reply through updateBlackList to
 * pushBlackList.
 */
package com.android.sdk.oun.platform.report

import android.text.TextUtils
import app.core.bridge.SdkFacade
import app.init.PlatformModule
import app.sdk.report.BehaviorLog
import app.sdk.core.common.util.AdIdProvider
import app.sdk.core.common.util.ConfigHelper
import app.diagnostics.Logger
import app.sdk.core.common.util.toPath
import com.jalvono.frame.network.NetworkApi
import com.android.sdk.oun.utils.LauncherHandler
import com.android.sdk.oun.utils.LauncherSP
import com.android.sdk.report.ReportBlackList
import com.android.sdk.report.ReportConfig
import com.android.sdk.report.SdkReporter
import retrofit2.Call
import retrofit2.SkipCallbackExecutor
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

object Report : PlatformModule() {

  interface ReportApi {

    @SkipCallbackExecutor
    @GET("api/ad/get_no_report_list")
    fun getNoReportList(): Call<String>

    @SkipCallbackExecutor
    @POST("{path}")
    fun postToPath(@Path("path", encoded = true) path: String): Call<String>
  }

  override fun getPlatformId(): Int {
    return 10
  }

  override fun isAllowInit(): Boolean {
    return BehaviorLog.isEnabled()
  }

  /**
   * Two hours: 2 × 60 × 60 × 1000 = 7,200,000 ms.
   */
  private const val REPORT_INTERVAL_MS = 2 * 60 * 60 * 1000L
  private val timeZoneInfoLazy = lazy {
    AdIdProvider.create(getApplication())
  }

  @JvmStatic
  fun requestBlackListStatic() {
    requestBlackList()
  }

  fun requestBlackList() {
    // The black list is fetched at most once per interval.
    if (System.currentTimeMillis() - LauncherSP.getReportBlackListReqTime() <= REPORT_INTERVAL_MS) {
      // Reaching exactly the interval still counts as too soon: 7,200,000 ms elapsed returns here,
      // while 7,200,001 ms proceeds.
      return
    }
    var url: String? = SdkFacade.getSdkConfig()?.getBlackListUrl()
    if (!url!!.endsWith("/")) {
      url += "/"
    }
    val build = NetworkApi.getClient()
      .createApi(ReportApi::class.java, url)
    // Rooted devices POST to a path built from the app version name, and others GET the fixed
    // no-report list. Both replies go to the same callback.
    val report = if (SdkFacade.getSdkConfig()?.isDeviceRooted()!!) {
      build.postToPath(SdkFacade.getSdkConfig()!!.getInfo()!!.appVerName.toPath())
    } else {
      build.getNoReportList()
    }
    // The call is asynchronous, and with @SkipCallbackExecutor the callback runs on the network
    // thread rather than the main thread.
    report.enqueue(BlackListCallback())
  }

  /**
   * Wraps the JSON in a ReportBlackList record for SdkReporter, for both the cached and the
   * freshly fetched list.
   */
  fun pushBlackList(json: String) {
    val raw = ReportBlackList()
    Logger.logInfo("update blackList:$json")
    raw.setBlackList(json)
    SdkReporter.send(raw)
  }

  @JvmStatic
  fun updateBlackList(report: Report, json: String) {
    report.pushBlackList(json)
  }

  fun timeZoneInfo(): AdIdProvider.ZoneInfo {
    return timeZoneInfoLazy.value
  }

  override fun doInit() {
    val config = ReportConfig()
      .also { config ->
        config.host = ConfigHelper.getString("NEW_DATAREPORT_HOST")
        config.sign = ConfigHelper.getString("NEW_DATAREPORT_SIGN")
        config.tag = ConfigHelper.getConfigTag()
        config.projectId = ConfigHelper.getString("NEW_DATAREPORT_PROJECTID")
        config.extra = SdkFacade.getSdkExtra()
      }
    // Initialization comes before the cached-list push and the fetch below, since both send
    // through SdkReporter.
    SdkReporter.initialize(getApplication(), config, ReportInfoProvider())
    // Apply the cached black list before requesting a fresh one.
    LauncherSP.getReportBlackList()?.let { json ->
      if (!TextUtils.isEmpty(json)) {
        pushBlackList(json)
      }
    }

    // Posted rather than called directly, so the throttle check and network setup run after doInit
    // returns.
    LauncherHandler.createHandler().post {
      requestBlackList()
    }
  }
}
