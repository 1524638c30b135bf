package com.android.sdk.lib.common.util

import android.os.Build

/**
 * 设备相关判断
 */
object DeviceUtils {
    /**
     * 厂商系统不允许应用自行切换全屏（沉浸）时为 true：目前为 API 19 以下，系统没有沉浸式标志
     */
    fun isFullScreenRestricted(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
}
