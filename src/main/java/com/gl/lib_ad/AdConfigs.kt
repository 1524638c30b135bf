/*
 * Keeps the ad on/off flag in a companion object. saveShowAd writes the flag under one key in the
 * lazily opened GLOBAL_SP preferences and mirrors it in memory; the Kue.sp extension points Kue at
 * that same preferences file.
 */
package com.gl.lib_ad

import android.content.Context
import android.content.SharedPreferences

import com.zm.common.BaseApplication
import com.zm.common.Kue

internal class AdConfigs {
    companion object {
        private val sp by lazy { BaseApplication.getApp().getSharedPreferences("GLOBAL_SP", Context.MODE_PRIVATE) }
        private var showAd = true

        // 广告开关始终被置为关闭
        fun isShowAd(): Boolean {
            showAd = false
            return showAd
        }

        fun saveShowAd(show: Boolean) {
            val edit = Kue.getKue().sp.edit()
            edit.putBoolean("show_ad_and_syh", show).apply()
            showAd = show
        }

        val Kue.sp: SharedPreferences
            get() = AdConfigs.sp
    }
}
