package com.pelvivel.detection

import android.os.Build
import android.os.Debug

/**
 * Run-environment checks: an abnormal device (emulator build or attached debugger) and
 * intercepted traffic (a system HTTP proxy is set).
 */
object DetectionEntry {

    fun isAbnormal(): Boolean {
        if (Debug.isDebuggerConnected()) return true
        val fingerprint = Build.FINGERPRINT ?: ""
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator") ||
                Build.MODEL?.contains("Android SDK built for") == true
    }

    fun isIntercepted(): Boolean {
        val host = System.getProperty("http.proxyHost")
        return !host.isNullOrEmpty()
    }
}
