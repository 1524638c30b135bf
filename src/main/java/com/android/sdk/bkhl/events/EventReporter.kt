/*
 * Declares an event sink for named, labeled events with string parameters.
 */
package com.android.sdk.bkhl.events

interface EventReporter {

    fun isEnabled(): Boolean

    fun getTimestamp(): Long

    fun reportEvent(eventName: String, eventLabel: String, params: List<String>)

}
