package app.analytics

import com.android.sdk.report.ReportSender

/**
 * User actions of the app's own screens (detection banner, software manager, Wi-Fi check).
 */
object EventLogger {
    fun logAction(event: String, params: List<String>) {
        ReportSender.send(event, params)
    }
}
