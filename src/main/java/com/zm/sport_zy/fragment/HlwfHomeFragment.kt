/*
 * Shows a network home screen with the current connection label, name and icon, three randomly
 * drawn network figures, and download and upload speed readings that change every second. A
 * WifiController created in onActivityCreated sends connection and scan-list callbacks into
 * setWifiState, which keeps a single WifiState and starts a short tick loop when it enters
 * kConnecting. Connection changes and onResume both go through refreshConnectState, which starts
 * or stops a self-repeating pair of Handler messages that handleMessage processes.
 * onActivityCreated creates the controller before initView and initListener use it, and
 * onDestroyView releases the controller and drops every pending message.
 */
package com.zm.sport_zy.fragment

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import app.SysNotifyReceiver

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.module.clean.data.Wifi
import com.zm.module.clean.wifi.MobileDataHelper
import com.zm.module.clean.wifi.WifiConnectListener
import com.zm.module.clean.wifi.WifiController
import com.zm.module.clean.wifi.WifiManagerImpl
import com.zm.module.clean.wifi.WifiInfoProvider
import com.zm.sport_zy.R

import component.NotificationCompat2

import utils.ForegroundChecker2

/**
 * Registered with ARouter under this path, so other code can open it by path instead of by class.
 */
@Route(path = "/module_flavors/home")
class HlwfHomeFragment : BaseFragment(), Handler.Callback {

    private val wifiList = mutableListOf<Wifi>()
    /**
     * Carries only the one-second animationProgress ticks, kept apart from messageHandler and its
     * speed messages.
     */
    private val animationHandler = Handler()
    /**
     * Counts ticks since the last entry into kConnecting: setWifiState resets it to 0 and
     * animationProgress stops at 3.
     */
    private var animationTicks = 0
    /**
     * Starts as kList, so setWifiState(kList) is ignored as a repeat until the state changes.
     * initView replaces it with kScan or kOpen.
     */
    private var state = WifiState.kList
    /**
     * Made with each view in onActivityCreated, before initView, as onDestroyView destroys it.
     */
    private lateinit var wifiManager: WifiController
    /**
     * Handler(Callback) binds to the looper of the thread that creates the fragment and routes
     * each message to handleMessage.
     */
    private val messageHandler = Handler(this)
    /**
     * The four speed views are looked up in onActivityCreated. If one is missing, the safe calls
     * skip its writes.
     */
    private var uploadSpeedView: AppCompatTextView? = null
    private var uploadUnitView: AppCompatTextView? = null
    private var downloadSpeedView: AppCompatTextView? = null
    private var downloadUnitView: AppCompatTextView? = null
    /**
     * With FLAG_UPDATE_CURRENT, this fixed request code makes each showNotification call update
     * the same broadcast PendingIntent instead of creating a new one.
     */
    private val notificationRequestCode = 106

    companion object {
        /**
         * Distinct what codes let each speed chain be removed separately from the shared handler.
         */
        private const val MSG_DOWNLOAD_SPEED = 2
        private const val MSG_UPLOAD_SPEED = 3
    }

    /**
     * Each call draws fresh integers, inclusive at both ends: delay 20 to 50, optimize 1 to 100,
     * stability 0 to 2.
     */
    private fun showNetStats() {
        view?.findViewById<TextView>(com.ly.fivefullwifi.R.id.net_delay_time)?.text = (20..50).random().toString()
        view?.findViewById<TextView>(com.ly.fivefullwifi.R.id.net_optimize_time)?.text = (1..100).random().toString()
        view?.findViewById<TextView>(com.ly.fivefullwifi.R.id.net_stable_factor)?.text = (0..2).random().toString()
    }


    /**
     * Needs wifiManager to be set. Because state starts at kList, both branches change the state,
     * and neither starts the tick loop.
     */
    private fun initView() {
        if(wifiManager.isWifiEnabled) {
            setWifiState(WifiState.kScan)
        } else {
            setWifiState(WifiState.kOpen)
        }
        showNetStats()
    }

