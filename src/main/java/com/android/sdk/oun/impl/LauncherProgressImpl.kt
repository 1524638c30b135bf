/*
 * Adds a progress view to an activity's content and advances it one percent per main-thread
 * Handler message until it reaches 100 or InformationCenter stops reporting the app as trusted. It
 * then removes the view and runs the completion callback. Duration and styling live in the
 * companion, so all instances share them and they must be set before showProgress. showProgress
 * inflates and styles the view and posts the first tick, each tick schedules the next, and
 * stopProgress ends the chain. If the duration is zero or the app is not trusted at start, no view
 * is shown and the callback runs at once.
 */
package com.android.sdk.oun.impl

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.android.sdk.launcher.LauncherProgress
import com.android.sdk.launcher.R
import com.android.sdk.oun.infomation.InformationCenter
import app.diagnostics.Logger

/**
 * 进度条功能
 */
class LauncherProgressImpl {

    companion object {
        /**
         * Total run time in milliseconds, shared by all instances; each of the 100 ticks waits a
         * hundredth of it, and zero makes showProgress skip the view.
         */
        private var totalDuration = 3 * 1000

        fun setTotalDuration(duration: Int) {
            totalDuration = duration
        }

        /**
         * Optional styling read on the next showProgress; a null message or a zero color, size or
         * drawable keeps the layout's own value.
         */
        private var progressInfo: LauncherProgress.ProgressInfo? = null
        fun setProgressInfo(progressInfo: LauncherProgress.ProgressInfo) {
            this.progressInfo = progressInfo
        }
    }

    private var progressBar: ProgressBar? = null

    /**
     * Current percent from 0 to 100, reset to 0 by each showProgress.
     */
    private var progress = 0

    private var contentView: ViewGroup? = null

    private var progressView: View? = null

    private var titleText: AppCompatTextView? = null

    private var percentText: AppCompatTextView? = null

    // 自定义的监听器
    private var completeCallBack: () -> Unit = LauncherProgressImplProCallBack1

    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            // Only message 101 is handled; any other code is ignored.
            when (msg?.what) {
                101 -> {
                    progress++

                    progressBar?.progress = progress

                    if (progress < 100) {
                        if (InformationCenter.instance.isAppTrusted()) {
                            // The delay uses integer division, so 3000 ms gives 30 ms per tick,
                            // about 3 s for 100 ticks, and any duration under 100 gives a 0 ms
                            // delay.
                            sendEmptyMessageDelayed(
                                101,
                                (totalDuration / 100).toLong()
                            )
                        } else {
                            Logger.logInfo("\u6e20\u9053\u5df2\u56de\u5199\uff0c\u63d0\u524d\u7ed3\u675f\u8fdb\u5ea6\u6761")
                            // If trust is lost mid-run, the bar ends early but the completion
                            // callback still runs.
                            stopProgress(this)
                        }
                    } else {
                        stopProgress(this)
                    }

                    // This runs after stopProgress too, so the last value written is the final
                    // percent, e.g. "100%".
                    percentText?.text = "$progress%"
                }
            }
        }
    }

    fun showProgress(activity: Activity, completeCallBack: () -> Unit = LauncherProgressImplShowProgress1) {
        if (totalDuration != 0 && InformationCenter.instance.isAppTrusted()) {
            this.completeCallBack = completeCallBack
            contentView = activity.findViewById(android.R.id.content)

            progressView = LayoutInflater.from(activity)
                .inflate(R.layout.progress_load, null)
            titleText = progressView?.findViewById(R.id.tvTitle)
            percentText = progressView?.findViewById(R.id.tvProNumb)
            progressBar = progressView?.findViewById(R.id.progressBar)

            progressInfo?.apply {
                // The message fills both texts, and the first tick then overwrites the percent
                // text with "1%".
                message?.let { mess ->
                    titleText?.text = mess
                    percentText?.text = mess
                }
                if (textColor != 0) {
                    titleText?.setTextColor(textColor)
                    percentText?.setTextColor(textColor)
                }
                if (textSize != 0F) {
                    titleText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    percentText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                }
                if (progressDrawable != 0) {
                    progressBar?.progressDrawable = ContextCompat.getDrawable(activity, progressDrawable)
                }
            }

            // 添加 View 到界面
            contentView?.removeView(progressView)
            contentView?.addView(progressView)

            progress = 0
            // The first tick is sent with no delay, so the bar shows 1% at once and the later
            // ticks are paced by the delay.
            handler.sendEmptyMessage(101)
        } else {
            // The callback runs synchronously here, before showProgress returns, and a message is
            // then logged.
            completeCallBack()
            Logger.logInfo("\u6e20\u9053\u5df2\u56de\u5199\uff0c\u4e0d\u9700\u8981\u5c55\u793a\u8fdb\u5ea6\u6761")
        }
    }

    private fun stopProgress(handler: Handler) {
        // Dropping pending ticks breaks the self-rescheduling chain, so no further progress
        // updates follow.
        handler.removeMessages(101)
        progressView?.let {
            contentView?.removeView(it)
        }
        completeCallBack()
    }
}
