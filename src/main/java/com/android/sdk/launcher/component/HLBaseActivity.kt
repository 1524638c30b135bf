package com.android.sdk.launcher.component

import android.os.Bundle
import com.android.sdk.lib.common.BaseActivity
import com.android.sdk.oun.events.AppEventListener
import com.android.sdk.oun.events.EventCenter
import com.android.sdk.oun.impl.LauncherProgressImpl
import com.android.sdk.oun.impl.PrivacyPolicyImpl
import com.android.sdk.oun.utils.LauncherSP

/**
 * 启动页基类：先让子类 onCreateNew 配置弹窗与进度条；未同意隐私协议时弹出协议弹窗，
 * 同意后（或已同意过）走进度条，进度结束调用 jumpToMain 进入主页。
 */
abstract class HLBaseActivity : BaseActivity(), AppEventListener {
    private val privacyPolicy = PrivacyPolicyImpl()
    private val launcherProgress = LauncherProgressImpl()
    private var proceeding = false

    abstract fun onCreateNew(savedInstanceState: Bundle?)

    abstract fun jumpToMain()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateNew(savedInstanceState)
        if (LauncherSP.isAgreementUserDialog()) {
            proceed()
        } else {
            EventCenter.registerListener(this)
            privacyPolicy.showPolicyDialog(this)
            PrivacyPolicyImpl.getPolicyCallback()?.onShown()
        }
    }

    override fun onPolicyAgreed() {
        proceed()
    }

    override fun onPolicyDisagreed(canOpenApp: Boolean) {
        if (canOpenApp) proceed()
    }

    private fun proceed() {
        if (proceeding || isFinishing) return
        proceeding = true
        EventCenter.unregisterListener(this)
        privacyPolicy.dismissPolicyDialog()
        launcherProgress.showProgress(this) { jumpToMain() }
    }

    override fun onDestroy() {
        EventCenter.unregisterListener(this)
        launcherProgress.handler.removeCallbacksAndMessages(null)
        privacyPolicy.dismissPolicyDialog()
        super.onDestroy()
    }
}
