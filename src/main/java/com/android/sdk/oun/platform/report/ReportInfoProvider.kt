/*
 * Supplies SdkReporter with the user id, a readiness flag and extra attributes, adding attribution
 * and locale data only after policy agreement.
 */
package com.android.sdk.oun.platform.report

import app.attribution.AppsFlyerTracker
import app.core.bridge.SdkFacade
import com.android.sdk.oun.infomation.InformationCenter
import com.android.sdk.oun.platform.abroad.af.AppsFlyerSp
import com.android.sdk.report.ReportInfo

class ReportInfoProvider : ReportInfo {
  override fun getUid(): String? {
    return InformationCenter.getUserId()
  }

  override fun getFlag(): String {
    // "1" when the module reports ready, "0" when it does not, and empty when there is no module.
    return SdkFacade.getSdkModule()?.let { if(it.checkReady()) "1" else "0" }?:""
  }

  override fun getExtras(): HashMap<String, String?> {
    val map = HashMap<String, String?>()
    try {
      if (InformationCenter.isPolicyAgreed()) {
        AppsFlyerSp.getData()?.also { map.putAll(it) }
        map["tt_id1"] = AppsFlyerTracker.getAppsFlyerUid()
        Report.timeZoneInfo().also {
          map.put("ctry", it.country)
          map.put("tzo", it.tzo)
          map.put("tzog", it.tzog)
          map.put("lang", it.lang)
        }
      }
    } catch (t: Throwable) {
      // Any failure while gathering extras is swallowed, so the returned map keeps whatever
      // entries were added before it.
      t.printStackTrace()
    }

    return map
  }
}
