package app.power

import android.content.Context
import android.os.Build
import android.os.PowerManager
import com.android.sdk.launcher.component.HLBaseApplication

/**
 * Battery optimisation state of this app: "1" when the app is exempt from it, "0" when not,
 * "" where the platform has no such setting (before Android 6).
 */
object PowerSaveModule {

    @JvmStatic
    val instance: PowerSaveModule
        get() = this

    fun getBatteryOptimizationState(): String {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return ""
        val context = HLBaseApplication.getAppContext()
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return if (pm.isIgnoringBatteryOptimizations(context.packageName)) "1" else "0"
    }
}
