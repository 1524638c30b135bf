package com.zm.common.utils

import android.content.Context

object AppInstallHelper {
    /** Package names of the installed apps. */
    fun getInstallAppList(context: Context): List<String> =
        context.packageManager.getInstalledPackages(0).map { it.packageName }
}
