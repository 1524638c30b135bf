/*
 * Shows the user-agreement and privacy-policy prompt as an untitled dialog on a transparent
 * window, wrapping a PolicyDialogLayout built from the given body view and type inside a
 * RoundRectLayout. Construction stores the type and body view, then builds the layout and wires
 * its buttons, text links and outer area to the companion handlers. The type decides where
 * agreement is recorded: for the normal type only the agree button records it, while for the
 * cancelable type any dismissal does, through the dismiss listener. Every dismissal ends by asking
 * the policy callback to reset.
 */
package com.android.sdk.oun.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.Window
import com.android.sdk.oun.events.EventCenter
import com.android.sdk.oun.impl.PrivacyPolicyImpl
import com.android.sdk.oun.utils.LauncherSP
import com.cp.sdk.common.gui.RoundRectLayout
import com.cp.sdk.common.gui.SizeHelper
import app.diagnostics.Logger
import lib.core.core.core.lib.PollingRecorder
import app.sdk.report.EventReporter

/**
 * 用户协议&隐私协议的弹窗
 */
class PolicyDialog(
    activity: Activity,
    themeResId: Int,
    bodyView: View,
    type: Int,
    isHome: Boolean
) : Dialog(activity, themeResId) {

    /**
     * Theme 0 makes Dialog fall back to the default dialog theme of the activity's context.
     */
    constructor(activity: Activity, bodyView: View, type: Int, isHome: Boolean) :
        this(activity, 0, bodyView, type, isHome)

    private var bodyView: View? = null
    private var dialogLayout: PolicyDialogLayout? = null
    private var type: Int = 0
    /**
     * The constructor parameters are not properties, so they are copied here before setupLayout,
     * which passes them to PolicyDialogLayout; moving these assignments after that call would
     * build the layout with null and 0.
     */
    init {
        this.type = type
        this.bodyView = bodyView
        SizeHelper.prepare(context)
        setupLayout()
    }

    fun getDisAgreeCallback(): () -> Unit = disAgreeCallback

    fun setDisAgreeCallback(callback: () -> Unit) {
        this.disAgreeCallback = callback
    }

    /**
     * Declared after init, so its initializer runs after setupLayout; the listeners read it only
     * when a click happens, by which time it holds the empty default or whatever
     * setDisAgreeCallback stored.
     */
    private var disAgreeCallback: () -> Unit = {}

    private fun setupLayout() {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutRoot = RoundRectLayout(this.context)
        dialogLayout = PolicyDialogLayout(this.context, bodyView, type)
        dialogLayout?.setOnClickListener { onLayoutClick(this, it) }
        layoutRoot.addView(dialogLayout)
        setContentView(layoutRoot)
        this.bindListeners()
    }

    private fun bindListeners() {
        this.setOnDismissListener { onDismiss(this, it) }
        dialogLayout?.disAgreeBtn?.setOnClickListener { onDisAgreeClick(this, it) }
        dialogLayout?.agreeBtn?.setOnClickListener { onAgreeClick(this, it) }
        dialogLayout?.userText?.setOnClickListener { onUserTextClick(it) }
        dialogLayout?.privateText?.setOnClickListener { onPrivateTextClick(it) }

    }
    companion object {
        /**
         * Runs on every dismissal, including agree clicks, outside-area clicks and system
         * dismissals; for the cancelable type this is the only path that records agreement.
         */
        private fun onDismiss(dialog: PolicyDialog, di: DialogInterface) {
            Logger.logInfo("dialog dismiss：" + dialog.type)
            if (dialog.type == PrivacyPolicyImpl.getTypeCancelable()){
                LauncherSP.setAgreedUserDialog()
                EventReporter.reportAgreePingNew()
                EventCenter.instance.notifyPolicyChanged()
            }
            PrivacyPolicyImpl.getPolicyCallback()?.onReset()
        }

        private fun onAgreeClick(dialog: PolicyDialog, view: View) {
            // Dismissing also triggers onDismiss, so for the cancelable type agreement is recorded
            // there rather than in this handler.
            dialog.dismiss()
            Logger.logInfo("Agree policy：" + dialog.type)
            if (dialog.type == PrivacyPolicyImpl.getTypeNormal()) {
                LauncherSP.setAgreedUserDialog()
                EventReporter.reportAgreePing()
                EventCenter.instance.notifyPolicyChanged()
            }
        }

        private fun onPrivateTextClick(view: View){
            PollingRecorder.instance.setPrivateTextClickTime(System.currentTimeMillis())
            PrivacyPolicyImpl.getPolicyCallback()?.onPrivacyPolicyClick()
        }

        /**
         * A click on the layout itself always notifies onClosed, but closes the dialog only for
         * the cancelable type.
         */
        private fun onLayoutClick(dialog: PolicyDialog, view: View) {
            PrivacyPolicyImpl.getPolicyCallback()?.onClosed()
            if (dialog.type == PrivacyPolicyImpl.getTypeCancelable()) {
                dialog.dismiss()
            }
        }

        /**
         * The dialog is not dismissed here; what happens next is left to the callback set through
         * setDisAgreeCallback.
         */
        private fun onDisAgreeClick(dialog: PolicyDialog, view: View) {
            EventReporter.reportDagPing()
            dialog.disAgreeCallback.invoke()
        }

        private  fun onUserTextClick(view: View){
            PollingRecorder.instance.setUserTextClickTime(System.currentTimeMillis())
            PrivacyPolicyImpl.getPolicyCallback()?.onUserAgreementClick()
        }


    }
}