    private fun initListener() {
        wifiManager.setWifiConnectListener(object : WifiConnectListener {
            override fun onConnectChanged(connected: Boolean) {

                // Wi-Fi being off overrides everything, so any connect event while disabled leads
                // to kOpen.
                if(!wifiManager.isWifiEnabled) {
                    setWifiState(WifiState.kOpen)
                }else if(connected && (state == WifiState.kConnecting || state == WifiState.kConnectFail)) {
                    setWifiState(WifiState.kConnectSuccess)
                }else {
                    // For kConnecting, connected is always false here because the connected case
                    // was handled above, so that branch gives kConnectFail. From kOpen any event
                    // moves to kScan, and other states stay as they are.
                    when(state) {
                        WifiState.kOpen -> setWifiState(WifiState.kScan)
                        WifiState.kConnecting -> {
                            if(connected) {
                                setWifiState(WifiState.kConnectSuccess)
                            }else {
                                setWifiState(WifiState.kConnectFail)
                            }
                        }
                        else -> {}
                    }
                }
                // Runs after every connect event, whether or not the state changed, so the label
                // and speed chains follow the system connection.
                refreshConnectState()
            }
        })

        // Moves to kList only from kScan or kOpen, with a non-empty list and mobile data
        // connected. Otherwise kScan becomes kScanFail: for example, three networks listed with
        // mobile data off during kScan gives kScanFail.
        wifiManager.setWifiListListener { list ->
            if(wifiManager.isWifiEnabled) {
                if(list.isNotEmpty() && MobileDataHelper.isMobileDataConnected(requireContext())) {
                    if(state == WifiState.kScan || state == WifiState.kOpen) setWifiState(
                        WifiState.kList)
                }else if(state == WifiState.kScan) {
                    setWifiState(WifiState.kScanFail)
                }
            }else{
                wifiList.clear()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshConnectState() {
        // Skipped while the app is in the background; onResume or a later connect event runs it
        // again.
        if(!ForegroundChecker2.isAppInForeground(BaseApplication.app)) {
            return
        }
        // A current Wi-Fi network takes priority over mobile data, so with both present the Wi-Fi
        // name is shown.
        val currentWifi = WifiInfoProvider.getCurrentWifi(requireContext())
        // Set to connected up front. Only the branch with neither Wi-Fi nor mobile data overwrites
        // it.
        view?.findViewById<TextView>(R.id.net_connect)?.text = "已连接"
        if(currentWifi != null) {
            view?.findViewById<ImageView>(R.id.net_wifi)
                ?.setImageResource(R.drawable.hlwf_home_wifi)
            view?.findViewById<TextView?>(R.id.net_name)?.text = currentWifi.name
            // Each call posts a new download and upload message in place of any already pending.
            scheduleSpeedUpdates()
        } else {
            if (MobileDataHelper.isMobileDataConnected(requireContext())) {
                view?.findViewById<ImageView>(R.id.net_wifi)
                    ?.setImageResource(R.drawable.hlwf_network_signal)
                view?.findViewById<TextView?>(R.id.net_name)?.text = "4G数据流量"
                scheduleSpeedUpdates()
            } else
            {
                // With neither network, both readings show 0 and both pending messages are
                // removed. This ends the chains until a later refresh starts them again.
                view?.findViewById<TextView>(R.id.net_connect)?.text = "未连接"
                view?.findViewById<ImageView>(R.id.net_wifi)
                    ?.setImageResource(R.drawable.hlwf_home_wifi)
                view?.findViewById<TextView?>(R.id.net_name)?.text = ""
                downloadSpeedView?.text = "0"
                uploadSpeedView?.text = "0"
                messageHandler.removeMessages(MSG_DOWNLOAD_SPEED)
                messageHandler.removeMessages(MSG_UPLOAD_SPEED)
            }
        }

    }

    /**
     * The layout comes from another module's R class.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.ly.fivefullwifi.R.layout.hlwf_fragment_home, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The manager and the speed chains end with the view; a new view makes a new manager and
        // onResume starts the chains again.
        wifiManager.destroy()
        messageHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, which restarts the speed chains if the disconnected branch stopped
        // them.
        refreshConnectState()
    }

    /**
     * The views and wifiManager must be set before initView reads isWifiEnabled and before
     * initListener registers callbacks that use them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        downloadSpeedView = view?.findViewById(com.ly.fivefullwifi.R.id.tv_download_speed)
        downloadUnitView = view?.findViewById(com.ly.fivefullwifi.R.id.tv_download_unit)
        uploadSpeedView = view?.findViewById(com.ly.fivefullwifi.R.id.tv_upload_speed)
        uploadUnitView = view?.findViewById(com.ly.fivefullwifi.R.id.tv_upload_unit)
        wifiManager = WifiManagerImpl.create(requireActivity())

        initView()
        // Opens the safety-check screen by route path with a fixed net_name extra, not the current
        // network's name.
        view?.findViewById<Button>(R.id.safe_test)?.setOnClickListener {
            //安全检测
            ARouter.getInstance()
                .build("/wfglds/SafeTestActivity")
                .withString("net_name", "samplenet-5G")
                .navigation()
        }
        initListener()
        showNotification()
    }

    /**
     * Each call counts one tick and re-posts itself after 1000 ms while the count is below 3. On
     * entry ticks go 0→1, then 1→2, then 2→3 and stop: three calls about a second apart. Leaving
     * kConnecting ends the loop at the next call.
     */
    private fun animationProgress() {
        if(state != WifiState.kConnecting) return
        animationTicks++
        if(animationTicks < 3) {
            animationHandler.postDelayed({ animationProgress() }, 1000)
        }
    }


    /**
     * Removing pending messages first keeps one chain per type across repeated refreshes. Download
     * draws from 51200 to 2097152 and upload from 51200 to 1048576, and the first values appear a
     * second later.
     */
    private fun scheduleSpeedUpdates() {
        messageHandler.removeMessages(MSG_DOWNLOAD_SPEED)
        messageHandler.removeMessages(MSG_UPLOAD_SPEED)
        val downloadSpeed = (51200..2097152).random().toDouble()
        sendMessage(MSG_DOWNLOAD_SPEED, downloadSpeed)
        val uploadSpeed = (51200..1048576).random().toDouble()
        sendMessage(MSG_UPLOAD_SPEED, uploadSpeed)
    }

    private fun showNotification() {
        // If building the broadcast to SysNotifyReceiver throws, it falls back to an empty Intent
        // with the same request code.
        val pendingIntent = try {
            PendingIntent.getBroadcast(
                BaseApplication.app, notificationRequestCode,
                Intent(BaseApplication.app, SysNotifyReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }catch (e: Exception) {
            PendingIntent.getBroadcast(
                BaseApplication.app, notificationRequestCode, Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        // Nothing is posted when the fragment has no context.
        context?.let {
            val manager = it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            NotificationCompat2
                .NotificationCompatBuilder(
                    it,
                    manager,
                    "wifi_channel",
                    it.getString(R.string.project_name),
                    R.mipmap.icon_launcher
                )
                .setContentTitle(getString(R.string.project_name))
                .setContentText("您附近有新的可连wifi哦")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
                .setSubText(it.getString(R.string.project_name))
                .setOngoing(false)
                .setPriority(Notification.PRIORITY_MIN)
                .setDefaults()
                .setShowWhen(true)
                .setWhen()
                .notify(2023)
        }
    }


    /**
     * Repeats are ignored, so re-entering the same state neither resets the ticks nor restarts the
     * loop. Only kConnecting has a side effect.
     */
    private fun setWifiState(state: WifiState) {
        if(this.state == state) return
        this.state = state
        when(state) {
            WifiState.kConnecting -> {
                animationTicks = 0
                animationProgress()
            }
            else -> {}
        }
    }

    private enum class WifiState {
        kList, //列表
        kConnecting, //正在连接
        kConnectSuccess, //连接成功
        kConnectFail, //连接失败
        kScan, //正在扫描
        kScanFail, //扫描失败
        kOpen //WIFI开关关闭的状态
    }

    private fun sendMessage(what: Int, speed: Double) {
        // Takes a pooled Message. handleMessage casts obj back to Double, so every sender must box
        // a Double here.
        val msg = android.os.Message.obtain()
        msg.what = what
        msg.obj = speed
        messageHandler.sendMessageDelayed(msg, 1000)
    }

    /**
     * Each handled speed message posts a fresh one a second later, so the updates repeat
     * indefinitely. The chain for a type ends only when refreshConnectState reaches the disconnected
     * branch and removes pending messages of both types, or when the view is destroyed.
     */
    override fun handleMessage(msg: android.os.Message): Boolean {
        if (msg.what == MSG_DOWNLOAD_SPEED) {
            // formatSpeed returns a pair: the number goes to the speed view and the unit text to
            // the unit view.
            val (numericPart, unitPart) = MobileDataHelper.formatSpeed(msg.obj as Double)
            downloadSpeedView?.text = numericPart
            downloadUnitView?.text = unitPart
            val newDownloadSpeed = (51200..2097152).random().toDouble()
            sendMessage(MSG_DOWNLOAD_SPEED, newDownloadSpeed)

        } else if (msg.what == MSG_UPLOAD_SPEED) {
            val (numericPart, unitPart) = MobileDataHelper.formatSpeed(msg.obj as Double)
            uploadSpeedView?.text = numericPart
            uploadUnitView?.text = unitPart
            val newUploadSpeed = (51200..1048576).random().toDouble()
            sendMessage(MSG_UPLOAD_SPEED, newUploadSpeed)
        }
        // Returns true for every message, including unknown codes, so the Handler never falls back
        // to its own handleMessage.
        return true
    }


}
