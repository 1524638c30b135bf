/*
 * Stores the launcher switches in the private behavior_log preferences file and answers the start
 * gates that the platform modules ask. Every gate method returns the same value, the user's
 * agreement as read through SdkFacade; none of them reads the stored switches. The switches are
 * only written here, under keys setting1 to setting25, and setting12 and setting20 have no setter.
 */
package app.sdk.report

import android.content.Context
import android.content.SharedPreferences
import app.core.bridge.SdkFacade
import com.android.sdk.launcher.component.HLBaseApplication

/**
 * The launcher switches (written by LauncherSettings) and the gates the platform modules ask
 * before they start: nothing starts before the user has agreed to the privacy policy.
 */
object BehaviorLog {

    @JvmStatic
    val instance: BehaviorLog
        get() = this

    /**
     * Opened lazily on first use, so the application context must already exist before any setter
     * runs.
     */
    private val prefs: SharedPreferences by lazy {
        HLBaseApplication.getAppContext().getSharedPreferences("behavior_log", Context.MODE_PRIVATE)
    }

    private fun set(index: Int, value: Boolean) {
        // apply queues the write and returns at once; for example, setSetting3(true) stores true
        // under the key setting3.
        prefs.edit().putBoolean("setting$index", value).apply()
    }

    /** The policy has been agreed. */
    fun isReady(): Boolean = SdkFacade.getAgreement().isAccepted()

    /**
     * Each gate reads the agreement afresh on every call and nothing is cached here, so the answer
     * turns true as soon as the user agrees.
     */
    fun isEnabled(): Boolean = isReady()

    fun isSdkReady(): Boolean = isReady()

    fun isLaunchInit(): Boolean = isReady()

    fun isDomainEnabled(): Boolean = isReady()

    fun isBuglyEnabled(): Boolean = isReady()

    fun isUmengEnabled(): Boolean = isReady()

    fun isPushEnabled(): Boolean = isReady()

    fun setSetting1(value: Boolean) = set(1, value)
    fun setSetting2(value: Boolean) = set(2, value)
    fun setSetting3(value: Boolean) = set(3, value)
    fun setSetting4(value: Boolean) = set(4, value)
    fun setSetting5(value: Boolean) = set(5, value)
    fun setSetting6(value: Boolean) = set(6, value)
    fun setSetting7(value: Boolean) = set(7, value)
    fun setSetting8(value: Boolean) = set(8, value)
    fun setSetting9(value: Boolean) = set(9, value)
    fun setSetting10(value: Boolean) = set(10, value)
    fun setSetting11(value: Boolean) = set(11, value)
    fun setSetting13(value: Boolean) = set(13, value)
    fun setSetting14(value: Boolean) = set(14, value)
    fun setSetting15(value: Boolean) = set(15, value)
    fun setSetting16(value: Boolean) = set(16, value)
    fun setSetting17(value: Boolean) = set(17, value)
    fun setSetting18(value: Boolean) = set(18, value)
    fun setSetting19(value: Boolean) = set(19, value)
    fun setSetting21(value: Boolean) = set(21, value)
    fun setSetting22(value: Boolean) = set(22, value)
    fun setSetting23(value: Boolean) = set(23, value)
    fun setSetting24(value: Boolean) = set(24, value)
    fun setSetting25(value: Boolean) = set(25, value)
}
