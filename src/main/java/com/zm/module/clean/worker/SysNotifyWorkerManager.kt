package com.zm.module.clean.worker

import android.content.Context
import utils.NotificationHelper

/**
 * Starts the app's standing system notification (the guard notification of NotificationHelper).
 * Its fixed id makes a repeated start replace it rather than add another.
 */
class SysNotifyWorkerManager(private val context: Context) {

    fun start() {
        NotificationHelper.showGuardNotification(context.applicationContext)
    }
}
