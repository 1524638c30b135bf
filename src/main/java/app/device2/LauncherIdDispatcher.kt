package app.device2

import com.android.sdk.oun.utils.LauncherHandler

/**
 * Hands a launcher id to its callback on the launcher's worker thread.
 */
object LauncherIdDispatcher {

    interface Callback2 {
        fun onLauncherId(launcherId: Int)
    }

    fun dispatch(launcherId: Int, callback: Callback2) {
        LauncherHandler.createHandler().post { callback.onLauncherId(launcherId) }
    }
}
