/*
 * Runs a Wi-Fi screen that shows the current connection, scans and lists nearby networks, and
 * connects to a chosen one, while one WifiState field decides which of four stacked panels is
 * visible. onActivityCreated builds the controller and the view lists, then runs initView,
 * initListener and initClicks in that order, because the listeners use the adapter that initView
 * creates. Connection and scan callbacks from the controller move the screen through changeState,
 * which stops the old state's spinner and sets up the new panel. One Handler carries both the
 * one-second connect step animation and the repeating one-second refresh of the current-network
 * header, and onDestroyView clears both.
 */
package com.zm.module.clean.component

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.gl.lib_ad.AdManager
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.common.utils.DialogPoolManager
import com.zm.module.clean.R
import com.zm.module.clean.adapter.WifiListAdapter
import com.zm.module.clean.data.Wifi
import com.zm.module.clean.wifi.MobileDataHelper
import com.zm.module.clean.wifi.WifiConnectListener
import com.zm.module.clean.wifi.WifiController
import com.zm.module.clean.wifi.WifiListListener
import com.zm.module.clean.wifi.WifiManagerImpl
import com.zm.module.clean.wifi.WifiInfoProvider
import com.zm.module.clean.worker.SysNotifyWorkerManager
import datareport.BigDataReportKey
import datareport.DataReporter
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_wifi.*
import kotlinx.android.synthetic.main.fragment_wifi.view.*
import utils.AppSettingsOpener
import utils.CleanCooldown

@Route(path = "/module_clean/wifi")
class WifiFragment : BaseFragment() {
    /**
     * changeState shows panel 0 for kList, panel 1 for the three connect states, panel 2 for
     * kScan, and panel 3 for both kScanFail and kOpen, which differ only in their texts.
     */
    enum class WifiState {
        kList,
        kConnecting,
        kConnectSuccess,
        kConnectFail,
        kScan,
        kScanFail,
        kOpen,
    }

    /**
     * Made with each view in onActivityCreated, as onDestroyView destroys it.
     */
    private lateinit var wifiManager: WifiController

    /**
     * Holds the fragment's own copy of the latest scan result, replaced wholesale on each list
     * callback; adapter click positions index into it.
     */
    private val wifiList = mutableListOf<Wifi>()
    private lateinit var wifiAdapter: WifiListAdapter
    /**
     * Index into switchViews of the panel now shown. The value -1 means no panel has been shown
     * yet, so changeView has nothing to hide on its first call.
     */
    private var viewIndex = -1
    /**
     * Index of the checklist icon that the next step animates, running from 0 up to
     * animationViews.size.
     */
    private var timerProgress = 0
    private lateinit var switchViews: ArrayList<View>
    private lateinit var animationViews: ArrayList<ImageView>
    /**
     * Name of the network last picked from the list, used in the connect tip texts.
     */
    private var wifiName = ""
    /**
     * Both stepTask and refreshTask are posted on this Handler, so
     * removeCallbacksAndMessages(null) in onDestroyView stops both chains.
     */
    private var timer = Handler()
    private val refreshTask = Runnable { refreshConnectState() }
    private val stepTask = Runnable { animationProgress() }
    /**
     * Starts as kList while viewIndex is -1, so an early changeState(kList) would return without
     * showing any panel; initView moves to kScan or kOpen instead.
     */
    private var wifiState = WifiState.kList

    @get:SuppressLint("CheckResult")
    private val rxPermission by lazy {
        RxPermissions(this).apply {
            setLogging(false)
        }
    }
    /**
     * initView checks this permission and checkPermission requests it; whether it is granted
     * decides if card_container or ll_nopermission is shown.
     */
    private var requestPermissionName = Manifest.permission.ACCESS_FINE_LOCATION

    /**
     * Runs one step of the connect checklist: it marks the previous icon done, sets the current
     * icon spinning, and reposts itself after one second. With three icons, steps at 0s, 1s and 2s
     * leave icons 0 and 1 checked and icon 2 spinning, and no fourth step is posted. Leaving
     * kConnecting ends the chain at the early return.
     */
    private fun animationProgress() {
        if (wifiState != WifiState.kConnecting) return

        if (timerProgress > 0) {
            animationViews[timerProgress - 1].apply {
                clearAnimation()
                setImageResource(R.drawable.check_true)
            }
        }

        animationViews[timerProgress].apply {
            setImageResource(R.drawable.check_false)

            val animation = AnimationUtils.loadAnimation(this@WifiFragment.context, R.anim.loading_rotate)
            startAnimation(animation)
        }

        // The pre-increment advances the index before the bound check, so the last icon is
        // animated and then no further step is posted.
        if (++timerProgress < animationViews.size) {
            timer.postDelayed(stepTask, 1000L)
        }
    }

