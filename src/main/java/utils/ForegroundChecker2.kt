/*
 * Reports whether this app is in the foreground. On API 20 and below it compares the package of
 * the top activity in the most recent task with the app's own package. On newer versions it finds
 * the process named after the package and checks for IMPORTANCE_FOREGROUND. All system queries go
 * through PrivacyProxyCall.Proxy rather than ActivityManager directly.
 */
package utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.ly.fivefullwifi.privacy.PrivacyProxyCall

/**
 * 判断前后台逻辑
 */
object ForegroundChecker2 {
    /**
     * app是否在前台
     */
    fun isAppInForeground(context: Context): Boolean {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                //getRunningTasks() is deprecated on newer Android versions
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // Indexing [0] throws on an empty task list, and the catch below then leads to a
                // return of true.
                val task = PrivacyProxyCall.Proxy.getRunningTasks(activityManager,1)[0]
                val componentInfo = task.topActivity
                val packageName = componentInfo.packageName

                return !TextUtils.isEmpty(packageName) && packageName == context.packageName
            } else {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val appProcesses = PrivacyProxyCall.Proxy.getRunningAppProcesses(activityManager)
                if (appProcesses == null){
                    return false
                }
                // 只看本应用的进程
                for (appProcess in appProcesses) {
                    // Only the process whose name equals the package is checked, so processes with
                    // a ":suffix" name are skipped. Any importance other than foreground, such as
                    // visible, returns false.
                    if (appProcess.processName == context.packageName)
                        return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                }
            }
        } catch (ex: Exception) {
            // 出错时按在前台处理
        }
        // Reached on exceptions and a process list without this app, so any failure counts as
        // foreground.
        return true
    }
}
