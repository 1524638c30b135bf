/*
 * Answers questions about installed and running apps through PackageManager, ActivityManager and
 * UsageStatsManager, with most queries routed through PrivacyProxyCall.Proxy. The home-screen
 * check collects the packages whose activities handle the HOME intent. The foreground check uses
 * recent usage events or the running-task list, depending on RomUtils.isSpecialRom and the SDK
 * level. The install and system checks and the app listings test ApplicationInfo.flags for
 * FLAG_SYSTEM. Several methods catch failures and fall back to an empty string, false, or true in
 * isSystemApp. The object holds no mutable state, and packageFlags is fixed once when the object
 * is initialized.
 */
package utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.text.TextUtils
import com.ly.fivefullwifi.privacy.PrivacyProxyCall
import com.yl.lib.privacy_replace.PrivacyFile
import com.zm.common.BaseApplication
import com.zm.common.utils.AppInstallHelper
import com.zm.common.utils.LogUtils
import entity.AppInfoEntity
import timber.log.Timber
import utils.permission.RomUtils

@SuppressLint("StaticFieldLeak")
object AppUtils {
    @SuppressLint("NewApi")
    private val packageFlags = if (Build.VERSION.SDK_INT >= 24) {
        PackageManager.MATCH_UNINSTALLED_PACKAGES
    } else {
        PackageManager.GET_UNINSTALLED_PACKAGES
    }
    private const val TAG = "AppUtils"

