/*
 * Builds string-list payloads for named tracking events and hands them to ReportSender by four
 * routes: sendOtherReport sends with type "otsc", reportImmediate sends with type "in_hi",
 * reportInHi posts with type "in_hi", and postDelayedReport schedules an untyped send 5000 ms
 * later on a launcher handler. Each route logs the event name and payload first and catches any
 * Throwable, so a failed report is only logged. Booleans mostly become "1"/"0", but a few fields
 * invert that. reportAgreement and reportDeviceInfo call ReportSender.send directly under event
 * "a".
 */
package app.sdk.report

import app.core.bridge.SdkFacade
import app.keepalive.KeepAliveManager
import app.diagnostics.Logger
import app.power.PowerSaveModule
import com.android.sdk.oun.infomation.InformationCenter
import com.android.sdk.oun.utils.LauncherHandler
import com.android.sdk.report.ReportSender

/**
 * 各类打点上报
 */

object EventReporter {

    /**
     * These negative codes are read only through getStatusNone and getStatusFailed; nothing else
     * in this object uses them.
     */
    private const val STATUS_NONE = -1
    private const val STATUS_FAILED = -2

    /**
     * The referrer is the single field of the "ref" event.
     */
    fun reportReferrer(referrer :String){
        val ackReporter = mutableListOf<String>()
        ackReporter.add(referrer)
        sendOtherReport("ref", ackReporter)
    }

    fun reportPrivacyDisplay(){
        sendOtherReport("dis_pr", emptyList())
    }

    /**
     * rs
     */
    fun reportResult(result: String, message: String?) {
        // The list allows null because message may be null; it goes out through reportImmediate,
        // so under type "in_hi" rather than "otsc".
        val ackReporter = mutableListOf<String?>()
        ackReporter.add(result)
        ackReporter.add(message)
        reportImmediate("rs", ackReporter)
    }


    /**
     * init_pv
     */
    fun reportInitPv(){
        val ackReporter = mutableListOf<String>()
        sendOtherReport("init_pv", ackReporter)
    }

    /**
     * syh
     */
    fun reportSyncState(
        variance1: Float,
        syncCount: Int,
        needTimerOnline: Boolean,
        needSaveLog: Boolean,
        netSyncCustom: Boolean,
        needSyncServer: Boolean,
        needUseCache: Boolean,
        dagPing: Boolean,
        interval: Int
    ) {
        // The fields are added in parameter order, nine in all, so the receiver relies on position
        // rather than names.
        val ackReporter = mutableListOf<String?>()
        // Float.toString gives a decimal such as "0.5" for 0.5f.
        ackReporter.add(variance1.toString())
        ackReporter.add(syncCount.toString())
        // This flag is inverted: needTimerOnline = true is sent as "0".
        ackReporter.add(if (needTimerOnline) "0" else "1")
        ackReporter.add(if (needSaveLog) "1" else "0")
        ackReporter.add(if (netSyncCustom) "1" else "0")
        ackReporter.add(if (needSyncServer) "1" else "0")
        // Inverted like needTimerOnline: needUseCache = true is sent as "0".
        ackReporter.add(if (needUseCache) "0" else "1")
        ackReporter.add(if (dagPing) "1" else "0")
        // Only an interval of exactly 1 gives "1"; any other value, such as 0 or 5, gives "0".
        ackReporter.add(if (interval == 1) "1" else "0")
        sendOtherReport("syh", ackReporter)
    }

    fun reportBannerInit(){
        val ackReporter = mutableListOf<String>()
        // The delayed route uses ReportSender.send, which takes no report type, unlike the otsc
        // and in_hi routes.
        postDelayedReport("b_init", ackReporter)
    }

    /**
     * b_sten
     */
    fun reportBannerListen(state: Boolean){
        val ackReporter = mutableListOf<String>()
        ackReporter.add(if (state) "1" else "0")
        postDelayedReport("b_sten", ackReporter)
    }

