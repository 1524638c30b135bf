package com.zm.common.utils

import android.content.res.Resources

object ScreenUtils {
    /** dp to whole pixels on this screen, rounded. */
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
