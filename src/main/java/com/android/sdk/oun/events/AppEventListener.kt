/*
 * Callback interface for app events; every method has an empty default body, so implementers
 * override only the events they need.
 */
package com.android.sdk.oun.events

interface AppEventListener {

    fun onRValueChanged(value: Float) {}

    fun onBringtoFront() {}

    fun onSendtoBack() {}

    fun onPolicyAgreed() {}

    fun onPolicyDisagreed(canOpenApp: Boolean) {}

    fun onUpdateChannel(oldChannel: String, newChannel: String) {}

    fun onUDICreated(udi: String) {}

    fun onCanBHChanged(value: Boolean) {}

    fun onTimeTick() {}
}
