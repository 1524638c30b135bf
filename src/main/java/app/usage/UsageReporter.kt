/*
 * Sends an online-usage record through EventReporter.reportDeviceInfo as a six-item string list.
 * The items are a fixed "1", the current process id, the usage time, a foreground flag, the
 * interval time and an empty final item.
 */
package app.usage

import android.os.Process
import app.sdk.report.EventReporter
import app.diagnostics.Logger

class UsageReporter {

    companion object {
        fun reportOnline(usageTime: Long, foreground: Boolean, intervalTime: Long) {
            Logger.logInfo("inner online report, usageTime:$usageTime foreground:$foreground intervalTime:$intervalTime")
            // The foreground flag is encoded as "0" when in the foreground and "1" when in the
            // background.
            EventReporter.reportDeviceInfo(
                mutableListOf(
                    "1",
                    Process.myPid().toString(),
                    usageTime.toString(),
                    if (foreground) "0" else "1",
                    intervalTime.toString(),
                    ""
                )
            )
        }
    }
}