    /**
     * in_hi
     */
    fun reportInHi(name: String, list: List<String?>) {
        try {
            Logger.logInfo("report:$name  $list")
            // This uses postTyped, while reportImmediate uses sendTyped with the same "in_hi"
            // type.
            ReportSender.postTyped("in_hi", name, list)
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    fun reportImmediate(name: String, list: List<String?>) {
        try {
            Logger.logInfo("report:$name  $list")
            ReportSender.sendTyped("in_hi", name, list)
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    /**
     * otsc
     */
    fun sendOtherReport(name: String, list: List<String?>) {
        try {
            Logger.logInfo("report others:$name  $list")
            ReportSender.sendTyped("otsc", name, list)
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    /**
     * lc_f
     */
    fun reportLoadFinish(
        ad: String,
        resultList: String,
        isSuccess: Boolean,
        time: Long
    ) {
        // The fields are ad, resultList, "1"/"0" for success, and time as a decimal string.
        val ackReporter = mutableListOf<String?>()
        ackReporter.add(ad)
        ackReporter.add(resultList)
        ackReporter.add(if (isSuccess) "1" else "0")
        ackReporter.add(time.toString())
        sendOtherReport("lc_f", ackReporter)
    }

    fun reportEvent(pointValue: String) {
        // pointValue itself is the event name, and the payload is empty.
        sendOtherReport(pointValue, emptyList())
    }

    fun reportSplashListen(state: String) {
        sendOtherReport("s_lis", listOf(state))
    }

    /**
     * 拒绝
     */
    fun reportSplashAgreeDenied() {
        sendOtherReport("s_ag_d", emptyList())
    }

    /**
     * c_ka
     */
    fun reportKeepAlive(state: Boolean, isTxt: Boolean) {
        val ackReporter = mutableListOf<String?>()
        ackReporter.add(if (state) "1" else "0")
        ackReporter.add(if (isTxt) "1" else "0")
        sendOtherReport("c_ka", ackReporter)
    }

    /**
     * 延迟 5 秒后上报
     */
    fun postDelayedReport(name: String, list: List<String?>) {
        try {
            Logger.logInfo("report DelayTime:$name  $list")
            // The try covers only scheduling. An exception thrown by ReportSender.send when the
            // task runs five seconds later is not caught here. The lambda captures the same list
            // object, so that list should not be changed before the send.
            LauncherHandler.createHandler().postDelayed({ ReportSender.send(name, list) }, 5000)
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    /**
     * l_init
     */
    fun reportLaunchInit() {
        postDelayedReport("l_init", emptyList())
    }

    fun reportAgreement(data: Int) {
        val ackReporter = mutableListOf<String>()
        // A data value of 0 is sent as "1"; any other value, such as 2, is sent as "4".
        ackReporter.add(if (data == 0) {
            "1"
        } else {
            "4"
        })
        // A running keep-alive service is sent as "0" and a stopped one as "1".
        ackReporter.add(if (KeepAliveManager.instance.isServiceRunning()) "0" else "1")
        // This call has no try/catch, so any exception from ReportSender.send or from
        // KeepAliveManager reaches the caller.
        ReportSender.send("a", ackReporter)

    }

    /**
     * Event "a" with these three detail fields goes out through reportImmediate with type "in_hi",
     * unlike reportAgreement, which sends an untyped "a".
     */
    fun reportAgreementDetail(keyDetail: String, detail: String, detailMd5: String) {
        val ackReporter = mutableListOf<String?>()
        ackReporter.add(keyDetail)
        ackReporter.add(detail)
        ackReporter.add(detailMd5)
        reportImmediate("a", ackReporter)
    }

    fun reportRefresh(notificationIcon: Int, notificationName: String?) {
        // The icon id becomes its decimal string, and a null name is passed on as a null entry.
        val ackReporter = mutableListOf<String?>()
        ackReporter.add(notificationIcon.toString())
        ackReporter.add(notificationName)
        reportInHi("rf", ackReporter)
    }

    fun reportCapture(
        isAnr: Boolean,
        isSocketTime: Boolean,
        isSocketUnknow: Boolean,
        isIOException: Boolean,
        error: Boolean,
        times: Int
    ) {
        // Five "1"/"0" flags in parameter order are followed by the times count.
        val ackReporter = mutableListOf<String?>()
        ackReporter.add(if (isAnr) "1" else "0")
        ackReporter.add(if (isSocketTime) "1" else "0")
        ackReporter.add(if (isSocketUnknow) "1" else "0")
        ackReporter.add(if (isIOException) "1" else "0")
        ackReporter.add(if (error) "1" else "0")
        ackReporter.add(times.toString())
        sendOtherReport("cap", ackReporter)
    }

    /**
     * re_a
     */
    fun reportReAction(type: Int, time: Long) {
        // The fields are type and time, both as decimal strings.
        val ackReporter = mutableListOf<String?>()
        ackReporter.add(type.toString())
        ackReporter.add(time.toString())
        sendOtherReport("re_a", ackReporter)
    }

    /**
     * pp_se
     */
    fun reportPaySet(payStopTime: Long){
        val ackReporter = mutableListOf<String?>()
        ackReporter.add(payStopTime.toString())
        sendOtherReport("pp_se", ackReporter)
    }

    /**
     * pp_stt
     */
    fun reportPayState(payState : String){
        val ackReporter = mutableListOf<String?>()
        ackReporter.add(payState)
        sendOtherReport("pp_stt", ackReporter)
    }

    /**
     * pp_stp
     */
    fun reportPayStop(payCode : String, time: Long){
        val ackReporter = mutableListOf<String?>()
        ackReporter.add(payCode)
        ackReporter.add(time.toString())
        sendOtherReport("pp_stp", ackReporter)
    }

    /**
     * 在传入的参数后追加设备状态，再以 a 上报
     *
     * @param parameters 上报参数
     */
    fun reportDeviceInfo(parameters: MutableList<String>) {
        // The caller's list is extended in place with eight entries. For example, ["x"] becomes
        // nine entries and keeps that length after the call. Passing the same list again appends
        // eight more.
        try {
            // "1" means normal UI can be shown, otherwise "2"; this encoding is also used by
            // reportPayIn and reportDagIn.
            parameters.add( if (InformationCenter.instance.canShowNormalUi()) "1" else "2")
            parameters.add(if(SdkFacade.instance.getAgreement().isAccepted()) "1" else "0")
            // Empty strings fill positions that carry no value, so the later fields keep their
            // places.
            parameters.add("")
            parameters.add("")
            // Inverted flag: "0" is sent when the keep-alive service is running.
            parameters.add(if (KeepAliveManager.instance.isServiceRunning()) "0" else "1")//保活
            parameters.add("")
            parameters.add("")
            // The battery optimization state is added as returned, as the last field.
            val state = PowerSaveModule.instance.getBatteryOptimizationState()
            parameters.add(state)
            ReportSender.send("a", parameters)
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    /**
     * l_sten
     */
    fun reportLaunchListen(state: Boolean) {
        val ackReporter = mutableListOf<String>()
        ackReporter.add(if (state) "1" else "0")
        // The "l_sten" event goes out on the 5-second delayed route, like "l_init" and the banner
        // events.
        postDelayedReport("l_sten", ackReporter)
    }

    /**
     * pp_in
     */
    fun reportPayIn() {
        // The single field uses the same "1"/"2" UI-state encoding as reportDeviceInfo.
        sendOtherReport("pp_in", listOf(if (InformationCenter.instance.canShowNormalUi()) "1" else "2"))
    }

    /**
     * pp_po
     */
    fun reportPostPay(payCode :Long){
        // The pay code is a Long sent as its decimal string.
        val ackReporter = mutableListOf<String?>()
        ackReporter.add(payCode.toString())
        sendOtherReport("pp_po", ackReporter)
    }

    /**
     * ag_p
     */
    fun reportAgreePing() {
        sendOtherReport("ag_p", emptyList())
    }

    /**
     * dag_in
     */
    fun reportDagIn() {
        sendOtherReport("dag_in", listOf(if (InformationCenter.instance.canShowNormalUi()) "1" else "2"))
    }

    /**
     * ag_p_n
     */
    fun reportAgreePingNew() {
        sendOtherReport("ag_p_n", emptyList())
    }

    /**
     * dag_p
     */
    fun reportDagPing(){
        sendOtherReport("dag_p", emptyList())
    }

    /**
     * a_lis
     */
    fun reportAdListener(state: String){
        sendOtherReport("a_lis", listOf(state))
    }

    /**
     * cn_c
     */
    fun reportConnection(ad : String, connection: String){
        val ackReporter = mutableListOf<String?>()
        ackReporter.add(ad)
        ackReporter.add(connection)
        // The fields are ad, then connection, both sent as given.
        sendOtherReport("cn_c", ackReporter)
    }

    /**
     * rv_c
     */
    fun reportRvChange(rv1: Float, rv2 : Float, rv1SampleCount : Int, rv2SampleCount : Int){
        // The fields are the two rv values first, then their two sample counts.
        val ackReporter = mutableListOf<String?>()
        ackReporter.add(rv1.toString())
        ackReporter.add(rv2.toString())
        ackReporter.add(rv1SampleCount.toString())
        ackReporter.add(rv2SampleCount.toString())
        sendOtherReport("rv_c", ackReporter)
    }

    /**
     * The getters expose the private constants -2 and -1 to code outside this object.
     */
    fun getStatusFailed(): Int {
        return STATUS_FAILED
    }

    fun getStatusNone(): Int {
        return STATUS_NONE
    }
}
