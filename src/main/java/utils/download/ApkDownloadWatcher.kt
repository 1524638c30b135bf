/*
 * Queues install-and-launch tasks as pipe-joined strings and, for up to 60 seconds, polls whether
 * the newest queued package has been installed. addPendingTask appends a task and, when no
 * countdown is active, starts a CountDownTimer that ticks each second. Every tick, and the finish,
 * calls checkInstalledAndLaunch. Once that package is installed and this app is in the foreground,
 * the task's fields are passed to DownloadAPKReceiver.openInstalledApp and the task is removed.
 * The running flag and the timer are static state shared by all callers.
 */
package utils.download

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils

import androidx.annotation.CallSuper

import com.ly.fivefullwifi.privacy.PrivacyProxyCall
import com.zm.common.utils.LogUtils

/**
 * Desc:apk下载进度监听
 */
abstract class ApkDownloadWatcher:DownloadCallback {
    companion object {
        private val TAG = "ApkDownloadListener"

        /**
         * Set before a countdown starts and cleared in onFinish, so the next addPendingTask after
         * a finished countdown starts a new timer.
         */
        @Volatile
        private var running = false
        private var timer: CountDownTimer? = null

        //60秒倒计时,apk下载安装之后自动打开
        private val timeoutMillis = 60_000L

        /**
         * 清单列表:packageName|wakeUp|receiver
         */
        private val pendingTasks = mutableListOf<String>()

        /**
         * Function: 添加待安装应用任务数据
         */
        @CallSuper
        fun addPendingTask(context: Context, wakeUp: String, packageName: String, receiver: Boolean) {
            synchronized(this) {
                pendingTasks.add("$packageName|$wakeUp|$receiver")
            }
            // While a countdown is active, new tasks only join the list and are checked by the
            // existing timer.
            if (isRunning()) return
            setRunning(true)
            setTimer(object : CountDownTimer(timeoutMillis, 1000) {
                override fun onFinish() {
                    LogUtils.tag(TAG).d("倒计时结束")
                    setRunning(false)
                    // This is the last check. A task not launched by now stays in the list until a
                    // later countdown picks it up.
                    checkInstalledAndLaunch(context)
                }

                override fun onTick(t: Long) {
                    LogUtils.tag(TAG).d("剩余倒计时:$t")
                    checkInstalledAndLaunch(context) // 静默检测
                }
            }.start())
        }

        /**
         * Function: 检查清单中最后一个任务的应用是否已安装
         */
        private fun checkInstalledAndLaunch(context: Context) {
            if (pendingTasks.isEmpty()) return

            // Only the newest task is examined. With A then B queued, A is reached only after B
            // launches and is removed. The fields are 0 package name, 1 wakeUp, 2 the receiver
            // flag as "true" or "false" text.
            val task = pendingTasks[pendingTasks.size - 1].split("|")
            // Any exception from the lookup counts as not installed.
            val packageInfo: PackageInfo? = try {
                PrivacyProxyCall.Proxy.getPackageInfo(context.packageManager, task[0], 0)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            val installed = packageInfo != null
            LogUtils.tag(TAG).d("是否已安装:$installed")
            if (installed) {
                val topApp = isAppInForeground(context)
                LogUtils.tag(TAG).d("是否在前台:$topApp")
                // If this app is not in the foreground, the task stays queued and is retried on
                // the next tick.
                if (topApp) {
                    DownloadAPKReceiver.apply {
                        openInstalledApp(task[1], context, task[0], task[2].toBoolean())
                    }
                    synchronized(this) {
                        // Removes by value, so with two identical task strings the earlier copy is
                        // removed.
                        pendingTasks.remove(pendingTasks[pendingTasks.size - 1])
                    }
                }
            }
        }

        /**
         * 判断本应用是否处于前台,出现异常时视为在前台
         * @param context Context
         * @return Boolean
         */
        private fun isAppInForeground(context: Context): Boolean {
            try {
                // On API 20 and below, compares the top activity of the most recent task with this
                // app's package.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                    val am =
                        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                    val taskInfo: List<ActivityManager.RunningTaskInfo> =
                        PrivacyProxyCall.Proxy.getRunningTasks(am!!,1)
                    val cn = taskInfo[0].topActivity
                    val packageName = cn.packageName
                    return !TextUtils.isEmpty(packageName) &&
                            packageName == context.packageName
                } else {
                    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                    val appProcesses =
                        PrivacyProxyCall.Proxy.getRunningAppProcesses(am!!) ?: return false
                    // 只判断列表中的第一个进程
                    for (app in appProcesses) {
                        return app.processName ==
                            context.packageName &&
                                app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    }
                }
            } catch (ex: Exception) {
                //忽略异常
            }
            // Reached after an exception or an empty process list, so the launch is allowed to
            // proceed.
            return true
        }

        fun getTag(): String {
            return TAG
        }

        fun getTimeout(): Long {
            return timeoutMillis
        }

        /**
         * Returns the live list itself, so changes by callers affect the queue.
         */
        fun getPendingTasks(): MutableList<String> {
            return pendingTasks
        }

        fun getTimer(): CountDownTimer? {
            return timer
        }

        fun setTimer(timer: CountDownTimer?) {
            this.timer = timer
        }

        fun isRunning(): Boolean {
            return running
        }

        fun setRunning(running: Boolean) {
            this.running = running
        }
    }
}
