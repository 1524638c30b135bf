/*
 * Custom layout that plays a network speed-boost animation. It inflates its layout and resets
 * every panel; setNetSpeedData then fills in the start and added speeds and, after a delay, starts
 * SpeedProgressView.updateDegree. The callbacks passed to updateDegree move the description from
 * the analysis message to the in-progress message, then to the end panel with a trophy animation.
 * One lazily created Handler holds the delayed start, and both setNetSpeedData and
 * cancelAnimations clear its pending messages.
 */
package com.zm.module.clean.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.zm.module.clean.R
import java.text.DecimalFormat

class NetSpeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val MSG_PRE = "正在分析网络带宽"
    private val MSG_DOIN = "正在提升上网速度"
    private val MSG_END = "恭喜您，加速成功！"
    /**
     * Handler() with no arguments binds to the Looper of the thread that first reads this
     * property, which happens in setNetSpeedData or cancelAnimations.
     */
    private val mHandler : Handler by lazy { Handler() }
    /**
     * Always shows exactly one decimal digit, so 3f formats as "3.0".
     */
    private val df : DecimalFormat by lazy { DecimalFormat("0.0") }

    fun getMSG_DOIN(): String {
        return MSG_DOIN
    }

    fun getMSG_END(): String {
        return MSG_END
    }

    fun getMSG_PRE(): String {
        return MSG_PRE
    }




    /**
     * attachToRoot is true, so the inflated children belong to this view and the findViewById
     * calls in init and later methods can find them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_view_netspeed, this, true)
        init()
    }


    private fun init() {
        resetViews()
    }

    /**
     * Returns the views to their starting state: the add-speed panel is shown, the end panel and
     * trophy are hidden, speed texts are empty with "MB/s" units, and the gauge is at 0.
     */
    private fun resetViews() {
        findViewById<RelativeLayout>(R.id.rel_addSpeed_content).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_endSpeed).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.lottie_trophy).run {
            visibility = View.GONE
            cancelAnimation()
        }
        findViewById<TextView>(R.id.tv_curSpeed).text = ""
        findViewById<TextView>(R.id.tv_curSpeed_unit).text = "MB/s"
        findViewById<TextView>(R.id.tv_addSpeed).text = ""
        findViewById<TextView>(R.id.tv_addSpeed_unit).text = "MB/s"
        findViewById<TextView>(R.id.tv_endSpeed).text = ""
        findViewById<TextView>(R.id.tv_endSpeed_unit).text = "MB/s"
        findViewById<SpeedProgressView>(R.id.speedProgressView).setDegreeAndShow(0f, true)
    }


    /**
     * 加速动画与速度数量显示
     */
    fun setNetSpeedData(
        startNet: Float,
        addedPercent: Float,
        delay: Long,
        duration: Long,
        startAnim: () -> Unit = {},
        finishAnim: (count: String) -> Unit = {}
    ) {

        // Resetting first means a repeated call begins from the starting panel, not from a
        // previous end state.
        resetViews()
        findViewById<TextView>(R.id.tv_curSpeed).text = df.format(startNet)
        // Shows the added speed, for example startNet 10 and addedPercent 0.3 give "3.0".
        findViewById<TextView>(R.id.tv_addSpeed).text = df.format(startNet * addedPercent)
        findViewById<TextView>(R.id.tv_net_desc).text = MSG_PRE
        // Drops a start still queued by an earlier call, so two runs cannot overlap.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed({
            findViewById<SpeedProgressView>(R.id.speedProgressView).updateDegree(addedPercent, duration, {
                findViewById<LottieAnimationView>(R.id.lottie_trophy).run {
                    visibility = View.GONE
                    cancelAnimation()
                }
                startAnim()
            }, {
                findViewById<RelativeLayout>(R.id.rel_addSpeed_content).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_endSpeed).visibility = View.GONE
                // The value it is used as a fraction of startNet: with startNet 10 and it 0.15,
                // this shows "11.5".
                findViewById<TextView>(R.id.tv_curSpeed).text = df.format(startNet * (1 + it))
                findViewById<TextView>(R.id.tv_addSpeed).text = df.format(startNet * addedPercent)
                findViewById<TextView>(R.id.tv_net_desc).text = MSG_DOIN
            }, {
                findViewById<RelativeLayout>(R.id.rel_addSpeed_content).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_endSpeed).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.lottie_trophy).run {
                    visibility = View.VISIBLE
                    playAnimation()
                }
                // addedPercent 0.3 gives "+30.0%", and the end speed for startNet 10 is "13.0".
                val plus_percent = "+" + df.format(addedPercent * 100) + "%"
                findViewById<TextView>(R.id.tv_add_percent).text = plus_percent
                findViewById<TextView>(R.id.tv_endSpeed).text = df.format(startNet * (1 + addedPercent))
                findViewById<TextView>(R.id.tv_net_desc).text = MSG_END
                finishAnim("优化后速度$plus_percent")
            })
        }, delay)
    }


    /**
     * Clears the queued start and stops the trophy and gauge animations. The ?. calls skip any
     * view that was not found.
     */
    fun cancelAnimations() {
        mHandler.removeCallbacksAndMessages(null)
        findViewById<LottieAnimationView>(R.id.lottie_trophy)?.cancelAnimation()
        findViewById<SpeedProgressView>(R.id.speedProgressView)?.cancelAnimation()
    }
}
