package app.polling

import android.os.Handler
import android.os.Looper
import app.device2.LauncherIdDispatcher
import app.diagnostics.Logger
import com.android.sdk.launcher.component.HLBaseApplication
import com.android.sdk.oun.data.CCData
import com.android.sdk.oun.events.AppEventListener
import com.android.sdk.oun.events.EventCenter
import com.android.sdk.oun.utils.LauncherSP

object PackageStatusPoller : AppEventListener {

    interface StatusCallback {
        fun onStatus(status: Int)
    }

    // 处理轮询结果，结果为1时重新初始化
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        Logger.logInfo("------ 轮询-------" + LauncherSP.getDetectionExpiredFlag())
        // Only MSG_RESET (1) triggers re-initialization; any other id, including the poll id 3, is
        // merely logged and ignored.
        if (msg.what == MSG_RESET) {
            Logger.logInfo("------ 轮询结果为1时重新初始化并且反注册轮询----packageStatus---"+ LauncherSP.getDetectionExpiredFlag() )
            HLBaseApplication.onBasicInit().initFull()
            EventCenter.unregisterListener(PackageStatusPoller)
        }

        // Returning false lets the Handler fall through to handleMessage, which is not overridden
        // here, so nothing else runs.
        false
    }

    private var lastRequestTime = 0L

    fun startPolling() {
        lastRequestTime = System.currentTimeMillis()
        // The resulting launcher id arrives on a dispatcher callback and is posted to the
        // main-thread handler as the message "what".
        LauncherIdDispatcher.dispatch(MSG_POLL, StatusForwarder())
    }

    fun getHandler(): Handler {
        return handler
    }

    fun requestPackageStatus(statusCallback: StatusCallback) {
        // Recorded before dispatching so onTimeTick measures the interval from when this request
        // started.
        lastRequestTime = System.currentTimeMillis()
        Logger.logInfo("--------send http getPackageStatus ---")
        LauncherIdDispatcher.dispatch(MSG_RESET, CallbackWrapper(statusCallback))
    }

    override fun onTimeTick() {
        // Once the expired flag is 1, ticks stop starting new polls.
        if (LauncherSP.getDetectionExpiredFlag() == 1) return
        val interval = CCData.getInstance().getPollInterval()
        val now = System.currentTimeMillis()
        // Example: interval 60000 with the last request at 0 means the tick at 60000 or later
        // polls; ticks before that do nothing.
        if (now - lastRequestTime >= interval) {
            startPolling()
        }
    }

    /**
     * Forwards the id to the main looper, so the re-init in the handler never runs on the
     * dispatcher's thread.
     */
    private class StatusForwarder : LauncherIdDispatcher.Callback2 {
        override fun onLauncherId(launcherId: Int) {
            getHandler().sendEmptyMessage(launcherId)
        }
    }

    private class CallbackWrapper(private val callback: StatusCallback?) : LauncherIdDispatcher.Callback2 {
        override fun onLauncherId(launcherId: Int) {
            callback?.onStatus(launcherId)
        }
    }
    private const val MSG_RESET = 1
    private const val MSG_POLL = 3

}
