package com.android.sdk.launcher

import android.view.View
import com.android.sdk.oun.impl.PolicyCallback
import com.android.sdk.oun.impl.PrivacyPolicyImpl

/**
 * 隐私协议弹窗配置：回调、是否可同意、弹窗内容 View
 * 1、setPolicyConfig
 * 2、setAgreeToApp
 * 3、setPolicyView
 */
object PrivacyPolicy {

    /**
     * 设置弹窗事件回调（协议链接点击、展示、同意结果）
     */
    fun setPolicyConfig(callback: PolicyCallback) {
        PrivacyPolicyImpl.applyPolicyCallback(callback)
    }

    /**
     * 不同意时是否由回调决定能否进入 App
     */
    fun setAgreeToApp(agree: Boolean) {
        PrivacyPolicyImpl.applyCanAgree(agree)
    }

    /**
     * 设置弹窗的内容 View；弹窗在启动页展示时用它代替默认内容
     */
    fun setPolicyView(view: View) {
        PrivacyPolicyImpl.applyDialogView(view)
    }

    /**
     * 同意结果的接收方
     */
    interface PrivacyConfig
}
