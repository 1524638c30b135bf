/*
 * Finds process names and decides whether the current process is the app's main one. The current
 * name is read from /proc/self/cmdline and kept in a volatile shared field, so later calls skip
 * file access. A failed read leaves the cache empty, so the next call tries again. isMainProcess
 * compares the package name with the process name from up to three sources in turn: the
 * running-process list, getProcessNameByPid, and Application.getProcessName on API 28 and later.
 * It stops at the first match.
 */
package app.diagnostics

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.ly.fivefullwifi.privacy.PrivacyProxyCall
import com.yl.lib.privacy_replace.PrivacyFile
import com.yl.lib.privacy_replace.PrivacyFileReader
import java.io.BufferedReader
import java.io.IOException

object ProcessNameProvider {
    /**
     * Volatile so that a name written by one thread is visible to others. Two threads may both
     * read the file at once, but they store the same value.
     */
    @Volatile
    @JvmField
    var cachedProcessName = ""

    fun getCurrentProcessName(): String {
        var result = cachedProcessName
        if (result.isEmpty()) {
            var localBufferedReader: BufferedReader? = null
            try {
                val file = PrivacyFile("/proc/self/cmdline")
                localBufferedReader = BufferedReader(PrivacyFileReader(file))
                // cmdline ends in NUL bytes, which are below ' ', so the trim strips them, turning
                // "pkg\0" into "pkg". An empty file makes readLine return null; the resulting
                // exception is caught and "" is returned without caching.
                cachedProcessName = localBufferedReader.readLine().trim { it <= ' ' }
                result = cachedProcessName
            } catch (local: Throwable) {
                local.printStackTrace()
                result = ""
            } finally {
                // Closing in finally releases the file handle on both success and failure; close
                // errors are only printed.
                try {
                    if (localBufferedReader != null) {
                        localBufferedReader.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        return result
    }

    /**
     * Returns null when the file cannot be read or is empty. Only non-empty lines are trimmed.
     */
    fun getProcessNameByPid(pid: Int): String? {
        var name: String? = null
        var localBufferedReader: BufferedReader? = null
        try {
            val reader = PrivacyFileReader("/proc/$pid/cmdline")
            localBufferedReader = BufferedReader(reader)
            var line: String? = localBufferedReader.readLine()
            if (!TextUtils.isEmpty(line)) {
                line = line!!.trim { it <= ' ' }
            }
            name = line
        } catch (local: Throwable) {
            local.printStackTrace()
        } finally {
            try {
                localBufferedReader?.close()
            } catch (ignored: IOException) {
            }

        }
        return name
    }

    /**
     * Returns true only when a source reports a name exactly equal to the package name, so a
     * process named like "pkg:remote" never matches.
     */
    fun isMainProcess(context: Context): Boolean {
        val pkgName = context.packageName
        val pid = android.os.Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var process: List<ActivityManager.RunningAppProcessInfo>?
        var ret = false
        process = PrivacyProxyCall.Proxy.getRunningAppProcesses(am)
        run {
            // A null or empty list skips the scan and leaves the decision to the fallbacks.
            if (process == null || process.size <= 0) return@run
            val iterator = process.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Only this pid's entry counts. Its name decides the result, and the loop stops
                // there even on a mismatch.
                if (item.pid != pid) continue
                ret = TextUtils.equals(pkgName, item.processName)
                break
            }
        }
        if (!ret) {
            ret = TextUtils.equals(pkgName, getProcessNameByPid(android.os.Process.myPid()))
        }
        // Application.getProcessName exists only from API 28, hence the version check.
        if (!ret && Build.VERSION.SDK_INT >= 28) {
            ret = TextUtils.equals(pkgName, Application.getProcessName())
        }
        return ret
    }

}
