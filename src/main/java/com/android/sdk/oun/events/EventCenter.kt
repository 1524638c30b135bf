package com.android.sdk.oun.events

import com.android.sdk.oun.utils.LauncherSP
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 事件中心：把隐私协议、渠道等状态变化分发给已注册的 AppEventListener
 */
object EventCenter {
    val instance: EventCenter
        get() = this

    private val listeners = CopyOnWriteArrayList<AppEventListener>()

    fun registerListener(listener: AppEventListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregisterListener(listener: AppEventListener) {
        listeners.remove(listener)
    }

    /**
     * 协议弹窗给出结果：agreed 为 true 时通知同意，否则通知不同意（不可进入 App）
     */
    fun onAgreePolicy(agreed: Boolean) {
        if (agreed) {
            listeners.forEach { it.onPolicyAgreed() }
        } else {
            listeners.forEach { it.onPolicyDisagreed(false) }
        }
    }

    /**
     * 协议状态已写入：已同意时通知各监听者
     */
    fun notifyPolicyChanged() {
        if (LauncherSP.isAgreementUserDialog()) {
            listeners.forEach { it.onPolicyAgreed() }
        }
    }

    /**
     * 二次弹窗选择不同意：canOpenApp 表示是否仍可进入 App
     */
    fun notifyAgreeResult(canOpenApp: Boolean) {
        listeners.forEach { it.onPolicyDisagreed(canOpenApp) }
    }

    /**
     * 归因状态（渠道）变化
     */
    fun onStatusChanged(oldStatus: String, newStatus: String) {
        listeners.forEach { it.onUpdateChannel(oldStatus, newStatus) }
    }
}
