package com.cp.sdk.common.gui

import android.content.Context

/**
 * 尺寸换算：prepare 记下屏幕密度，dp 把 dp 值换成像素
 */
object SizeHelper {
    private var density = 1f

    fun prepare(context: Context) {
        density = context.resources.displayMetrics.density
    }

    fun dp(value: Int): Int = (value * density + 0.5f).toInt()
}
