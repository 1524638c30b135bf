package com.android.sdk.oun.platform.keepalive.ls

import com.android.sdk.bkhl.utils.ForegroundLifecycle

/**
 * Whether the app is in the foreground at the moment a Firebase notification is clicked (null
 * before the app's first start/stop), as ForegroundLifecycle sees it.
 */
object ForegroundChecker {
    val isInForeground: Boolean?
        get() = ForegroundLifecycle.isForeground
}
