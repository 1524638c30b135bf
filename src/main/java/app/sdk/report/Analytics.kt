package app.sdk.report

import com.android.sdk.report.ReportSender

/**
 * Typed events of the launcher SDK (wallpaper, permission and push events), sent through the
 * report channel.
 */
object Analytics {

    @JvmStatic
    val instance: Analytics
        get() = this

    fun trackEvent(eventName: String, eventLabel: String, params: List<String>) {
        ReportSender.sendTyped(eventName, eventLabel, params)
    }

    fun report(type: String, name: String, permissionType: String, extra: String) {
        ReportSender.sendTyped(type, name, listOf(permissionType, extra))
    }

    /** Push events: "s" shown, "c" clicked, followed by token, platform and the message fields. */
    fun psh(type: String, name: String, vararg values: String?) {
        ReportSender.sendTyped(type, name, values.toList())
    }
}