    /**
     * A repeated state is ignored, so tapping connect again while already connecting does not
     * restart the steps. Only kScan and kConnecting start spinners on these two views, which is
     * why only those two are cleared on leaving.
     */
    internal fun changeState(state: WifiState) {
        if (wifiState == state) return

        if (wifiState == WifiState.kScan) {
            view?.wifi_scan_rotate?.clearAnimation()
        } else if (wifiState == WifiState.kConnecting) {
            view?.wifi_connecting?.clearAnimation()
        }

        wifiState = state
        when (state) {
            WifiState.kList -> {
                changeView(0)
            }
            WifiState.kConnecting -> {
                changeView(1)

                view?.wifi_connect_tip?.text = "正在连接 $wifiName"
                view?.wifi_signal?.isVisible = true

                view?.wifi_connecting?.setImageResource(R.drawable.wifi_connecting)
                val animation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate)
                view?.wifi_connecting?.startAnimation(animation)

                // Blanks every checklist icon so marks from an earlier success or failure do not
                // show before their step reaches them.
                animationViews.forEach {
                    it.setImageDrawable(null)
                }

                // Resets the step index so each new connection attempt starts from the first icon;
                // a step still queued from an earlier attempt is dropped.
                timer.removeCallbacks(stepTask)
                timerProgress = 0
                animationProgress()
            }
            WifiState.kConnectSuccess -> {
                changeView(1)

                view?.wifi_connect_tip?.text = "成功连接 $wifiName"

                view?.wifi_connecting?.setImageResource(R.drawable.wifi_connect_ok)

                view?.wifi_signal?.isVisible = false

                // Success marks every icon done no matter how many steps ran. The pending step
                // then returns early because the state is no longer kConnecting.
                animationViews.forEach {
                    it.clearAnimation()
                    it.setImageResource(R.drawable.check_true)
                }
            }
            WifiState.kConnectFail -> {
                changeView(1)

                view?.wifi_connect_tip?.text = "连接 $wifiName 失败"

                view?.wifi_connecting?.setImageResource(R.drawable.wifi_connect_fail)

                view?.wifi_signal?.isVisible = false

                // Failure marks every icon as not done and stops their spinners.
                animationViews.forEach {
                    it.clearAnimation()
                    it.setImageResource(R.drawable.check_false)
                }
            }
            WifiState.kScan -> {
                changeView(2)

                // This spinner keeps running until changeState leaves kScan.
                val animation = AnimationUtils.loadAnimation(context, R.anim.left_bottom_rotate)
                view?.wifi_scan_rotate?.startAnimation(animation)
            }
            WifiState.kScanFail -> {
                changeView(3)

                view?.wifi_not_found?.text = "没有发现附近的Wifi"
                view?.wifi_search_continue?.text = "继续搜索"
            }
            WifiState.kOpen -> {
                changeView(3)

                view?.wifi_not_found?.text = "请开启享用免费Wifi网络"
                view?.wifi_search_continue?.text = "去开启Wifi"
            }
        }
    }

    /**
     * Shows switchViews[index] and hides the panel this method showed before. It returns false and
     * changes nothing when that index is already shown. index must be 0 to 3, the size of
     * switchViews.
     */
    private fun changeView(index: Int): Boolean {
        if (viewIndex == index) return false

        if (viewIndex != -1) {
            switchViews[viewIndex].visibility = View.GONE
        }

        viewIndex = index
        switchViews[viewIndex].visibility = View.VISIBLE

        return true
    }

    /**
     * 判断是否有读写权限，没有权限则弹框提示
     */
    @SuppressLint("CheckResult")
    internal fun checkHasStoragePermission(route: (() -> Unit)? = null) {
        // Both storage permissions are requested; route runs once when both are granted.
        rxPermission.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Permission> {
                // A denial that can still be asked again does nothing, so route does not run and
                // no toast appears.
                override fun accept(permission: Permission) {
                    if (permission.granted) {// 用户已经同意该权限
                        route?.invoke()
                    } else if (!permission.shouldShowRequestPermissionRationale) {// 用户拒绝了该权限，并且选中『不再询问』
                        toast(R.string.tips_not_permission)
                    }
                }
            })
    }

    /**
     * 请求权限
     */
    @SuppressLint("CheckResult")
    private fun checkPermission() {
        // Called from the tv_open_permission click. A grant shows the network card. A denial shows
        // the no-permission panel, and if the user has blocked further prompts it also opens the
        // app's system settings page. The error handler shows the card as if the permission were
        // granted.
        rxPermission.requestEachCombined(requestPermissionName)
            .subscribe({ permission ->
                if (permission.granted) {// 用户已经同意该权限
                    requireView().findViewById<CardView>(R.id.card_container).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_nopermission).visibility = View.GONE
                } else {
                    requireView().findViewById<CardView>(R.id.card_container).visibility = View.GONE
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_nopermission).visibility = View.VISIBLE
                    if (!permission.shouldShowRequestPermissionRationale) {
                        context?.let { context ->
                            AppSettingsOpener.open(context, BaseApplication.app.packageName)

                        }
                    }
                }

            }, {
                requireView().findViewById<CardView>(R.id.card_container).visibility = View.VISIBLE
                requireView().findViewById<LinearLayoutCompat>(R.id.ll_nopermission).visibility = View.GONE
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wifi, container, false)
    }

    /**
     * Starts the notification worker when BaseFragment reports the fragment as first visible,
     * provided a context is attached.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        context?.let { SysNotifyWorkerManager(it).start() }
    }

    /**
     * The order matters: wifiManager and both view lists must exist before initView, which builds
     * the adapter and calls changeState. initListener must follow initView because it sets the
     * adapter's listener.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogPoolManager.create("main").start()
        wifiManager = WifiManagerImpl.create(requireActivity())

        // The order here fixes the changeView indexes: 0 is the list, 1 the connect state, 2
        // scanning, and 3 the search or no-result panel. Each !! throws if its id is missing from
        // the layout.
        switchViews = arrayListOf(
            view?.findViewById<RecyclerView>(R.id.wifi_list)!!,
            view?.findViewById<View>(R.id.wifi_state)!!,
            view?.findViewById<View>(R.id.wifi_scanf)!!,
            view?.findViewById<View>(R.id.wifi_search)!!
        )
        // The order here is the sequence in which animationProgress steps through the checklist.
        animationViews = arrayListOf(
            view?.findViewById<ImageView>(R.id.wifi_initial)!!,
            view?.findViewById<ImageView>(R.id.wifi_testing)!!,
            view?.findViewById<ImageView>(R.id.wifi_ip_query)!!
        )

        initView()
        initListener()
        initClicks()
        showChaPing()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        wifiManager.destroy()
        // 视图销毁后不再执行定时刷新
        timer.removeCallbacksAndMessages(null)
    }

    /**
     * Shows the password dialog for a network. The state moves to kConnecting and the connect
     * starts only when the dialog hands back a password.
     */
    private fun connectEncrypt(wifi: Wifi) {
        with(WifiPasswordDialog(requireContext(), wifi) { password ->
            changeState(WifiState.kConnecting)
            wifiManager.connectWithPassword(wifi, password)
        }) {
            show()
            // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog window take
            // keyboard focus, and the soft input mode asks for the keyboard on open. This runs
            // after show(), once the window exists.
            window?.also {
                it.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                it.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
    }

    private fun initClicks() {
        // net_test is reached through ?.run, so if it is absent no listener is set; tv_net_inprove
        // and safe_test are used directly.
        net_test?.run {
            setOnClickListener {
                router.push("/module_clean/nettest")
            }
        }
        tv_net_inprove.setOnClickListener {
            // Reports the click, then opens the speed page with type 8 only if both storage
            // permissions are granted.
            DataReporter.report(BigDataReportKey.QL_NETWORK_EN.value, "wl_c")
            checkHasStoragePermission(
                route = {
                    router.push(
                        "/module_clean/net_speed",
                        mapOf(
                            "type" to 8
                        )
                    )
                }
            )
        }
        safe_test.setOnClickListener {
            // This report is sent on every click; the second report follows only when Wi-Fi is
            // connected. Without Wi-Fi the user sees only a toast.
            DataReporter.report(BigDataReportKey.SAFE_CENTER_EN.value, "wf_c")
            if (NetworkUtils.isWifiConnected()) {
                DataReporter.report(BigDataReportKey.SAFE_CENTER_EN.value, "wf_l")
                // Once the cooldown has passed the full safety screen opens; inside it a result page is
                // shown directly.
                if (CleanCooldown.shouldCheckSafeWifi()) {
                    router.push(
                        "/module_clean/wifi_safety"
                    )
                } else {
                    router.push(
                        "/module_clean/clean_succ",
                        mapOf(
                            "type" to 29,
                            "title" to "WIFI安全",
                            "contentText" to "WIFI检测安全"
                        )
                    )
                }
            } else {
                ToastUtils.showShort("请先连接wifi后使用")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showImprovablePercent() {
        requireView().findViewById<TextView>(R.id.tv_caninprove).run {
            text = "WiFi网速还可提升" + (20..40).random().toString() + "%"
        }
    }

    private fun initListener() {
        view?.findViewById<ImageButton>(R.id.wifiRefresh)?.setOnClickListener {
            // Ignored while a scan is already running or while Wi-Fi is off.
            if (wifiState != WifiState.kScan && wifiManager.isWifiEnabled) {
                changeState(WifiState.kScan)
                wifiManager.startScan()
            }
        }
        // kScanFail and kOpen take the same path: with Wi-Fi off, a confirm dialog turns it on and
        // scans; otherwise a scan starts at once. In any other state the button does nothing.
        view?.findViewById<Button>(R.id.wifi_search_continue)?.setOnClickListener {
            if (wifiState == WifiState.kScanFail) {
                if (!wifiManager.isWifiEnabled) {
                    WifiConnectConfirmDialog(requireContext()) {
                        wifiManager.openWifi()
                        wifiManager.startScan()
                        changeState(WifiState.kScan)
                    }.show()
                } else {
                    wifiManager.startScan()
                    changeState(WifiState.kScan)
                }
            } else if (wifiState == WifiState.kOpen) {
                if (!wifiManager.isWifiEnabled) {
                    WifiConnectConfirmDialog(requireContext()) {
                        wifiManager.openWifi()
                        wifiManager.startScan()
                        changeState(WifiState.kScan)
                    }.show()
                } else {
                    wifiManager.startScan()
                    changeState(WifiState.kScan)
                }
            }
        }

        // Wi-Fi being off always leads to kOpen. From kList the callback is taken as a connect
        // result: connected gives success, otherwise failure. From kOpen, the return of Wi-Fi
        // moves to the scan panel. Other states keep their panel. Every call also refreshes the
        // header.
        wifiManager.setWifiConnectListener(object : WifiConnectListener {
            override fun onConnectChanged(connected: Boolean) {
                if (!wifiManager.isWifiEnabled) {
                    changeState(WifiState.kOpen)
                } else if (connected && (wifiState == WifiState.kConnecting || wifiState == WifiState.kConnectFail)) {
                    changeState(WifiState.kConnectSuccess)
                } else {
                    when (wifiState) {
                        WifiState.kList -> {
                            if (connected) {
                                changeState(WifiState.kConnectSuccess)
                            } else {
                                changeState(WifiState.kConnectFail)
                            }
                        }
                        WifiState.kOpen -> {
                            changeState(WifiState.kScan)
                        }
                        else -> {}
                    }
                }
                refreshConnectState()
            }
        })
        wifiManager.setWifiListListener(object : WifiListListener {
            // A non-empty list is used only when location is ready. In that case kScan or kOpen
            // switch to the list panel, while other states keep their panel but still receive the
            // new data. An empty list, or location not ready, ends a running scan as kScanFail.
            // With Wi-Fi off, the list is emptied and the state is left unchanged.
            override fun onWifiChanged(list: List<Wifi>) {
                if (wifiManager.isWifiEnabled) {
                    if (list.isNotEmpty() && MobileDataHelper.isLocationReady(requireContext())) {
                        if (wifiState == WifiState.kScan || wifiState == WifiState.kOpen) {
                            changeState(WifiState.kList)
                        }

                        // The items are copied into wifiList, which onWifiConnect and onWifiCrack
                        // index by adapter position.
                        wifiList.clear()
                        wifiList.addAll(list)
                        wifiAdapter.updateList(wifiList)
                    } else {
                        if (wifiState == WifiState.kScan) {
                            changeState(WifiState.kScanFail)
                        }
                    }
                } else {
                    wifiList.clear()
                    wifiAdapter.updateList(wifiList)
                }
            }
        })
        wifiAdapter.setListener(object : WifiListAdapter.Listener {
            // The first matching flag decides the action. An already connected network only shows
            // a toast; a saved one uses connectOpen; an encrypted one asks for a password; any
            // other connects directly. Positions at or past the end of wifiList are ignored.
            override fun onWifiConnect(position: Int) {
                if (position >= wifiList.size) return

                val wifi = wifiList[position]
                // wifiName is set before changeState so the connecting tip names this network.
                wifiName = wifi.name

                if (wifi.isConnected) {
                    Toast.makeText(requireContext(), "当前链接 $wifiName", Toast.LENGTH_SHORT).show()
                } else if (wifi.isSaved) {
                    changeState(WifiState.kConnecting)
                    wifiManager.connectOpen(wifi)
                } else if (wifi.isEncrypt) {
                    connectEncrypt(wifi)
                } else {
                    changeState(WifiState.kConnecting)
                    wifiManager.connect(wifi)
                }
            }

            // Takes the same password path as an encrypted network, whatever the network's flags.
            override fun onWifiCrack(position: Int) {
                wifiName = wifiList[position].name
                connectEncrypt(wifiList[position])
            }
        })
    }

    private fun initView() {
        // Only reads the current grant here; the request itself waits for a tap on
        // tv_open_permission.
        if (rxPermission.isGranted(requestPermissionName)) {
            requireView().findViewById<CardView>(R.id.card_container).visibility = View.VISIBLE
            requireView().findViewById<LinearLayoutCompat>(R.id.ll_nopermission).visibility = View.GONE
        } else {
            requireView().findViewById<CardView>(R.id.card_container).visibility = View.GONE
            requireView().findViewById<LinearLayoutCompat>(R.id.ll_nopermission).visibility = View.VISIBLE
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_open_permission).setOnClickListener {
            checkPermission()
        }
        // The adapter starts from wifiManager.wifiList; later content arrives through updateList
        // with wifiList.
        wifiAdapter = WifiListAdapter(wifiManager.wifiList)
        view?.findViewById<RecyclerView>(R.id.wifi_list)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = wifiAdapter
        }

        // The first call starts the one-second header refresh chain.
        refreshConnectState()

        // The starting panel depends on the radio: scanning if Wi-Fi is on, otherwise the prompt
        // to turn it on.
        if (wifiManager.isWifiEnabled) {
            changeState(WifiState.kScan)
            wifiManager.startScan()
        } else {
            changeState(WifiState.kOpen)
        }

        showImprovablePercent()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the header at once and replaces any pending refresh.
        refreshConnectState()
    }

    /**
     * 每 1s 刷新一下信号
     */
    private fun refreshConnectState() {
        // The header checks the current Wi-Fi first, then mobile data, and otherwise shows the
        // not-connected text with an empty name and tv_xinhao hidden. The label and tv_xinhao are
        // reset first so the connected cases undo that. Each run reposts itself for one second
        // later; with no context nothing is posted and the chain stops until onResume or a
        // callback starts it again.
        context?.let { context ->
            WifiInfoProvider.getCurrentWifi(context).also { wifi ->
                view?.findViewById<TextView>(R.id.net_connect)?.text = "当前链接"
                requireView().findViewById<TextView>(R.id.tv_xinhao).visibility = View.VISIBLE
                if (wifi != null) {
                    view?.findViewById<ImageView>(R.id.net_wifi)?.setImageResource(R.drawable.home_wifi)
                    view?.findViewById<TextView>(R.id.net_name)?.text = wifi.name
                } else if (MobileDataHelper.isMobileDataConnected(context)) {
                    view?.findViewById<ImageView>(R.id.net_wifi)?.setImageResource(R.drawable.network_signal)
                    view?.findViewById<TextView>(R.id.net_name)?.text = "4G数据流量"
                } else {
                    view?.findViewById<TextView>(R.id.net_connect)?.text = "未连接"
                    view?.findViewById<ImageView>(R.id.net_wifi)?.setImageResource(R.drawable.home_wifi)
                    view?.findViewById<TextView>(R.id.net_name)?.text = ""
                    requireView().findViewById<TextView>(R.id.tv_xinhao).visibility = View.GONE
                }
            }.also {
                // One pending refresh at a time: the calls from onResume and the listener would
                // otherwise each start another chain.
                timer.removeCallbacks(refreshTask)
                timer.postDelayed(refreshTask, 1000L)
            }
        }
    }


    /**
     * Shows the "in_aq_chaping" ad inside root_layout only when AdManager reports no black config
     * and valid scripts for that slot; if either check fails, nothing is shown. The listener
     * overrides nothing.
     */
    private fun showChaPing() {
        if (AdManager.hasBlackConfig()) {
            return
        }
        if (!AdManager.hasValidScripts("in_aq_chaping")) {
            return
        }
        val container = requireView().findViewById<ConstraintLayout>(R.id.root_layout)
        AdManager.showAd(this, "in_aq_chaping", container, object : AdManager.AdListener() {})
    }
}
