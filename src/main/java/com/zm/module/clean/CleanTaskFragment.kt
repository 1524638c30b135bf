/*
 * Shows a four-entry list of cleaning and safety tasks and three fixed shortcut rows, and sends
 * each tap to another route. Nothing is wired until the fragment first becomes visible:
 * onFragmentFirstVisible sets the click listeners, then fills the list. Each tap may report an
 * event to DataReporter. It then either asks for storage permission before navigating, or asks
 * CleanCooldown whether to open the check page or the "clean_succ" result page. That result page
 * receives a type code, a title and a text.
 */
package com.zm.module.clean

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.Kue
import com.zm.common.TabFragment
import com.zm.common.utils.LogUtils
import com.zm.module.clean.adapter.CleanTaskAdapter
import com.zm.module.clean.data.CleanMainItemEntity
import com.zm.module.clean.component.FragmentAccountOrPay
import configs.getSp
import datareport.BigDataReportKey
import datareport.DataReporter
import utils.CleanCooldown

@Route(path = "/module_clean/cleantask")
class CleanTaskFragment : TabFragment() {
    /**
     * Order matters: the item click handler picks its branch by adapter position (0, 1 and 2, then
     * everything else). Reordering or adding entries changes which route a tap opens, and any
     * position from 3 up takes the payment branch.
     */
    private val cleanItems = listOf(
        CleanMainItemEntity(
            R.drawable.svg_clean_fast,
            "清理加速",
            "畅快使用手机",
            "一键加速"
        ),
        CleanMainItemEntity(
            R.drawable.svg_phone_safe,
            "手机杀毒",
            "守护您的用网安全",
            "一键杀毒"
        ),
        CleanMainItemEntity(
            R.drawable.svg_software_check,
            "软件检测",
            "使用更安心",
            "一键检测"
        ),
        CleanMainItemEntity(
            R.drawable.svg_camera_check,
            "支付环境",
            "检测支付环境",
            "一键检测"
        )
    )

    /**
     * Lazy, so the same instance is used when initClicks sets its item listener and when
     * initRecyclerView attaches it and gives it the list.
     */
    private val cleanTaskAdapter: CleanTaskAdapter by lazy {
        CleanTaskAdapter()
    }

    /**
     * Built on the first permission request, which only comes from a click, so the fragment is
     * attached by then.
     */
    private val rxPermission: RxPermissions by lazy {
        RxPermissions(this).apply {
            setLogging(false)
        }
    }

    /**
     * The returned subscription is not kept, hence the suppressed lint check.
     */
    @SuppressLint("CheckResult")
    private fun checkHasStoragePermission(
        onGranted: (() -> Unit)? = null
    ) {
        // requestEachCombined emits one Permission for both names, so onGranted runs once per
        // click and only when both are granted.
        rxPermission.requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { permission: Permission ->
            when {
                permission.granted -> {
                    onGranted?.invoke()
                }
                !permission.shouldShowRequestPermissionRationale -> {
                    // Denied with "never ask again"
                    toast(R.string.tips_not_permission)
                }
                else -> {
                    // Denied, may be asked again
                }
            }
        }
    }

    override fun getPageName(): String {
        return "clean_page"
    }


