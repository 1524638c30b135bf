/*
 * Runs a timed battery optimisation page: on first show it reads the level once, stores the run
 * time, then schedules 101 progress updates on a main-thread handler, the last of which pops this
 * page and pushes the success page. onDestroyView empties the handler so no queued update touches
 * a destroyed view.
 */
package com.zm.module.clean.component

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.module.clean.R
import configs.getSp

/**
 * Battery optimisation, opened from the clean task page when CleanCooldown.shouldCheckBatteryDoctor()
 * allows it: shows the battery level, runs its progress, stores the time the cooldown reads and
 * goes on to the success page (type 27), as the other safety checks do.
 */
@Route(path = "/module_clean/battery_doctor")
class BatteryDoctorFragment : BaseFragment() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_battery_doctor, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        requireView().findViewById<Toolbar>(R.id.top_toolbar).setNavigationOnClickListener {
            router.back()
        }
        val level = batteryLevel()
        requireView().findViewById<TextView>(R.id.tv_battery_level).text =
            if (level >= 0) "$level%" else "--"
        // Written before the progress starts, so leaving the page early still counts as a run for
        // the cooldown.
        getSp(Kue.kue).edit {
            putLong("time_safe_battery_doctor", System.currentTimeMillis())
        }
        // step is 3000 / 100 = 30 ms; progress p runs at 30 × p ms, so 0 shows at once and 100 at
        // 3000 ms.
        val step = DURATION / 100
        for (progress in 0..100) {
            handler.postDelayed({
                requireView().findViewById<ProgressBar>(R.id.pb_battery_doctor).progress = progress
                requireView().findViewById<TextView>(R.id.tv_battery_progress).text = "$progress%"
                // Only the step at 100 navigates: back pops this page first so the success page
                // takes its place in the stack.
                if (progress == 100) {
                    router.back()
                    router.push(
                        "/module_clean/clean_succ", mapOf(
                            "type" to 27,
                            "title" to "电池优化",
                            "contentText" to if (level >= 0) "当前电量$level%，已优化至最佳状态" else "已优化至最佳状态"
                        )
                    )
                }
            }, step * progress)
        }
    }

    /** Battery level in percent from the sticky ACTION_BATTERY_CHANGED broadcast, or -1 when unknown. */
    private fun batteryLevel(): Int {
        val intent = context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return -1
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Scales the raw level to percent with integer division, e.g. level 45 of scale 50 gives
        // 90; a missing extra or a zero scale yields -1.
        return if (level >= 0 && scale > 0) level * 100 / scale else -1
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops every pending progress step, so none calls requireView after the view is gone,
        // where it would throw.
        handler.removeCallbacksAndMessages(null)
    }

    private companion object {
        const val DURATION = 3000L
    }
}
