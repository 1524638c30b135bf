/*
 * Defines a base for third-party SDK setup steps. Each step is gated by isAllowInit and wrapped so
 * any Throwable is logged rather than thrown. A subclass supplies an id, a gate and doInit.
 * preInit, updateConfig and init call the onPreInit, onUpdateConfig and doInit hooks. The
 * preInited and inited flags limit preInit and init to one success each, and setting inited to
 * true fires onInited.
 */
package app.init

import android.app.Application
import com.android.sdk.launcher.component.HLBaseApplication
import app.diagnostics.Logger
import java.io.IOException

/**
 * 三方平台初始化组建
 *
 */
abstract class PlatformModule {
    /**
     * Only preInit sets this, and only after onPreInit returns without throwing, so a failed
     * pre-init can be tried again.
     */
    var preInited = false
        private set

    /**
     * The setter is public, so code outside init can assign it too. Every assignment of true, even
     * a repeated one, runs onInited again.
     */
    var inited = false
        set(value) {
            field = value
            if (value) {
                onInited()
            }
        }

    /**
     * 平台唯一标识
     *
     */
    abstract fun getPlatformId(): Int

    /**
     * 是否允许平台初始化
     *
     */
    abstract fun isAllowInit(): Boolean

    /**
     * 更新配置
     *
     */
    open fun updateConfig() {
        // Unlike preInit and init, nothing records that this ran, so each call re-runs
        // onUpdateConfig while the gate allows it.
        try {
            if (isAllowInit()) {
                onUpdateConfig()
            } else {
                Logger.logInfo("应用层限制此平台的updateConfig：${getPlatformId()}")
            }
        } catch (e: Throwable) {
            Logger.logInfo(
                "=======\n\n" + "updateConfig Exception：${getPlatformId()}\n\n" +
                        "======="
            )
            Logger.logException(e)
        }
    }

    /**
     * 预初始化
     *
     */
    fun preInit() {
        try {
            // A platform that is not allowed is skipped here with no log, unlike init and
            // updateConfig, which log the refusal.
            if (isAllowInit() && !preInited) {
                onPreInit()
                preInited = true
            }
        } catch (e: Throwable) {
            Logger.logInfo(
                "=======\n\n" + "preInit Exception：${getPlatformId()}\n\n" +
                        "======="
            )
            Logger.logException(e)
        }
    }

    /**
     * 正式初始化
     *
     */
    fun init() {
        try {
            Logger.logInfo(
                "------------isAllowInit - ${isAllowInit()}," +
                        "------------ inited - $inited"
            )
            // isAllowInit is called up to three times per init, so it should be cheap and give
            // the same answer within one call.
            if ((isAllowInit()) && !inited) {
                Logger.logInfo(this::class.java.name + "platform init:${getPlatformId()}")
                doInit()
                // Set after doInit so a thrown exception leaves inited false and lets a later
                // init retry; onInited runs from this assignment.
                inited = true
            } else if (!isAllowInit()) {
                Logger.logInfo("not allow to init：${getPlatformId()}")
            }
        } catch (e: Throwable) {
            Logger.logInfo(
                "=======\n\n" +
                        "init Exception：${getPlatformId()}\n\n" +
                        "======="
            )
            Logger.logException(e)
        }
    }

    /**
     * Declared as throwing IOException for Java callers; init catches every Throwable from it
     * anyway.
     */
    @Throws(IOException::class)
    abstract fun doInit()

    /**
     * Gives subclasses the application singleton to pass to SDK calls.
     */
    fun getApplication(): Application {
        return HLBaseApplication.getInstance()
    }

    open fun onPreInit() {}

    open fun onUpdateConfig() {}

    open fun onInited() {}
}