    /**
     * Uses requireView, so it must run after onCreateView has returned a view, as it does from
     * onFragmentFirstVisible.
     */
    private fun initClicks() {
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_software_manager).setOnClickListener {
            //点击软件管理
            DataReporter.report(
                BigDataReportKey.QL_SOFT_MANAGER_EN.value,
                "gl_e"
            )
            // Navigation happens only inside the callback, so a denied request leaves the user on
            // this page.
            checkHasStoragePermission {
                router.push("/module_clean/soft_manager")
            }
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_battery_opt).setOnClickListener {
            //点击电池优化
            DataReporter.report(
                BigDataReportKey.SAFE_CENTER_EN.value,
                "dc_c"
            )
            // A false result skips the battery page and shows the result page with type 27. The
            // other fallbacks use 25 for accounts, 28 for software and 26 for payment.
            if (CleanCooldown.shouldCheckBatteryDoctor()) {
                router.push("/module_clean/battery_doctor")
            } else {
                router.push(
                    "/module_clean/clean_succ", mapOf(
                        "type" to 27,
                        "title" to "电池优化",
                        "contentText" to "已达到最佳状态"
                    )
                )
            }

        }
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_account_check).setOnClickListener {
            //点击账号检测
            DataReporter.report(
                BigDataReportKey.SAFE_CENTER_EN.value,
                "zh_c"
            )
            // Account, payment and software checks all share the "/module_clean/account" route,
            // told apart only by the page under PAGE_KEY ("index").
            if (CleanCooldown.shouldCheckSafeAccount()) {
                router.push(
                    "/module_clean/account", mapOf(
                        FragmentAccountOrPay.PAGE_KEY to FragmentAccountOrPay.PAGE_ACCOUNT
                    )
                )
            } else {
                router.push(
                    "/module_clean/clean_succ", mapOf(
                        "type" to 25,
                        "title" to "账号检测",
                        "contentText" to "账号检测安全"
                    )
                )
            }

        }

        // Position indexes cleanItems: 0 is speed-up, 1 antivirus, 2 software check, and any other
        // value is the payment check.
        cleanTaskAdapter.setOnItemClickListener { _, _, position ->
            if (position == 0){ // 清理加速
                DataReporter.report(
                    BigDataReportKey.QL_PHONE_ACCELERATION_EN.value,
                    "js_c"
                )
                checkHasStoragePermission {
                    router.push("/module_clean/phone_add_speed")
                }
            }else if (position == 1){ //手机杀毒
                DataReporter.report(
                    BigDataReportKey.QL_KILL_VIRUS_EN.value,
                    "sd_c"
                )
                // The kill-virus page gets type 7 only after permission is granted.
                checkHasStoragePermission {
                    val param = mapOf(
                        "type" to 7
                    )
                    router.push("/module_clean/kill_virus", param)
                }
            } else if (position == 2){ // 软件检测
                // Unlike the other rows, the software check reports only after passing the
                // cooldown check. The cooldown fallback below reports no event.
                if (CleanCooldown.shouldCheckSafeSoft()){
                    // The "isOpen" flag defaults to false, so until something stores true this tap
                    // goes to "soft_first" and reports "rj_k" instead of "rj_c".
                    val isOpen = getSp(Kue.kue).getBoolean("isOpen", false)
                    if (isOpen){
                        DataReporter.report(
                            BigDataReportKey.SAFE_CENTER_EN.value,
                            "rj_c"
                        )
                        val param = mapOf(FragmentAccountOrPay.PAGE_KEY to FragmentAccountOrPay.PAGE_SOFT)
                        router.push("/module_clean/account", param)
                    }else{
                        DataReporter.report(
                            BigDataReportKey.SAFE_CENTER_EN.value,
                            "rj_k"
                        )
                        router.push("/module_clean/soft_first")
                    }
                }else{
                    val param = mapOf(
                        "type" to 28,
                        "title" to "软件检测",
                        "contentText" to "未发现恶意软件"
                    )
                    router.push("/module_clean/clean_succ", param)
                }
            } else { //支付环境
                // The payment branch reports before the cooldown check, so the event is sent on
                // both paths.
                DataReporter.report(
                    BigDataReportKey.SAFE_CENTER_EN.value,
                    "zf_c"
                )
                if (CleanCooldown.shouldCheckSafePayEnvironment()){
                    val param = mapOf(
                        FragmentAccountOrPay.PAGE_KEY to FragmentAccountOrPay.PAGE_PAY
                    )
                    router.push("/module_clean/account", param)
                }else{
                    val param = mapOf(
                        "type" to 26,
                        "title" to "支付环境",
                        "contentText" to "支付环境检测安全"
                    )
                    router.push("/module_clean/clean_succ", param)
                }
            }
        }
    }

    /**
     * Called once from onFragmentFirstVisible, after initClicks, so the adapter already has its
     * listener when rows appear.
     */
    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv_clean_task).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = cleanTaskAdapter
            // The adapter gets a mutable copy, which leaves the read-only cleanItems list
            // unchanged.
            cleanTaskAdapter.setNewData(cleanItems.toMutableList())
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_clean_task, container, false)
    }

    /**
     * Setup is tied to first visibility rather than view creation, so listeners and data are
     * installed once per first display.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        LogUtils.tag("TestTag").d("CleanTaskFragment")

        initClicks()
        initRecyclerView()
    }

    /**
     * Only calls the superclass. No views or subscriptions are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
