package com.android.sdk.oun.impl

/**
 * A no-op callback that LauncherProgressImpl uses as its initial completion callback.
 */
object LauncherProgressImplProCallBack1 : () -> Unit {
    override fun invoke() {
    }
}
