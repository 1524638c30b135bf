package app.core.bridge

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import app.SysNotifyReceiver
import app.attribution.AppsFlyerTracker
import app.diagnostics.InitParams
import app.diagnostics.Logger
import app.diagnostics.ProcessNameProvider
import app.domain.DomainResolver
import app.init.PlatformModule
import app.init.sdk.PushInitializer
import app.init.sdk.SplashController
import app.init.sdk.ThirdPartyInitializer
import app.sdk.core.common.util.ConfigHelper
import app.sdk.init.SdkInitializer
import com.android.sdk.launcher.component.HLBaseApplication
import com.android.sdk.oun.events.AppEventListener
import com.android.sdk.oun.events.EventCenter
import com.android.sdk.oun.impl.PushListener
import com.android.sdk.oun.impl.SdkModule
import com.android.sdk.oun.platform.report.Report
import com.android.sdk.oun.utils.LauncherSP
import java.io.File

/**
 * The one entry of the launcher SDK: its configuration, the user's agreement, the push listener
 * and the start of the platform modules (basicInit at process start, initFull once the user has
 * agreed; each module still decides through isAllowInit whether it may start).
 */
object SdkFacade {

    @JvmStatic
    val instance: SdkFacade
        get() = this

    /** Modules in start order: report first, then domain, third-party SDKs, push, Facebook, AppsFlyer. */
    val modules: List<PlatformModule>
        get() = listOf(Report, DomainResolver, ThirdPartyInitializer, PushInitializer, SdkInitializer, AppsFlyerTracker)

    private var module: SdkModule? = null
    private var splashStarted = false
    private var pushListener: PushListener? = OpenAppPushListener

    class Domain(private val key: String, private val rawDomain: String) {
        fun getKey(): String = key
        fun getRawDomain(): String = rawDomain
    }

    class AppInfo(val appVerName: String)

    class SdkConfig {
        fun getDomain(): Domain = Domain(ConfigHelper.getString("DOMAIN_KEY"), ConfigHelper.getString("DOMAIN"))

        /** The black list comes from the report host. */
        fun getBlackListUrl(): String = ConfigHelper.getString("NEW_DATAREPORT_HOST")

        fun isDeviceRooted(): Boolean {
            return listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }
        }

        fun getInfo(): AppInfo? {
            val app = HLBaseApplication.getApplication() ?: return null
            return AppInfo(InitParams.getVersionName(app))
        }
    }

    class Agreement {
        fun isAccepted(): Boolean = LauncherSP.isAgreementUserDialog()
    }

    private val config = SdkConfig()

    fun getConfig(): SdkConfig = config

    fun getSdkConfig(): SdkConfig? = config

    fun getSdkExtra(): String = ConfigHelper.getString("SDK_EXTRA")

    fun getSdkModule(): SdkModule? = module

    fun getAgreement(): Agreement = Agreement()

    fun getPushListener(): PushListener? = pushListener

    fun getLauncherSP(): LauncherSP = LauncherSP

    fun isAbsoluteBlack(): Boolean = LauncherSP.isAbsoluteBlack()

    /** A debuggable build. */
    fun isDebugMode(): Boolean {
        val app = HLBaseApplication.getApplication() ?: return false
        return (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    fun isLogEnabled(): Boolean = isDebugMode() || Logger.isDebugEnabled

    /**
     * Process start: the pre-init step of each module that is allowed now; in the main process
     * the background parts are joined and the full start follows the user's agreement (now, if
     * given before).
     */
    fun basicInit(app: Application): SdkFacade {
        Logger.checkDebugMarker(app)
        modules.forEach { it.preInit() }
        if (ProcessNameProvider.isMainProcess(app)) {
            AppParts.join(app)
            if (getAgreement().isAccepted()) {
                initFull()
            } else {
                EventCenter.registerListener(object : AppEventListener {
                    override fun onPolicyAgreed() {
                        EventCenter.unregisterListener(this)
                        initFull()
                    }
                })
            }
        }
        return this
    }

    /** Full start of every module the code allows; modules already started are left alone. */
    fun initFull() {
        if (!getAgreement().isAccepted()) {
            Logger.logInfo("initFull: policy not agreed yet")
            return
        }
        modules.forEach {
            it.preInit()
            it.init()
        }
        if (!splashStarted) {
            splashStarted = true
            SplashController.start()
        }
        AppParts.start(HLBaseApplication.getInstance())
    }

    /** Device ids can be read now: modules that waited for them may start. */
    fun onPhoneStateGranted() {
        initFull()
    }

    /** Setting 9 switched on: start what it allows. */
    fun onSetting9Enabled() {
        initFull()
    }

    /** Default push listener: a clicked push opens the app, handing its path to the main page (SysNotifyReceiver.pendingRouterPush). */
    private object OpenAppPushListener : PushListener {
        override fun onPushMessage(type: Int, message: PushListener.PushMessage) {
            if (type != PushListener.PushMessage.CLICK) return
            val context: Context = HLBaseApplication.getApplication() ?: return
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            message.path?.let { SysNotifyReceiver.pendingRouterPush = it }
            context.startActivity(intent)
        }

        override fun onTransmitMessage(payload: String) {
            Logger.logInfo("push payload: $payload")
        }
    }
}
