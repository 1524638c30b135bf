/*
 * Shows a completion screen whose title, content text and scene type come from the fragment
 * arguments. When the fragment is first visible, it starts an endlessly rotating light image and a
 * three-second countdown that hides the back button. It also picks ad placement names by scene
 * type and requests the interstitial and dialog ads. Leaving by the back button or system back
 * always passes through showVideo, and the exit navigation runs only in its callback. The timer
 * and lightAnimator are kept as fields so onDestroy can cancel them.
 */
package com.zm.module.clean.component

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.core.view.isGone
import androidx.core.view.isVisible

import app.MyApplication

import com.alibaba.android.arouter.facade.annotation.Route
import com.gl.lib_ad.AdManager
import com.zm.common.BaseActivity
import com.zm.common.BaseActivity2
import com.zm.common.BaseFragment
import com.zm.module.clean.R

import configs.Constants

import kotlinx.android.synthetic.main.fragment_clean_succ.*

@Route(path = "/module_clean/clean_succ")
class CleanSucFragment : BaseFragment() {
    private var sceneType: Int = 0 //类型
    private var timer: CountDownTimer? = null
    private var titleStr: String = ""
    private var contentTextStr: String = ""

    private var chaping: String = ""//插屏
    private var video: String = ""//激励视频
    private var dialogad: String = ""//插屏广告

    //光圈旋转动画
    private var lightAnimator: ObjectAnimator? = null


    // Every branch runs inside showVideo's callback, so navigation happens only once the video ad
    // ends, fails, or is skipped. With isBack false, only a BaseActivity2 host entered with
    // fromEnter "newred" finishes the task; any other case does nothing.
    private fun finishPage(isBack: Boolean = false) {

        showVideo {
            if (isBack) {
                if (activity is BaseActivity2) {
                    if (Constants.fromEnter == "newred") {
                        utils.TaskUtils.getInstance().finishTask()
                    } else {
                        // The task is sent to the background only when the main activity is not in
                        // the foreground and at most 3 activities are counted. Either way, the
                        // task is then finished.
                        if (!MyApplication.isMainActivityForeground() && MyApplication.getActivityCount() <= 3) {
                            BaseActivity.context?.moveTaskToBack(false)
                        }
                        utils.TaskUtils.getInstance().finishTask()
                    }
                } else {
                    // A host that is not a BaseActivity2 forwards to the cleantask route instead
                    // of finishing.
                    router.forward("/module_clean/cleantask")
                }
            } else {
                if (activity is BaseActivity2) {
                    if (Constants.fromEnter == "newred") {
                        utils.TaskUtils.getInstance().finishTask()
                    }
                }
            }
        }
    }

    //页面广告
    private fun showCleanSucAds() {
        // In review state, no placement names are assigned and neither ad is requested.
        if (Constants.DYNC_REVIEW_STATE) return
        // Each listed scene (6, 7, 8, 25–29) assigns the same three placement names. Any other
        // sceneType leaves the fields as they were. The video name set here is read later by
        // showVideo when the page is left.
        when (sceneType) {
            6 -> {
                chaping = "in_aq_chaping"
                video = "in_aq_video"
                dialogad = "in_aq_dialog"
            }
            7 -> {
                chaping = "in_aq_chaping"
                video = "in_aq_video"
                dialogad = "in_aq_dialog"
            }
            8 -> {
                chaping = "in_aq_chaping"
                video = "in_aq_video"
                dialogad = "in_aq_dialog"
            }
            25 -> {
                chaping = "in_aq_chaping"
                video = "in_aq_video"
                dialogad = "in_aq_dialog"
            }
            26 -> {
                chaping = "in_aq_chaping"
                video = "in_aq_video"
                dialogad = "in_aq_dialog"
            }
            27 -> {
                chaping = "in_aq_chaping"
                video = "in_aq_video"
                dialogad = "in_aq_dialog"
            }
            28 -> {
                chaping = "in_aq_chaping"
                video = "in_aq_video"
                dialogad = "in_aq_dialog"
            }
            29 -> {
                chaping = "in_aq_chaping"
                video = "in_aq_video"
                dialogad = "in_aq_dialog"
            }
        }
        // Both calls run whether or not a case matched.
        showChaPing()
        showDialog()
    }