    @SuppressLint("NewApi")
    private fun getLauncherPackageNames(context: Context): List<String> {
        // Collects the packages with an activity that handles ACTION_MAIN plus CATEGORY_HOME,
        // restricted to default-category matches. Each match is logged, whether or not it is kept.
        val res = ArrayList<String>()
        val packageManager = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        val apps = PrivacyProxyCall.Proxy.queryIntentActivities(
            packageManager, intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        apps.forEach {
            val name = it.activityInfo.packageName
            // The match is a case-sensitive substring test, so a package such as
            // "com.android.settings" that also declares a home activity is left out.
            if(!name.contains("settings")){
                res.add(it.activityInfo.packageName)
            }
            LogUtils.tag(TAG).d("name="+it.activityInfo.packageName)
        }
        return res
    }

    @SuppressLint("NewApi")
    fun isHomeApp(context: Context,packageName: String): Boolean {
        LogUtils.tag(TAG).d("name="+ getLauncherPackageNames(context).firstOrNull()+"    "+packageName)
        // Builds the home package list once for the log line's first entry and again for the
        // result, so both reflect the installs at the moment of the call.
        return getLauncherPackageNames(context).contains(packageName)
    }

    /**
     * 方式2根据TopActivity判断
     *
     * @param context
     * @return
     */
    private fun getTopActivityPackage(context: Context): String {
        var pkg = ""
        try {
            val am =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Asks for at most one task, so index 0 is the front-most one. An empty list, a null
            // topActivity or a thrown exception all leave pkg as the empty string.
            val infoList = PrivacyProxyCall.Proxy.getRunningTasks(am, 1)
            if (!infoList.isEmpty()) {
                pkg = infoList[0].topActivity?.packageName.orEmpty()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return pkg
    }

    fun getForegroundPackage(context: Context): String {
        // Usage events with a one-second window are used only on ROMs flagged by
        // RomUtils.isSpecialRom and on API 22 or higher. Every other case reads the running-task
        // list.
        return if (RomUtils.isSpecialRom(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                getRecentForegroundPackage(context, 1)
            } else {
                getTopActivityPackage(context)
            }
        } else {
            getTopActivityPackage(context)
        }
    }

    /**
     * 方式1根据UsageStatsManager判断
     *
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
    fun getRecentForegroundPackage(context: Context, defaultTime: Int = 5): String {
        // The result stays empty when no MOVE_TO_FOREGROUND event falls inside the window or when
        // the query fails.
        var pkg = ""
        try {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val usageStatsManager =
                        context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                    // defaultTime is in seconds. With the default of 5, events are queried from
                    // time - 5000 ms up to time.
                    val time = System.currentTimeMillis()
                    val mUsageEvent = UsageEvents.Event()
                    // 注意：获取本地app使用情况信息，必须在“设置-隐私-有权查看使用情况的应用”中添加本app权限
                    val usageEvents =
                        usageStatsManager.queryEvents(time - 1000L * defaultTime, time)
                    //查询这段时间使用情况列表
                    while (usageEvents.hasNextEvent()) {
                        // One Event object is refilled on each pass. Events arrive in time order
                        // and pkg is overwritten each time, so the last move to the foreground
                        // within the window wins.
                        usageEvents.getNextEvent(mUsageEvent)
                        if (mUsageEvent.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                            pkg = mUsageEvent.packageName
                        }
                    }
                } else {
                    val am =
                        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val infoList = PrivacyProxyCall.Proxy.getRunningTasks(am, 1)
                    if (!infoList.isEmpty()) {
                        pkg = infoList[0].topActivity?.packageName.orEmpty()
                    }
                }
                return pkg
            } catch (e: Exception) {
                // An Exception is logged and then falls through to return whatever pkg already
                // held. Any other Throwable is dropped silently by the outer catch with the same
                // result.
                Timber.tag(TAG).e(e)
            }
        } catch (e: Throwable) {
        }
        return pkg
    }

    /**
     * 获取手机内已安装的非系统应用的名称和包名
     */
    fun getInstalledAppNamesAndPackages(context: Context): String {
        val pm = context.packageManager
        val stringBuilder = StringBuilder()
        // Produces comma-joined "label/package" pairs for the non-system packages in
        // AppInstallHelper's list. A package whose lookup throws is skipped without a trace.
        val installPackageList = AppInstallHelper.getInstallAppList(context)
        for (info in installPackageList) {
            try {
                val applicationInfo =
                    PrivacyProxyCall.Proxy.getPackageInfo(pm, info, 0).applicationInfo
                // Infix "and" binds tighter than "<=", so this checks that FLAG_SYSTEM is clear.
                // For example, flags 0x81 and 0x1 gives 1, so that package is skipped.
                if (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM <= 0) {
                    stringBuilder.append(pm.getApplicationLabel(applicationInfo))
                        .append("/").append(applicationInfo.packageName).append(",")
                }
            } catch (e: Exception) {
            }
        }
        if (stringBuilder.isNotEmpty()) {
            // Removes the trailing comma, turning "A/a.b,B/c.d," into "A/a.b,B/c.d". When no app
            // qualifies, the result is an empty string.
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
        }
        return stringBuilder.toString()
    }

    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        return try {
            // Both lookups must succeed. The ApplicationInfo query uses packageFlags, while the
            // PackageInfo query passes 0. Any failure, such as the NameNotFoundException that
            // getApplicationInfo throws for an unknown name, becomes false.
            val applicationInfo: ApplicationInfo? = context.packageManager.getApplicationInfo(
                packageName,
                packageFlags
            )
            val packageInfo: PackageInfo? = PrivacyProxyCall.Proxy.getPackageInfo(
                context.packageManager,
                packageName,
                0
            )
            applicationInfo != null && packageInfo != null
        } catch (e: Throwable) {
            false
        }
    }

    fun isSystemApp(str: String): Boolean {
        return try {
            // Uses the application-wide package manager from BaseApplication.app instead of a
            // passed Context. An unknown package or any other Exception reports true.
            val packageInfo = PrivacyProxyCall.Proxy.getPackageInfo(
                BaseApplication.app.packageManager, str, 0
            )
            packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM > 0
        } catch (e: Exception) {
            true
        }
    }

    fun getAppInfoList(context: Context, type: Int = 0): List<AppInfoEntity> {
        val packageManager = context.packageManager
        // Type 0 keeps non-system packages, 1 keeps system packages and 2 keeps all of them; any
        // other value yields an empty list. GET_PERMISSIONS is added so each PackageInfo also
        // carries permission data.
        val packages = PrivacyProxyCall.Proxy.getInstalledPackages(
            packageManager,
            packageFlags or PackageManager.GET_PERMISSIONS
        )
        val list = mutableListOf<AppInfoEntity>()
        packages?.forEach { packageInfo ->
            when (type) {
                //已安装的第三方应用
                0 -> {
                    if ((packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        packageInfo?.apply {
                            applicationInfo?.apply {
                                val sourceDir = applicationInfo.publicSourceDir
                                // A package is kept only when publicSourceDir is non-null. For
                                // each kept package, the icon is loaded and the file is measured
                                // here, so cost grows with the package count.
                                if (sourceDir != null) {
                                    // The length of the file at publicSourceDir becomes the
                                    // entity's size.
                                    val size = PrivacyFile(sourceDir).length()
                                    list.add(
                                        AppInfoEntity(
                                            packageInfo,
                                            applicationInfo.loadIcon(packageManager),
                                            size
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                //已安装的系统应用
                1 -> {
                    if ((packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) > 0) {
                        packageInfo?.apply {
                            applicationInfo?.apply {
                                val sourceDir = applicationInfo.publicSourceDir
                                if (sourceDir != null) {
                                    val size = PrivacyFile(sourceDir).length()
                                    list.add(
                                        AppInfoEntity(
                                            packageInfo,
                                            applicationInfo.loadIcon(packageManager),
                                            size
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                //所有的已安装的应用
                2 -> {
                    packageInfo?.apply {
                        applicationInfo?.apply {
                            val sourceDir = applicationInfo.publicSourceDir
                            if (sourceDir != null) {
                                val size = PrivacyFile(sourceDir).length()
                                list.add(
                                    AppInfoEntity(
                                        packageInfo,
                                        applicationInfo.loadIcon(packageManager),
                                        size
                                    )
                                )
                            }
                        }
                    }
                }
            }


        }
        return list
    }

    fun getLauncherActivities(context: Context): List<ResolveInfo> {
        val packageManager = context.packageManager

        val intent = Intent()
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

        // Returns the activities that declare ACTION_MAIN with CATEGORY_LAUNCHER. Passing flags 0
        // applies no default-only restriction.
        return PrivacyProxyCall.Proxy.queryIntentActivities(packageManager, intent, 0)
    }

}
