/*
 * ApkDownloadWatcher keeps a pending task for a package and checks it on the main looper. This
 * test shows that once the package is installed and has a launcher activity, with the app's
 * process in the foreground, the watcher starts that activity and drops the task. The paused
 * looper is advanced one second at a time, so each step covers a check.
 */
package utils.download

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.os.Process
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** A downloaded APK is opened once it shows up installed while the app is in front. */
@RunWith(RobolectricTestRunner::class)
class ApkDownloadWatcherTest {

    @Test
    fun installedAppIsOpenedOnTheNextCheck() {
        val app = RuntimeEnvironment.getApplication()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only the app's own process is listed, as foreground, so the watcher's foreground
        // condition holds.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName
            pid = Process.myPid()
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }))
        val pkg = "com.example.game"
        // The task is added with an empty first argument and false as the flag.
        ApkDownloadWatcher.addPendingTask(app, "", pkg, false)

        // not installed yet: the task waits
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertNull(shadowOf(app).nextStartedActivity)

        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg }
        })
        // The launcher intent must resolve to an activity in the package; otherwise there is
        // nothing to start.
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } })
        // Another second lets the next check see the installed package.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)

        val opened = shadowOf(app).nextStartedActivity
        assertEquals("$pkg.Main", opened.component?.className)
        // After opening, the task is removed, so later checks do not start it again.
        assertEquals(0, ApkDownloadWatcher.getPendingTasks().size)
    }
}
