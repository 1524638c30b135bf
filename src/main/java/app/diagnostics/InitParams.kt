/*
 * Collects small app-level facts for diagnostics: this app's version name, its launcher activity
 * name, whether the privacy agreement is accepted, and a way to send the user to the home screen.
 * The launcher activity name is kept in a shared field. getLauncherActivityName fills it on its
 * first successful lookup and returns it directly afterwards, and setLauncherActivityName writes
 * the same field. Package lookups go through PrivacyProxyCall.Proxy rather than calling
 * PackageManager directly.
 */
package app.diagnostics

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.ly.fivefullwifi.privacy.PrivacyProxyCall

object InitParams {
    /**
     * Shared cache for the launcher activity name; while it is empty, each getLauncherActivityName
     * call runs the query again.
     */
    @JvmField
    var launcherActivityName = ""

    /**
     * Returns "" when context is null, when no package info comes back, or when the info has no
     * version name. With a null context the manager stays null and the lookup is skipped entirely.
     */
    fun getVersionName(context: Context?): String {
        var manager: PackageManager? = null
        if (context != null) {
            manager = context.packageManager
        }

        var versionName: String? = null
        var info: PackageInfo? = null
        if (manager != null) {
            // The variable briefly holds the package name as the lookup key before it is reused
            // for the version name.
            versionName = if (context != null) context.packageName else null
            info = PrivacyProxyCall.Proxy.getPackageInfo(manager, versionName, 0)
        }

        if (info != null) {
            versionName = info.versionName
            if (versionName != null) {
                return versionName
            }
        }

        return ""
    }
    fun getLauncherActivityName(context: Context): String {
        if (!TextUtils.isEmpty(this.launcherActivityName)) {
            return this.launcherActivityName
        } else {
            return try {
                val intent = Intent("android.intent.action.MAIN")
                intent.`package` = context.packageName
                intent.addCategory("android.intent.category.LAUNCHER")
                val manager = context.packageManager
                val list = PrivacyProxyCall.Proxy.queryIntentActivities(manager, intent, 0)
                // Only a single match is accepted. Zero matches or several launcher activities
                // give "" and leave the cache empty, so later calls retry.
                if (list != null && list.size == 1) {
                    val activityInfo = list[0].activityInfo
                    Logger.logInfo("LaunchActivity Name：" + activityInfo.name)
                    this.setLauncherActivityName(activityInfo.name)
                    activityInfo.name
                } else {
                    ""
                }
            } catch (e: Throwable) {
                // Any failure while building the query or reading its result gives "" without
                // caching anything.
                e.printStackTrace()
                ""
            }
        }
    }

    fun setLauncherActivityName(name: String) {
        this.launcherActivityName = name
    }

    /**
     * 1 once the user has agreed to the privacy policy, else 0.
     */
    fun getAgreementState(context: Context): Int {
        return if (app.core.bridge.SdkFacade.getAgreement().isAccepted()) 1 else 0
    }

    /**
     * Returns 1 once startActivity returns without throwing and 0 if it throws.
     */
    fun goToHome(context: Context): Int {
        return try {
            val intent = Intent("android.intent.action.MAIN")
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from a non-Activity context without it throws.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory("android.intent.category.HOME")
            intent.addCategory("android.intent.category.DEFAULT")
            context.startActivity(intent)
            1
        } catch (e: Throwable) {
            0
        }
    }
}