    /**
     * @Description 光圈旋转动画
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun lightAnimation() {
        // Rotates background_ray from 0 to 360 degrees every 5000 ms, which is 72 degrees per
        // second. The linear interpolator keeps the speed constant across each repeat, so the spin
        // shows no pause at the wrap.
        val animator = ObjectAnimator.ofFloat(
            background_ray,
            "rotation",
            0f,
            360f
        )
        animator.duration = 5000
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.start()
        // Kept so onDestroy can stop the infinite animation.
        lightAnimator = animator
    }


    /**
     * @Description 插屏
     * @return Unit
     */
    private fun showChaPing() {
        Log.d("CleanSucTag", "chaping=$chaping")
        // A black config, or no valid scripts for the placement, means nothing is shown and
        // nothing else happens.
        if (AdManager.hasBlackConfig()) return
        if (!AdManager.hasValidScripts(chaping)) return
        // The listener overrides nothing, so ad events cause no reaction here.
        AdManager.showAd(
            this,
            chaping,
            frame_ad,
            object : AdManager.AdListener() {})
    }

    /**
     * @Description 插屏广告
     * @return Unit
     */
    private fun showDialog() {
        Log.d("CleanSucTag", "dialogad=$dialogad")
        if (AdManager.hasBlackConfig()) return
        if (!AdManager.hasValidScripts(dialogad)) return
        AdManager.showAd(
            this,
            dialogad,
            frame_ad,
            object : AdManager.AdListener() {
                override fun onAdClose() {
                    super.onAdClose()
                    // frame_ad is hidden when the ad closes or none loads. It becomes visible,
                    // with a white background, only in onAdShow.
                    frame_ad?.visibility = View.GONE
                }

                override fun onAdShow() {
                    super.onAdShow()
                    frame_ad.setBackgroundColor(resources.getColor(R.color.white))
                    frame_ad.visibility =
                        View.VISIBLE
                }

                override fun onNoAD() {
                    super.onNoAD()
                    frame_ad?.visibility = View.GONE
                }
            })
    }

    /**
     * @Description 视频
     * @return Unit
     */
    private fun showVideo(callback: () -> Unit = {}) {
        Log.d("CleanSucTag", "video=$video")

        // Each early exit calls callback directly, so leaving the page never waits on an ad that
        // will not be requested.
        if (Constants.DYNC_REVIEW_STATE) {
            callback()
            return
        }
        if (AdManager.hasBlackConfig()) {
            callback()
            return
        }
        if (!AdManager.hasValidScripts(video)) {
            callback()
            return
        }

        // callback fires on close, empty view or no ad. onReward adds nothing, so being rewarded
        // does not change the exit.
        AdManager.showAd(
            this, video, frame_ad,
            object : AdManager.AdListener() {
                override fun onAdClose() {
                    super.onAdClose()
                    callback()
                }

                override fun onAdViewEmpty() {
                    super.onAdViewEmpty()
                    callback()
                }

                override fun onNoAD() {
                    super.onNoAD()
                    callback()
                }

                override fun onReward() {
                    super.onReward()
                }
            })
    }


    override fun onBackPressed(): Boolean {
        // While the countdown is visible, back is swallowed with a toast; after that, it exits
        // through finishPage(true). Both branches return true, so back is never passed on.
        return if (tv_countDown?.isVisible == true) {
            toast("请稍后")
            true
        } else {
            finishPage(true)
            true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_clean_succ, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops timer callbacks and the infinite rotation from running after the
        // fragment is destroyed.
        timer?.cancel()
        lightAnimator?.cancel()
    }

    private var startTime: Long = 0

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        startTime = System.currentTimeMillis()
        // With no "type" argument the scene is 0, which matches no case in showCleanSucAds.
        sceneType = arguments?.getInt("type") ?: 0
        titleStr = arguments?.getString("title") ?: "垃圾清理"
        contentTextStr = arguments?.getString("contentText") ?: "手机空间很干净"
        title.text = titleStr
        succ_content.text = contentTextStr
        lightAnimation()

        iv_back.setOnClickListener {
            finishPage(true)
        }
        // Ticks show millisUntilFinished / 1000 + 1, for example 2999 gives 3, 1999 gives 2 and
        // 999 gives 1. With 3000, the first tick would show 4. onFinish then swaps the countdown
        // back to the back button.
        timer = object : CountDownTimer(2999L, 1000L) {
            override fun onFinish() {
                iv_back?.isVisible = true
                tv_countDown?.isGone = true
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_countDown?.isVisible = true
                iv_back?.isGone = true
                tv_countDown?.text =
                    (millisUntilFinished / 1000 + 1).toInt().toString()
            }
        }
        timer?.start()
        // Called after sceneType is read from arguments, since the placement choice depends on it.
        showCleanSucAds()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnClickListener {
            // 禁止点击穿透
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TAG = "CleanSuccFragment"
    }


}
