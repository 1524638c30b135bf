// Stand-in for the Facebook core SDK (com.facebook.android:facebook-core), which no registry here
// serves. It keeps the switches it is given; nothing is sent anywhere.
package com.facebook

object FacebookSdk {
    @JvmStatic
    var debugOn = false
        private set
    @JvmStatic
    var autoLogOn = false
        private set
    @JvmStatic
    var advertiserIdOn = false
        private set

    @JvmStatic
    fun setIsDebugEnabled(enabled: Boolean) {
        debugOn = enabled
    }

    @JvmStatic
    fun setAutoLogAppEventsEnabled(enabled: Boolean) {
        autoLogOn = enabled
    }

    @JvmStatic
    fun setAdvertiserIDCollectionEnabled(enabled: Boolean) {
        advertiserIdOn = enabled
    }
}
