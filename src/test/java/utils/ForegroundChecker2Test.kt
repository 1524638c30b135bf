/*
 * isAppInForeground must find the app's own process among foreground-importance processes even
 * when another app's process is listed first.
 */
package utils

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForegroundChecker2Test {
    @Test
    fun ownProcessListedAfterAnotherCounts() {
        val app = RuntimeEnvironment.getApplication()
        // Each fake process lists its own name as its only package, has pid 0 and is marked
        // IMPORTANCE_FOREGROUND.
        fun proc(name: String) = RunningAppProcessInfo(name, 0, arrayOf(name))
            .apply { importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND }
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setProcesses(listOf(proc("com.other.app"), proc(app.packageName)))
        assertTrue(ForegroundChecker2.isAppInForeground(app))
    }
}
