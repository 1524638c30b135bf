/*
 * Shows a privacy-policy dialog built from a view held in companion state, and handles the user
 * declining it. The configuration (dialog view, canAgree flag and callbacks) lives in the shared
 * PolicyAccessor companion and must be set before showPolicyDialog is called. showPolicyDialog
 * builds a new PolicyDialog whenever one is not already showing. Declining either dismisses the
 * dialog and notifies the callback and EventCenter, or opens a reused un-agree dialog whose agree
 * action dismisses the policy dialog.
 */
package com.android.sdk.oun.impl

import android.app.Activity
import android.view.View
import app.sdk.report.EventReporter
import com.android.sdk.launcher.PrivacyPolicy.PrivacyConfig
import com.android.sdk.oun.events.EventCenter
import com.android.sdk.oun.ui.PolicyDialog
import com.android.sdk.oun.ui.PolicyUnAgreeDialog
import com.android.sdk.oun.utils.LauncherSP

class PrivacyPolicyImpl {
    private var policyDialog: PolicyDialog? = null
    private var unAgreeDialog: PolicyUnAgreeDialog? = null

    fun showPolicyDialog(activity: Activity) {
        // Returns early while a dialog is showing, so repeated calls do not stack dialogs; a
        // dialog that was dismissed but is still referenced is replaced.
        if (policyDialog != null && (policyDialog as PolicyDialog).isShowing) {
            return
        }
        // type is always typeNormal here, so touching outside the dialog never cancels it.
        val type = typeNormal
        dialogView?.let {
            policyDialog =
                PolicyDialog(
                    activity,
                    it,
                    type,
                    canAgree
                )
            if (type == typeCancelable) {
                policyDialog?.setCanceledOnTouchOutside(true)
            } else {
                policyDialog?.setCanceledOnTouchOutside(false)
            }
            policyDialog?.setDisAgreeCallback {
                // When canAgree is false the dialog always dismisses; otherwise the callback must
                // return true, e.g. a null callback gives null == true, which is false, and opens
                // the un-agree dialog.
                var canDismiss = true
                if (canAgree) {
                    canDismiss = policyCallback?.canDismiss() == true
                }
                if (!canDismiss) {
                    showUnAgreeDialog(activity)
                } else {
                    policyDialog?.dismiss()
                    policyCallback?.onAgreeChanged(canDismiss)
                    EventCenter.onAgreePolicy(canDismiss)
                }
            }
            policyDialog?.show()
        }
        // Runs on every call that passes the showing check, even when dialogView is null and
        // nothing is shown.
        EventReporter.reportSplashAgreeDenied()
    }

    fun dismissPolicyDialog() {
        policyDialog?.dismiss()
        policyDialog = null
    }

    private fun showUnAgreeDialog(activity: Activity) {
        // Built once with the first activity passed in and reused after that; its agree action
        // only dismisses the policy dialog, without notifying the callbacks.
        if (unAgreeDialog == null) {
            unAgreeDialog =
                PolicyUnAgreeDialog(activity, canAgree)
            unAgreeDialog?.setCanceledOnTouchOutside(false)
            unAgreeDialog?.setAgreeCallback {
                dismissPolicyDialog()
            }
        }
        unAgreeDialog?.show()
    }

    companion object PolicyAccessor {
        private val typeNormal = 0
        private val typeCancelable = 1

        /**
         * Companion fields are shared by all instances and start out agreeable and unconfigured.
         */
        private var canAgree = true
        private var policyCallback: PolicyCallback? = null
        private var consentCallback: PrivacyConfig? = null
        private var dialogView: View? = null

        fun getTypeNormal(): Int {
            return typeNormal
        }

        fun getTypeCancelable(): Int {
            return typeCancelable
        }

        fun setCanAgree(agree: Boolean) {
            canAgree = agree
        }

        fun isCanAgree(): Boolean {
            return canAgree
        }

        fun setPolicyCallback(callback: PolicyCallback?) {
            policyCallback = callback
        }

        fun getPolicyCallback(): PolicyCallback? {
            return policyCallback
        }

        fun setConsentCallback(callback: PrivacyConfig?) {
            consentCallback = callback
        }

        fun getConsentCallback(): PrivacyConfig? {
            return consentCallback
        }

        fun setDialogView(view: View?) {
            dialogView = view
        }

        fun applyPolicyCallback(callback: PolicyCallback) {
            setPolicyCallback(callback)
        }

        fun applyConsentCallback(callback: PrivacyConfig?) {
            setConsentCallback(callback)
        }

        fun applyDialogView(view: View) {
            setDialogView(view)
        }

        fun assignDialogView(view: View) {
            handleDialogView(view)
        }

        fun applyCanAgree(agree: Boolean) {
            setCanAgree(agree)
        }

        fun isLauncherEnabled(): Boolean {
            return LauncherSP.isShowedUserDialog()
        }

        // No-op: the view is not stored.
        fun handleDialogView(view: View?) {}
    }
}
