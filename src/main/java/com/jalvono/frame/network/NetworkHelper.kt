package com.jalvono.frame.network

import android.content.Context
import android.net.ConnectivityManager

object NetworkHelper {
    /** True when the system reports an active, connected network. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }
}
