/*
 * Builds its title, message and two buttons in onCreate, before the superclass onCreate, and holds
 * no state beyond the confirm callback.
 */
package com.zm.module.clean.component

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle

/**
 * Asks before Wi-Fi is switched on; [onConfirm] runs only on "开启".
 */
class WifiConnectConfirmDialog(
    context: Context,
    private val onConfirm: () -> Unit
) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTitle("开启WiFi")
        setMessage("需要开启WiFi才能搜索附近的网络，是否开启？")
        setButton(BUTTON_POSITIVE, "开启") { _, _ -> onConfirm() }
        // The empty negative action only lets the dialog close.
        setButton(BUTTON_NEGATIVE, "取消") { _, _ -> }
        super.onCreate(savedInstanceState)
    }
}
