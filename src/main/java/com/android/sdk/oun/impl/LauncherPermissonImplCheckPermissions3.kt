/*
 * A zero-argument function object whose invoke does nothing and returns Unit.
 */
package com.android.sdk.oun.impl

object LauncherPermissonImplCheckPermissions3 : () -> Unit {
    override fun invoke() {
    }
}
