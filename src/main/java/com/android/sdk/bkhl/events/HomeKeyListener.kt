/*
 * Callbacks for a short press and a long press of the home key.
 */
package com.android.sdk.bkhl.events

interface HomeKeyListener {
    fun onHomePressed()
    fun onHomeLongPressed()
}
