package app.sdk.core.common.util

import android.content.pm.PackageManager
import com.android.sdk.launcher.component.HLBaseApplication

/**
 * SDK keys and hosts of this build, read from the <meta-data> entries of the application in the
 * manifest (one place for each value). A key that is not there reads as "".
 */
object ConfigHelper {

    fun getString(key: String): String {
        return try {
            val app = HLBaseApplication.getApplication() ?: return ""
            val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get(key)?.toString() ?: ""
        } catch (e: Throwable) {
            ""
        }
    }

    fun getValue(key: String): String = getString(key)

    fun getConfigValue(key: String): String = getString(key)

    /** The tag this build reports under. */
    fun getConfigTag(): String = getString("CONFIG_TAG")
}
