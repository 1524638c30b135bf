package com.android.sdk.oun.impl

/**
 * A no-op callback, the default for showProgress, so completion triggers nothing.
 */
object LauncherProgressImplShowProgress1 : () -> Unit {
    override fun invoke() {
    }
}
