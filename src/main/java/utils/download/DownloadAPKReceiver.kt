package utils.download

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zm.common.utils.LogUtils

/**
 * Opens an app whose download and install the watcher saw finish: through its wake-up link when
 * the task has one, else through its launcher entry. With receiver set, the wake-up is sent as a
 * broadcast to that package instead of opening a screen.
 */
object DownloadAPKReceiver {
    private const val TAG = "DownloadAPKReceiver"

    fun openInstalledApp(wakeUp: String, context: Context, packageName: String, receiver: Boolean) {
        val hasWakeUp = wakeUp.isNotEmpty() && wakeUp != "null"
        try {
            if (receiver && hasWakeUp) {
                context.sendBroadcast(Intent(wakeUp).setPackage(packageName))
                return
            }
            val intent = if (hasWakeUp) {
                Intent(Intent.ACTION_VIEW, Uri.parse(wakeUp)).setPackage(packageName)
            } else {
                context.packageManager.getLaunchIntentForPackage(packageName)
            }
            if (intent == null) {
                LogUtils.tag(TAG).d("no entry to open $packageName")
                return
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.tag(TAG).d("open $packageName failed: ${e.message}")
        }
    }
}
