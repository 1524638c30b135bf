package datareport

import android.app.Activity
import configs.Constants

/** Reports of the start: the launch (with how the app was started) and leaving the splash. */
object ReportUtils {
    fun reportLaunch(activity: Activity) {
        DataReporter.reportEvent("launch", listOf(Constants.TYPE.toString(), activity.javaClass.simpleName))
    }

    fun reportPage() {
        DataReporter.reportEvent("page", listOf("splash_pass"))
    }
}
