package com.zm.module.clean.wifi

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import java.util.Locale

/**
 * Mobile data and the other conditions the Wi-Fi screens check, and the speed text they show.
 */
object MobileDataHelper {

    /**
     * True when the active network is a connected mobile (cellular) one.
     */
    @Suppress("DEPRECATION")
    fun isMobileDataConnected(context: Context): Boolean {
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE
    }

    /**
     * Scan results are only given to an app that holds a location permission while location is
     * switched on.
     */
    fun isLocationReady(context: Context): Boolean {
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (!granted) return false
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }

    /**
     * Splits a speed in bytes per second into its number (one decimal) and unit, e.g. 51200.0 gives
     * ("50.0", "KB/s") and 2097152.0 gives ("2.0", "MB/s").
     */
    fun formatSpeed(bytesPerSecond: Double): Pair<String, String> {
        return when {
            bytesPerSecond >= 1024 * 1024 -> Pair(String.format(Locale.US, "%.1f", bytesPerSecond / (1024 * 1024)), "MB/s")
            bytesPerSecond >= 1024 -> Pair(String.format(Locale.US, "%.1f", bytesPerSecond / 1024), "KB/s")
            else -> Pair(String.format(Locale.US, "%.1f", bytesPerSecond), "B/s")
        }
    }
}
