package app

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Process
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import com.zm.common.router.KueRouter

/**
 * The app's Application: registers the route table with the router (AppRoutes) and counts the
 * living activities and the one in front.
 */
class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(Tracker)
        KueRouter.register(this, AppRoutes.routes)
    }

    private object Tracker : ActivityLifecycleCallbacks {
        var count = 0
        var resumed: Activity? = null

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            count++
        }

        override fun onActivityResumed(activity: Activity) {
            resumed = activity
        }

        override fun onActivityPaused(activity: Activity) {
            if (resumed === activity) resumed = null
        }

        override fun onActivityDestroyed(activity: Activity) {
            count--
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    companion object {
        @JvmStatic
        fun appContext(): Context = BaseApplication.app.applicationContext

        /** Whether the main page host (a BaseActivity) is the resumed activity. */
        @JvmStatic
        fun isMainActivityForeground(): Boolean = Tracker.resumed is BaseActivity

        /** Activities created and not yet destroyed. */
        @JvmStatic
        fun getActivityCount(): Int = Tracker.count

        /**
         * true in the app's other processes (those of the keep-alive and push SDKs), where the app's
         * own pages and dialogs are not shown.
         */
        @JvmStatic
        fun initImtAndBhProSdk(): Boolean {
            val app: Application = BaseApplication.app
            val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val name = am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
            return name != null && name != app.packageName
        }
    }
}
