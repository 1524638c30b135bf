/*
 * Shows a Wi-Fi safety result screen, routed by the path in its annotation. When the screen first
 * becomes visible, it fills in the device name, MAC address, Wi-Fi IP and a random speed figure,
 * and wires up the toolbar and the expand toggle. It also starts a background thread that runs
 * ping and posts the parsed average delay back on the UI thread. The speed button stores a
 * timestamp in preferences, logs the click twice and pushes the net-speed screen. Both the system
 * back action and the toolbar arrow forward to the security route.
 */
package com.zm.module.clean.component

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.module.clean.R

import configs.getSp

import datareport.BigDataReportKey
import datareport.DataReporter

import app.analytics.EventLogger

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

import kotlin.concurrent.thread

@Route(path = "/module_clean/wifi_safety_complete")
class FragmentWifiComplete : BaseFragment() {

    companion object {
        /** Host the delay is measured against, the one place it is set; runs and tests may point it elsewhere. */
        @JvmField
        var pingHost = "www.baidu.com"
    }

    /**
     * Forwards to the security route and returns true.
     */
    override fun onBackPressed(): Boolean {
        router.forward("/module_clean/security")
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wifi_complete, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        requireView().findViewById<Toolbar>(R.id.top_toolbar).setNavigationOnClickListener {
            router.forward("/module_clean/security")
        }

        // The range is inclusive, so the figure shown is a random whole number from 2 to 5.
        requireView().findViewById<AppCompatTextView>(R.id.tv_max_internet_speed).text =
            "网络最大速度：" + (2..5).random() + "Mb/s"

        requireView().findViewById<AppCompatTextView>(R.id.tv_device_name).text =
            DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel() + "(本设备)"

        requireView().findViewById<AppCompatTextView>(R.id.tv_device_mac).text =
            DeviceUtils.getMacAddress().uppercase(Locale.ROOT)

        // This view shows the same upper-cased MAC string as the device MAC view.
        requireView().findViewById<AppCompatTextView>(R.id.tv_net_name_desc_6).text =
            DeviceUtils.getMacAddress().uppercase(Locale.ROOT)

        requireView().findViewById<AppCompatTextView>(R.id.tv_net_name_desc_5).text =
            NetworkUtils.getIpAddressByWifi()

        requireView().findViewById<AppCompatImageView>(R.id.iv_arrow_four).setOnClickListener {
            // Each tap flips the panel between GONE and VISIBLE; any other state, such as
            // INVISIBLE, becomes GONE.
            if (requireView().findViewById<ConstraintLayout>(R.id.layout_four_item).visibility == View.GONE) {
                requireView().findViewById<ConstraintLayout>(R.id.layout_four_item).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.layout_four_item).visibility =
                    View.GONE
            }
        }
        // The process call and reading its output block, so they run off the main thread; any
        // exception is only logged, and the delay text is then left unchanged.
        thread {
            try {
                getNetDelay()
            } catch (e: Exception) {
                LogUtils.e("网络延迟 error = " + e.message)
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.mb_net_quicken)
            .setOnClickListener {
                // The click time is saved under a fixed key before the events are reported and
                // navigation happens.
                getSp(Kue.kue).edit {
                    putLong("time_safe_wifi_safe", System.currentTimeMillis())
                }

                EventLogger.logAction(
                    "user_action",
                    listOf(
                        "safe_center",
                        "ql_safe_center_wifi_jiasu_click",
                        "null",
                        "null"
                    )
                )
                DataReporter.report(BigDataReportKey.SAFE_CENTER_EN.value, "wf_j")

                // The title and numeric type travel as route parameters to the net-speed screen.
                router.push(
                    "/module_clean/net_speed",
                    mapOf("title" to "WIFI安全", "type" to 29)
                )
            }

    }

    // Pings a host and shows the average round-trip time parsed from the ping summary.
    private fun getNetDelay() {
        var time = ""
        // Runs four pings, and reading its output below waits until the process closes its stream.
        val p = Runtime.getRuntime().exec("ping -c 4 $pingHost")

        val ir = BufferedReader(InputStreamReader(p.inputStream))
        var result = ""
        while (true) {
            // readLine returns null at end of stream, which ends the loop; time keeps the value
            // from the last line that contains "avg".
            val buf = ir.readLine() ?: break
            result = buf
            if (result.contains("packet loss")) {
                val start = result.indexOf("received")
                val end = result.indexOf("%")
                result.substring(start + 10, end + 1)
            }
            if (result.contains("avg")) {
                // For a summary line such as "rtt min/avg/max/mdev = 10.123/20.456/30.789/5.0 ms",
                // the first slash at or after index 20 sits at 29. The next dot is at 32, so the
                // result is "20ms", with the fraction dropped.
                val start = result.indexOf("/", 20)
                val end = result.indexOf(".", start)
                time = result.substring(start + 1, end)
                time += "ms"
            }
        }
        ir.close()
        p.destroy()
        // If the fragment has no activity or view by now, the update is skipped; if no line
        // matched, an empty text is shown.
        activity?.runOnUiThread {
            view?.findViewById<AppCompatTextView>(R.id.tv_net_name_desc_3)?.text = time
        }

    }
}
