package app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Target of the app's notifications. A tap keeps the page the notification leads to (its "route"
 * extra, the Wi-Fi list by default) in [pendingRouterPush], and opens the app from its launcher entry:
 * the splash then skips the ad, and the main page opens that page when it shows.
 */
class SysNotifyReceiver : BroadcastReceiver() {

    companion object {
        const val EXTRA_ROUTE = "route"
        private const val DEFAULT_ROUTE = "/module_clean/wifi"

        /** Route asked by the last tapped notification; empty when none is waiting. */
        @JvmStatic
        var pendingRouterPush: String = ""
    }

    override fun onReceive(context: Context, intent: Intent) {
        pendingRouterPush = intent.getStringExtra(EXTRA_ROUTE) ?: DEFAULT_ROUTE
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }
    }
}
