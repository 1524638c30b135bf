/*
 * Base class for SDK modules: subclasses must supply start, broadcast handling, a readiness check
 * and identity, while restriction, availability and auto-start default to permissive values and
 * the event hooks do nothing.
 */
package com.android.sdk.oun.impl

import android.content.Context
import android.content.Intent
import com.android.sdk.oun.infomation.InformationCenter

abstract class SdkModule {
    abstract fun start()
    abstract fun onReceive(context: Context, intent: Intent)
    abstract fun checkReady(): Boolean
    abstract fun getTag(): String?
    abstract fun getName(): String

    open fun isRestricted(): Boolean {
        return false
    }

    /**
     * Falls back to the default value from the shared InformationCenter instance.
     */
    open fun getInformationId(): Int {
        return InformationCenter.instance.getDefaultValue()
    }

    open fun isAvailable(): Boolean {
        return true
    }

    open fun shouldAutoStart(): Boolean {
        return true
    }

    open fun onEventRecorded(eventName: String, launchCount: Int, launchId: Long, isVisible: Boolean, callTime: Long, isActive: Boolean, eventTime: String) {}

    open fun onListReceived(tag: List<String>) {}
}
