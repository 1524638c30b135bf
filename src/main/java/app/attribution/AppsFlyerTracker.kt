/*
 * Registers AppsFlyer attribution as platform module 105, which initialises only once BehaviorLog
 * reports the SDK ready. doInit configures the shared AppsFlyerLib instance, then calls init with
 * a ConversionListener and start with a RequestListener, passing the AF_DEV_KEY config value to
 * both. Conversion data returns through ConversionListener into sendStatusEvent. That method
 * stores the attribution fields and status in AppsFlyerSp and raises a status-change event. Both
 * listeners call logDiagnostics to log identifiers and SDK host details.
 */
package app.attribution

import app.init.PlatformModule
import app.sdk.report.BehaviorLog
import app.sdk.core.common.util.AdIdProvider
import app.sdk.core.common.util.ConfigHelper
import app.diagnostics.Logger
import com.android.sdk.oun.events.EventCenter
import com.android.sdk.oun.infomation.InformationCenter
import com.android.sdk.oun.platform.abroad.af.AppsFlyerSp
import com.appsflyer.AppsFlyerLib
import selviria.device.DeviceInfo
import oaid.core.OaidFacade

/**
 * AppsFlyer 归因 SDK 初始化。
 */
object AppsFlyerTracker : PlatformModule() {

    override fun getPlatformId(): Int = 105

    override fun isAllowInit(): Boolean = BehaviorLog.isSdkReady()

    override fun doInit() {
        val debugFlag: Boolean = InformationCenter.isTestDevice()
        // Debug logging, the customer user id and the OAID are set before init and start, so they
        // are already in place when the SDK begins its work.
        AppsFlyerLib.getInstance().setDebugLog(debugFlag)
        AppsFlyerLib.getInstance().setCustomerUserId(DeviceInfo.getUniqueDeviceId())
        AppsFlyerLib.getInstance().setOaidData(OaidFacade.getOaid(getApplication()))
        Logger.logInfo("上下文对象是否为空：" + (getApplication() == null) + getApplication())
        // The ConversionListener registered here delivers conversion data, which it forwards to
        // sendStatusEvent.
        AppsFlyerLib.getInstance().init(
            ConfigHelper.getConfigValue("AF_DEV_KEY"), ConversionListener(), getApplication()
        )
        AppsFlyerLib.getInstance().start(
            getApplication(), ConfigHelper.getConfigValue("AF_DEV_KEY"), RequestListener()
        )
    }

    /**
     * Returns an empty string when the SDK reports no UID (null), so callers never receive null.
     */
    fun getAppsFlyerUid():String {
        val uid = AppsFlyerLib.getInstance().getAppsFlyerUID(getApplication())
        return uid ?:""
    }

    /**
     * 发送状态事件
     * @param conversionInfo 转化信息
     */
    fun sendStatusEvent(conversionInfo: Map<String, Any>) {
        try {
            // Only the attribution fields that are present are copied, each renamed to a short af_
            // key with its value stringified. For example, campaign "summer" becomes af_c
            // "summer".
            val mediaSource = HashMap<String, String>()
            conversionInfo["media_source"]?.toString()?.let { mediaSource["af_msc"] = it }
            conversionInfo["campaign"]?.toString()?.let { mediaSource["af_c"] = it }
            conversionInfo["campaign_id"]?.toString()?.let { mediaSource["af_cid"] = it }
            conversionInfo["af_adset"]?.toString()?.let { mediaSource["af_as"] = it }
            conversionInfo["adset_id"]?.toString()?.let { mediaSource["af_asid"] = it }
            conversionInfo["af_ad"]?.toString()?.let { mediaSource["af_a"] = it }
            // Both reads start from the stored status, and newStatus changes only when af_status
            // is present. Input without af_status therefore never raises a change event.
            val defaultStatus = AppsFlyerSp.getStatus()
            var newStatus = AppsFlyerSp.getStatus()
            val status = conversionInfo["af_status"]
            if (status != null) {
                newStatus = status.toString()
                AppsFlyerSp.setStatus(status.toString())
                mediaSource["af_stt"] = status.toString()
            }
            // The map is stored even when no field matched, in which case it is empty.
            AppsFlyerSp.setData(mediaSource)
            Logger.logInfo("oldStatus:$defaultStatus newStatus:$newStatus")
            // The comparison ignores case. Stored "Organic" with incoming "Non-organic" fires
            // onStatusChanged("Organic", "Non-organic"), but "organic" against "Organic" fires
            // nothing.
            if (!defaultStatus.equals(newStatus, ignoreCase = true)) {
                EventCenter.onStatusChanged(defaultStatus, newStatus)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 输出诊断信息
     */
    fun logDiagnostics(stage: String) {
        Logger.logInfo(stage + "adid：${AdIdProvider.getAdId(getApplication())}")
        Logger.logInfo(stage + "oaid：${OaidFacade.getOaid(getApplication())}")
        Logger.logInfo(stage + "getAppsFlyerUID：${AppsFlyerLib.getInstance().getAppsFlyerUID(getApplication())}")
        Logger.logInfo(stage + "getAttributionId：${AppsFlyerLib.getInstance().getAttributionId(getApplication())}")
        Logger.logInfo(stage + "sdkVersion：${AppsFlyerLib.getInstance().sdkVersion}")
        Logger.logInfo(stage + "hostName：${AppsFlyerLib.getInstance().hostName}")
        Logger.logInfo(stage + "hostName：${AppsFlyerLib.getInstance().hostPrefix}")
    }
}
