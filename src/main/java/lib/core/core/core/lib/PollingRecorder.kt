package lib.core.core.core.lib

import android.content.Context
import com.android.sdk.launcher.component.HLBaseApplication

/**
 * Records when the user last opened the privacy text and the user agreement from the policy dialog.
 */
object PollingRecorder {

    @JvmStatic
    val instance: PollingRecorder
        get() = this

    private val prefs by lazy {
        HLBaseApplication.getAppContext().getSharedPreferences("polling_recorder", Context.MODE_PRIVATE)
    }

    fun setPrivateTextClickTime(time: Long) {
        prefs.edit().putLong("private_text_click_time", time).apply()
    }

    fun setUserTextClickTime(time: Long) {
        prefs.edit().putLong("user_text_click_time", time).apply()
    }
}
