package app.core.bridge

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.ProcessLifecycleOwner
import app.activity.ActivityStackManager
import app.keepalive.KeepAliveManager
import app.polling.PackageStatusPoller
import app.usage.UsageReporter
import com.android.sdk.bkhl.utils.ForegroundLifecycle
import com.android.sdk.oun.events.EventCenter
import com.android.sdk.oun.utils.ScreenOffReceiver
import com.zm.sdk_badge.BadgeManager
import com.zm.sdk_badge.LifecycleCallbacks
import com.zm.sdk_badge.LifecyclerChecker
import receiver.UninstallReceiver
import service.MyService
import utils.IpuStats

/**
 * Joins the app's background parts to the running app (main process only): the activity stack,
 * the foreground watchers, the package install/uninstall receiver, the package-status poller on
 * the minute tick and the usage report on screen-off; after the user's agreement (start) the
 * keep-alive work service and the ad statistics.
 */
object AppParts {
    private var joinedApp: Application? = null
    private var started = false
    private val processStart = SystemClock.elapsedRealtime()
    private var lastOnlineReport = SystemClock.elapsedRealtime()

    fun join(app: Application) {
        if (joinedApp === app) return
        joinedApp = app
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivityStackManager.getInstance()?.addActivity(activity)
            }
            override fun onActivityDestroyed(activity: Activity) {
                ActivityStackManager.getInstance()?.removeActivity(activity)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(ForegroundLifecycle())
        // Back in front: the badge number has been seen.
        lifecycle.addObserver(LifecyclerChecker(object : LifecycleCallbacks.BadgeListener {
            override fun onBackground() {}
            override fun onForeground() {
                BadgeManager.instance.updateBadge(app, 0, 0, "")
            }
        }))

        val packages = IntentFilter()
        packages.addAction(Intent.ACTION_PACKAGE_ADDED)
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED)
        packages.addDataScheme("package")
        app.registerReceiver(UninstallReceiver(), packages)

        EventCenter.registerListener(PackageStatusPoller)
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                PackageStatusPoller.onTimeTick()
            }
        }, IntentFilter(Intent.ACTION_TIME_TICK))

        watchScreenOff(app)
    }

    /** ScreenOffReceiver fires once; it is registered again after each screen-off. */
    private fun watchScreenOff(app: Application) {
        val receiver = ScreenOffReceiver()
        receiver.context = app
        receiver.onScreenOff = {
            val now = SystemClock.elapsedRealtime()
            UsageReporter.reportOnline(now - processStart, ForegroundLifecycle.isForeground == true, now - lastOnlineReport)
            lastOnlineReport = now
            watchScreenOff(app)
        }
        app.registerReceiver(receiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }

    /** After the user's agreement: the keep-alive work service and the ad statistics. */
    fun start(app: Application) {
        if (!started) {
            started = true
            IpuStats.init(app)
        }
        try {
            if (!KeepAliveManager.isServiceRunning()) app.startService(Intent(app, MyService::class.java))
        } catch (e: IllegalStateException) {
            // not allowed while the app is in the background; the next start tries again
        }
    }
}
