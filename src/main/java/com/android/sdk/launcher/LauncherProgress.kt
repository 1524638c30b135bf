package com.android.sdk.launcher

import com.android.sdk.oun.impl.LauncherProgressImpl

/**
 * 进度条控制器
 * 1、setDuration
 * 2、updateProgress
 */
object LauncherProgress {

    /**
     * 设置进度条走完的时长
     *
     * @param duration 毫秒
     */
    fun setDuration(duration: Int) {
        // A single value is passed on with no range check here.
        LauncherProgressImpl.setTotalDuration(duration)
    }

    /**
     * 更新进度值
     *
     * @param progressInfo 进度信息
     */
    fun updateProgress(progressInfo: ProgressInfo) {
        // All fields are passed on as set. Unset fields stay at their defaults: null message, 0
        // for the colour and the drawable and 0f for the text size.
        LauncherProgressImpl.setProgressInfo(progressInfo)
    }

    /**
     * 进度信息
     */
    class ProgressInfo {
        /**
         * 进度信息
         */
        var message: String? = null

        /**
         * 文字颜色
         */
        var textColor = 0

        /**
         * 进度条的 drawable 资源
         */
        var progressDrawable = 0

        /**
         * 文字大小（px）
         */
        var textSize = 0f
    }
}
