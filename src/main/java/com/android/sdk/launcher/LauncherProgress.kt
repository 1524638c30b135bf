package com.android.sdk.launcher

import com.android.sdk.oun.impl.LauncherProgressImpl

/**
 * 进度条控制器
 * 1、setProgress
 * 2、updateProgress
 */
object LauncherProgress {

    /**
     * 设置进度值
     *
     * @param progress 进度
     */
    fun setProgress(progress: Int) {
        // A single value is passed on with no range check here.
        LauncherProgressImpl.setTotalDuration(progress)
    }

    /**
     * 更新进度值
     *
     * @param progressInfo 进度信息
     */
    fun updateProgress(progressInfo: ProgressInfo) {
        // All fields are passed on as set. Unset fields stay at their defaults: null message, 0
        // for the counts and 0f for percent.
        LauncherProgressImpl.setSharedCallBack(progressInfo)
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
         * 整体进度
         */
        var max = 0

        /**
         * 步骤进度
         */
        var progress = 0

        /**
         * 进度百分比
         */
        var percent = 0f
    }
}
