package com.cp.sdk.common.gui

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/**
 * 圆角容器：按圆角矩形裁剪子 View
 */
class RoundRectLayout(context: Context) : FrameLayout(context) {
    private val radius = 12 * context.resources.displayMetrics.density

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }
}
