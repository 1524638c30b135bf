/*
 * Hooks for a privacy-policy dialog host: two required link-click handlers, lifecycle events that
 * do nothing by default, and canDismiss, which defaults to false.
 */
package com.android.sdk.oun.impl

abstract class PolicyCallback {
    abstract fun onPrivacyPolicyClick()
    abstract fun onUserAgreementClick()

    open fun onShown() {}
    open fun onReset() {}
    open fun onClosed() {}
    open fun onCancelled() {}
    open fun onAgreeChanged(enabled: Boolean) {}

    open fun canDismiss(): Boolean {
        return false
    }
}
