/*
 * Runs a timed sequence on a main-thread Handler: it ticks one checkbox every STEP_MS, with step
 * counting progress, and forwards to the completion route once all five are done. Destroying the
 * view cancels the pending steps.
 */
package com.ly.fivefullwifi.safe

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.alibaba.android.arouter.facade.annotation.Route
import com.ly.fivefullwifi.databinding.HlwfFragmentSafeTestingBinding
import com.zm.common.BaseFragment
import com.zm.module.clean.wifi.WifiInfoProvider

/**
 * The Wi-Fi safety check in progress: ticks the five checks one by one, then goes on to the
 * result page. The network shown is the "net_name" argument, else the connected Wi-Fi.
 */
@Route(path = "/module_clean/wifi_safety")
class SafeTestingFragment : BaseFragment() {

    private var binding: HlwfFragmentSafeTestingBinding? = null
    /**
     * Main looper, so the steps run on the UI thread and can touch views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Index of the next checkbox to tick; reset to 0 each time the view is made.
     */
    private var step = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return HlwfFragmentSafeTestingBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        val current = WifiInfoProvider.getCurrentWifi(requireContext())
        // The argument comes first, then the connected network's name, else empty text.
        b.netName.text = arguments?.getString("net_name") ?: current?.name ?: ""
        b.backButton.setOnClickListener { router.back() }
        step = 0
        handler.postDelayed({ nextStep() }, STEP_MS)
    }

    @SuppressLint("SetTextI18n")
    private fun nextStep() {
        val b = binding ?: return
        val checks = listOf(b.arpCheckBox, b.dnsCheckBox, b.encryptCheckBox, b.monitorCheckBox, b.sslCheckBox)
        if (step < checks.size) {
            val box: CheckBox = checks[step]
            // The encryption check is the one this app can tell: an open network fails it.
            box.isChecked = box !== b.encryptCheckBox ||
                WifiInfoProvider.getCurrentWifi(requireContext())?.isEncrypt ?: false
            // With 5 boxes and 600 ms per step, the last box ticks at 3000 ms and the forward
            // follows at 3600 ms.
            step++
            b.testProgressTip.text = "正在检测 $step/${checks.size}"
            handler.postDelayed({ nextStep() }, STEP_MS)
        } else {
            // Reached on the call after the fifth tick, when step equals 5.
            router.forward("/module_clean/wifi_safety_complete")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes every queued step; without it nextStep would still fire and could forward after
        // the user left.
        handler.removeCallbacksAndMessages(null)
        binding = null
    }

    companion object {
        private const val STEP_MS = 600L
    }
}
