package com.android.sdk.oun.infomation

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Process
import android.provider.Settings
import com.android.sdk.launcher.component.HLBaseApplication
import com.android.sdk.oun.platform.abroad.af.AppsFlyerSp
import com.android.sdk.oun.utils.LauncherSP
import oaid.core.OaidFacade

/**
 * 信息中心：App、设备与协议状态的统一读取入口
 */
object InformationCenter {
    val instance: InformationCenter
        get() = this

    private fun context(): Context = HLBaseApplication.getAppContext()

    /** 可调试包视为测试设备 */
    fun isTestDevice(): Boolean = (context().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    fun getOaid(): String = OaidFacade.getOaid(context()) ?: ""

    /** 用户标识：设备的 ANDROID_ID */
    fun getUserId(): String? = Settings.Secure.getString(context().contentResolver, Settings.Secure.ANDROID_ID)

    fun getAppVerName(): String {
        val ctx = context()
        return ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
    }

    fun isRunInMainProcess(): Boolean {
        val ctx = context()
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val pid = Process.myPid()
        val name = am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: return true
        return name == ctx.packageName
    }

    fun isPolicyAgreed(): Boolean = LauncherSP.isAgreementUserDialog()

    /** 已同意隐私协议才展示正常界面 */
    fun canShowNormalUi(): Boolean = isPolicyAgreed()

    /** 渠道（归因状态）尚未回写 */
    fun isAppTrusted(): Boolean = AppsFlyerSp.getStatus().isEmpty()

    /** 渠道已回写且协议已同意时可展示 syh 界面 */
    fun canShowSyh(): Boolean = isPolicyAgreed() && !isAppTrusted()

    /** 模块默认信息编号 */
    fun getDefaultValue(): Int = 0

    /** The install channel: DeviceInfo's channel id, "" when unknown. */
    fun getChannelCode(): String = runCatching { selviria.device.DeviceInfo.getChannelQid() }.getOrNull() ?: ""
}
