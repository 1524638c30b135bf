/*
 * Writes diagnostic lines to standard output or standard error, tagged with process id, thread id
 * and the calling class. logInfo and logStackTrace print only when SdkFacade reports debug mode or
 * debugEnabled is set, while logError always writes. checkDebugMarker sets that flag when a marker
 * file exists under the path chosen by getStoragePath, so it must run before gated output can
 * appear. logException renders a stack trace to text and passes it to logInfo, so it follows the
 * same gate.
 */
package app.diagnostics

import android.content.Context
import android.os.Build
import app.core.bridge.SdkFacade
import com.ly.fivefullwifi.privacy.PrivacyProxyCall
import com.yl.lib.privacy_replace.PrivacyFile
import java.io.PrintWriter
import java.io.StringWriter

/**
 * 日志
 *
 */
object Logger {
    /**
     * Nothing here resets it to false once checkDebugMarker has set it. It opens the same gate as
     * SdkFacade.isDebugMode().
     */
    @JvmField
    var debugEnabled: Boolean = false


    /**
     * Failures during the marker check are swallowed, leaving the flag unchanged.
     */
    fun checkDebugMarker(ctx: Context) {
        try {
            if (hasMarkerFile(ctx)) {
                debugEnabled = true
            }
        } catch (ignored: Throwable) {
        }
    }

    /*****************************
     * 调试模式下输出到标准输出
     *
     * @param str 输出信息
     */

    fun logInfo(str: String) {
        if (!SdkFacade.isDebugMode() && !debugEnabled) {
            return
        }
        try {
            // Formatting or printing errors are ignored so that logging never throws to the
            // caller.
            println("-LAUNCHSDK -pid:" + android.os.Process.myPid() + " tid:" + Thread.currentThread().id + " >> " + getCallerClassName() + ">>:" + str)
        } catch (ignored: Throwable) {
        }

    }


    fun logException(e: Throwable) {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        e.printStackTrace(pw)
        // Closing the PrintWriter flushes it, so the string built from sw afterwards holds the
        // full trace.
        pw.close()
        try {
            sw.close()
        } catch (ignored: Throwable) {
        }

        logInfo("异常信息：\n$sw")
    }

    fun getStoragePath(context: Context): String? {
        try {
            val storagePath: String
            // The app-specific external files directory is used only when both the device and the
            // app's target SDK are 29 or higher; otherwise the shared external storage root is
            // used. Any exception, including a null from getExternalFilesDir hitting !!, makes the
            // method return null.
            if (Build.VERSION.SDK_INT >= 29 && context.applicationInfo.targetSdkVersion >= 29) {
                storagePath = context.getExternalFilesDir(null)!!.absolutePath  //Android/data/包名/files
            } else {
                storagePath = PrivacyProxyCall.Proxy.getExternalStorageDirectory().absolutePath
            }
            return storagePath
        } catch (thr: Throwable) {
            return null
        }
    }

    fun hasMarkerFile(context: Context): Boolean {
        try {
            // Any exception while checking the file counts as no marker.
            return PrivacyFile(getStoragePath(context) + "/realization123.txt").exists()
        } catch (ignored: Throwable) {
        }
        return false
    }

    fun logStackTrace(str: String) {
        if (SdkFacade.isDebugMode() || debugEnabled)
            // An exception is created only to print the current call stack together with the
            // message, under the same debug gate as logInfo.
            RuntimeException("-LAUNCHSDK -$str").fillInStackTrace().printStackTrace()
    }

    /**
     * 日志开关
     * @return 返回是否打开debug模式
     */
    val isDebugEnabled: Boolean
        get() = debugEnabled

    fun getCallerClassName(): String {
        try {
            // Element 0 is this method and element 1 its direct caller, so index 2 is the class
            // that called logInfo or logError.
            val stackTrace = RuntimeException("-LAUNCHSDK -").stackTrace
            if (stackTrace.size >= 2) {
                return stackTrace[2].className
            }
        } catch (ignored: Throwable) {
        }

        return "Class Not Fount!"
    }

    /*****************************
     * 输出到标准错误
     *
     * @param str 输出信息
     */

    fun logError(str: String) {
        // Unlike logInfo, this is not gated by debug mode and does not catch errors.
        System.err.println("pid:" + android.os.Process.myPid() + " tid:" + Thread.currentThread().id + " tName: >> " + getCallerClassName() + ">>:" + str)
    }

}
