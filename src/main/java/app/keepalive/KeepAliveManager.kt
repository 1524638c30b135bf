/*
 * Tells AppParts.start whether MyService is already running; AppParts.start starts the service
 * only when this returns false. The answer comes from scanning the system's list of running
 * services.
 */
package app.keepalive

import android.app.ActivityManager
import android.content.Context
import com.android.sdk.launcher.component.HLBaseApplication
import service.MyService

/**
 * Whether the keep-alive work service (service.MyService) is running in this app.
 */
object KeepAliveManager {

    @JvmStatic
    val instance: KeepAliveManager
        get() = this

    @Suppress("DEPRECATION")
    fun isServiceRunning(): Boolean {
        val context = HLBaseApplication.getAppContext()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Both package and class name must match, so a service with the same class name in another
        // package does not count.
        return am.getRunningServices(Int.MAX_VALUE).any {
            it.service.packageName == context.packageName && it.service.className == MyService::class.java.name
        }
    }
}
