/*
 * Reads the current Wi-Fi once, when the view is made, and shows a tick or cross image plus one
 * line of text. Both the back icon and the system back press go through leave().
 */
package com.ly.fivefullwifi.safe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.ly.fivefullwifi.R
import com.ly.fivefullwifi.databinding.HlwfFragmentSafeTested2Binding
import com.zm.common.BaseFragment
import com.zm.module.clean.wifi.WifiInfoProvider

/**
 * The security page the safety result returns to: whether the connected Wi-Fi is encrypted. Back
 * leaves the whole safety check: its pages are popped, or its own host is closed.
 */
@Route(path = "/module_clean/security")
class SafeTestedFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = HlwfFragmentSafeTested2Binding.inflate(inflater, container, false)
        binding.backIcon.setOnClickListener { leave() }
        val wifi = WifiInfoProvider.getCurrentWifi(inflater.context)
        // A missing Wi-Fi short-circuits to false, so the cross image shows.
        val safe = wifi != null && wifi.isEncrypt
        binding.resultImage.setImageResource(if (safe) R.drawable.check_true else R.drawable.check_false)
        binding.resultLayout.addView(TextView(inflater.context).apply {
            text = when {
                wifi == null -> "未连接WiFi"
                safe -> "${wifi.name} 已加密，网络安全"
                else -> "${wifi.name} 未加密，请谨慎使用"
            }
        })
        return binding.root
    }

    override fun onBackPressed(): Boolean {
        leave()
        // Always consumes the back press, since leave() has already moved away.
        return true
    }

    private fun leave() {
        val fm = parentFragmentManager
        // Looks in the parent manager for a back stack entry named after the safety check's route.
        val inStack = (0 until fm.backStackEntryCount).any { fm.getBackStackEntryAt(it).name == SAFETY }
        // Inclusive popping removes that entry and everything above it, the result page included;
        // with no such entry the whole activity finishes.
        if (inStack) fm.popBackStack(SAFETY, FragmentManager.POP_BACK_STACK_INCLUSIVE) else requireActivity().finish()
    }

    companion object {
        private const val SAFETY = "/module_clean/wifi_safety"
    }
}
