/*
 * Runs onScreenOff at most once: any broadcast unregisters the receiver, and the callback fires
 * only for ACTION_SCREEN_OFF.
 */
package com.android.sdk.oun.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenOffReceiver : BroadcastReceiver() {
    /**
     * Set both before registering, or onReceive throws.
     */
    lateinit var onScreenOff: () -> Unit
    lateinit var context: Context

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            this.context.unregisterReceiver(this)
            if (Intent.ACTION_SCREEN_OFF == intent.action) {
                onScreenOff.invoke()
            }
        }
    }
}
