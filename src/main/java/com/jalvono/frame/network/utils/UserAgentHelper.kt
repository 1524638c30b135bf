package com.jalvono.frame.network.utils

import android.os.Build
import selviria.device.SystemInfo

object UserAgentHelper {
    /** The system's HTTP agent, or one built from the device and app version when it has none. */
    @JvmStatic
    fun getUserAgent(): String {
        val agent = System.getProperty("http.agent")
        val base = if (agent.isNullOrEmpty()) "Dalvik (Linux; U; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})" else agent
        val sb = StringBuilder()
        // Header values may carry only printable ASCII.
        for (c in "$base app/${SystemInfo.getVersionName() ?: ""}") {
            if (c in ' '..'~') sb.append(c) else sb.append(String.format("\\u%04x", c.code))
        }
        return sb.toString()
    }
}
