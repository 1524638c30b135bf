/*
 * Shows the prompt used before the user has agreed, as an untitled dialog on a transparent window
 * holding a PolicyUnAgreeDialogLayout inside a RoundRectLayout. Construction keeps the activity
 * and the isHome flag, then builds the layout and binds its close view and its agree and disagree
 * buttons to companion handlers, each of which reports an event. Agreeing records agreement and
 * notifies listeners. Disagreeing uses isHome and the policy callback to decide whether to run the
 * agree callback or possibly finish the activity. Closing only reports and dismisses, recording
 * nothing.
 */
package com.android.sdk.oun.ui

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import com.android.sdk.oun.events.EventCenter
import com.android.sdk.oun.impl.PrivacyPolicyImpl
import com.android.sdk.oun.utils.LauncherSP
import com.cp.sdk.common.gui.RoundRectLayout
import com.cp.sdk.common.gui.SizeHelper
import app.diagnostics.InitParams
import app.sdk.report.EventReporter

/**
 * 未同意前显示的弹窗
 */
class PolicyUnAgreeDialog(activity: Activity, themeResId: Int, isHome: Boolean) : Dialog(activity, themeResId) {

    constructor(activity: Activity, isHome: Boolean) : this(activity, 0, isHome)

    private var dialogLayout: PolicyUnAgreeDialogLayout? = null
    private var activity: Activity? = null
    private var isHome: Boolean = false
    init {
        // The activity is kept so that the disagree handler can finish it.
        this.activity = activity
        this.isHome = isHome
        SizeHelper.prepare(context)
        setupLayout()
    }

    private fun setupLayout() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutRoot = RoundRectLayout(this.context)
        dialogLayout = PolicyUnAgreeDialogLayout(this.context)
        dialogLayout?.setOnClickListener { onLayoutClick(it) }
        layoutRoot.addView(dialogLayout)
        setContentView(layoutRoot)
        this.bindListeners()
    }

    fun getAgreeCallback(): () -> Unit = agreeCallback

    fun setAgreeCallback(callback: () -> Unit) {
        this.agreeCallback = callback
    }

    /**
     * Declared after init, so it is assigned after setupLayout has run; handlers read it only at
     * click time.
     */
    private var agreeCallback: () -> Unit = {}


    companion object {
        private fun onCloseClick(dialog: PolicyUnAgreeDialog, view: View) {
            EventReporter.reportEvent("wl_cl_p")
            dialog.dismiss()
        }

        private fun onAgreeClick(dialog: PolicyUnAgreeDialog, view: View) {
            EventReporter.reportEvent("wl_ag_p")
            // The callback runs before setAgreedUserDialog is called and before listeners are
            // notified.
            dialog.agreeCallback.invoke()
            dialog.dismiss()
            LauncherSP.setAgreedUserDialog()
            PrivacyPolicyImpl.getPolicyCallback()?.onShown()
            EventCenter.instance.notifyPolicyChanged()
        }

        private fun onDisAgreeClick(dialog: PolicyUnAgreeDialog, view: View) {
            EventReporter.reportEvent("wl_dag_p")
            // Example: with isHome true and canDismiss returning false, or no policy callback at
            // all, shouldExit stays false. If the agreement state is not 1, the activity finishes,
            // the agree callback is skipped and listeners receive false. With isHome false,
            // shouldExit is true, the agree callback runs and listeners receive true.
            var shouldExit = false
            if (dialog.isHome) {
                shouldExit = PrivacyPolicyImpl.getPolicyCallback()?.canDismiss() ?: false
            } else {
                shouldExit = true
            }
            // Otherwise the host activity is closed unless the agreement state is 1
            if (!shouldExit) {
                if (InitParams.getAgreementState(dialog.context) != 1) {
                    dialog.activity?.finish()
                }
            }
            if (shouldExit) {
                dialog.agreeCallback.invoke()
            }
            dialog.dismiss()
            PrivacyPolicyImpl.getPolicyCallback()?.onAgreeChanged(shouldExit)
            EventCenter.instance.notifyAgreeResult(shouldExit)
        }

        /**
         * A click on the layout only notifies onClosed and leaves the dialog open.
         */
        private fun onLayoutClick(view: View) {
            PrivacyPolicyImpl.getPolicyCallback()?.onClosed()
        }
    }

    override fun show() {
        // The event is reported only after super.show returns.
        super.show()
        EventReporter.reportEvent("wl_ag_d")
    }

    private fun bindListeners() {
        dialogLayout?.closeLayoutView?.setOnClickListener { onCloseClick(this, it) }
        dialogLayout?.disAgreeBtn?.setOnClickListener { onDisAgreeClick(this, it) }
        dialogLayout?.agreeBtn?.setOnClickListener { onAgreeClick(this, it) }
    }
}
