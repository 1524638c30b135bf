/*
 * Runs a timed two-phase progress screen. On first visibility it checks the storage and
 * phone-state permissions, then either redirects, jumps straight to the success route inside the
 * cooldown, or records the run in preferences and starts. The view model's scanProgress drives
 * backgrounds, titles, bottom status views and paged item lists. Its completion schedules
 * startDoKill, whose killProgress updates the views the same way and then routes to
 * /module_clean/clean_succ. canBack blocks back navigation from scan start until that final
 * delayed callback. Navigation uses router2 under BaseActivity2 and router otherwise.
 */
package com.zm.module.clean.component

import android.Manifest
import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.BaseActivity2
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.utils.DialogPool
import com.zm.common.utils.DialogPoolManager
import com.zm.module.clean.R
import com.zm.module.clean.viewmodel.KillVirusViewModel

import component.PermissionDialog

import configs.Constants
import configs.H5
import configs.getSp

import kotlinx.android.synthetic.main.fragment_killvirus.*

import timber.log.Timber

import utils.AppSettingsOpener
import utils.CleanCooldown
import utils.NotificationHelper

/**
 * ARouter registers the fragment under this path, so callers open it by route string rather than
 * by class.
 */
@Route(path = "/module_clean/kill_virus")
class KillVirusFragment : BaseFragment() {

    companion object {
        const val TAG = "KillVirusFragment"
    }

    /**
     * Lazily taken from this fragment's ViewModelProviders scope. onDestroyView calls cancelTasks
     * on it, so the first access may happen there if no scan ever started.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(KillVirusViewModel::class.java)
    }

    /**
     * Bound to this fragment with logging off, and shared by the granted checks and
     * checkPermissionRequestEachCombined.
     */
    private val rxPermission: RxPermissions by lazy {
        RxPermissions(this).apply { setLogging(false) }
    }

    internal val handler = Handler()

    /**
     * False from startScanVirus until the last delayed callback in startDoKill. It gates both the
     * toolbar navigation click and onBackPressed.
     */
    private var canBack = true
    /**
     * One instance reused across calls. showUserAgreementDialog dismisses it before reconfiguring,
     * and onVisible reshows its window.
     */
    private var permissionDialog: PermissionDialog = PermissionDialog.newInstance()
    /**
     * Indexes 0 and 1 are set at scan progress 0 and 50, index 2 at scan progress 100, and indexes
     * 3 and 4 at kill progress 0 and 50.
     */
    private val titleDescArray = arrayOf("隐私风险扫描中…", "网络安全扫描中…", "扫描已完成", "优化隐私安全", "优化网络安全")
    /**
     * Index 0 is set at progress 0 of both phases, and index 1 at scan progress 50.
     */
    private val bgResArray = arrayOf(R.drawable.svg_tab2_bg, R.drawable.bg_killvirus2_fragment)
    /**
     * Passed with each page index to the view model's item getters.
     */
    private val cutLength = 4
    /**
     * Last item page shown, where -1 means none, so the first in-range progress always triggers
     * setData.
     */
    private var startIndex = -1

    /**
     * Wires the toolbar back click, which is ignored while canBack is false, and copies title,
     * type, content text and task id from the arguments. It falls back to the defaults the fields
     * start with, and all four values are later forwarded to the success route.
     */
    private fun initView() {
        toolbar?.setNavigationOnClickListener {
            if (canBack) {
                if (activity is BaseActivity2) {
                    activity?.finish()
                } else {
                    router.back()
                }
            }
        }
        mTitleStr = arguments?.getString("title") ?: "手机杀毒"
        // getInt already returns 7 for a missing key, so the elvis only covers null arguments.
        mType = arguments?.getInt("type", 7) ?: 7
        mContentText = arguments?.getString("contentText") ?: "杀毒完成"
        mTaskId = arguments?.getInt("id", -1) ?: -1
        name_toolbar.text = mTitleStr
    }

    /**
     * Defaults for a fragment without arguments. initView overwrites them before any navigation
     * reads them.
     */
    var mTitleStr: String? = "手机杀毒"
    var mType = 7
    var mContentText = "杀毒完成"
    var mTaskId = -1
    /**
     * 相当于申请读写权限
     */
    private fun initPermissions(success: () -> Unit = {}, fail: () -> Unit = {}) {
        val isGrantedWrite = rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With Constants.DYNC_REVIEW_STATE set, phone state counts as granted and is left out of
        // the request.
        val isGrantedReadPhoneState =
            Constants.DYNC_REVIEW_STATE || rxPermission.isGranted(Manifest.permission.READ_PHONE_STATE)
        if (isGrantedWrite && isGrantedReadPhoneState) {
            success()
        } else {
            // Under BaseActivity2, success runs even without the permissions.
            if (activity is BaseActivity2) {
                success()
            } else {
                // The spread adds READ_PHONE_STATE only when the review flag is off: flag false
                // requests two permissions, and flag true requests only WRITE_EXTERNAL_STORAGE.
                showUserAgreementDialog(
                    isGrantedWrite,
                    isGrantedReadPhoneState,
                    success = success,
                    fail = fail,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    *if (Constants.DYNC_REVIEW_STATE) arrayOf() else arrayOf(Manifest.permission.READ_PHONE_STATE)
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_killvirus, container, false)
    }

    /**
     * Shows the dialog window again after the agreement or privacy callback hid it and the user
     * returns here.
     */
    override fun onVisible() {
        super.onVisible()
        if (permissionDialog.isAdded) {
            permissionDialog.dialog?.show()
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val isGrantedWrite = rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val isGrantedReadPhoneState =
            Constants.DYNC_REVIEW_STATE || rxPermission.isGranted(Manifest.permission.READ_PHONE_STATE)
        // Only a BaseActivity host sends the user to /module_clean/cleantask when permissions are
        // missing. In that case the rest of setup, including initView, is skipped.
        if (activity is BaseActivity) {
            if (isGrantedWrite && isGrantedReadPhoneState) {
            } else {
                router.mLastClickTime = 0L
                router.forward("/module_clean/cleantask")
                return
            }
        }
        // Must run before the cooldown branch, because the success route reads mType, mTitleStr
        // and mTaskId.
        initView()
        // Inside the cooldown no scan runs: the screen is popped and the success page is shown
        // straight away with a fixed "phone is safe" text.
        if (!CleanCooldown.shouldKillVirus()) {
            if (activity is BaseActivity2) {
                router2.back()
                router2.mLastClickTime = 0L
                router2.push(
                    "/module_clean/clean_succ", mapOf(
                        "type" to mType,
                        "title" to mTitleStr,
                        "contentText" to "手机很安全",
                        "id" to mTaskId
                    )
                )
            } else {
                router.back()
                router.mLastClickTime = 0L
                router.push(
                    "/module_clean/clean_succ", mapOf(
                        "type" to mType,
                        "title" to mTitleStr,
                        "contentText" to "手机很安全",
                        "id" to mTaskId
                    )
                )
            }
            return
        }
        // On success the run is stored first: count 1, the current time in milliseconds and
        // today's date from CleanCooldown. Then the guard notification and an app widget update
        // broadcast go out before the scan starts. On fail the screen closes.
        initPermissions(success = {
            getSp(Kue.kue)?.edit()?.apply {
                putInt("num_kill_virus", 1)
                putLong("time_kill_virus", System.currentTimeMillis())
                putString("today_first_virus_date", CleanCooldown.getTodayDate())
                apply()
            }
            context?.let { NotificationHelper.showGuardNotification(it) }
            context?.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
            startScanVirus()
        }, fail = {
            if (activity is BaseActivity2) {
                activity?.finish()
            } else {
                router.back()
            }
        })
    }

    /**
     * Carries the one-second delay before startDoKill and the one before the success route, and
     * onDestroyView clears all its pending posts.
     */
    internal val mHandler: Handler by lazy { Handler() }

    /**
     * Locks back navigation and starts the 3500 ms phase. Every progress value goes into the
     * percent text, but views switch only on the exact values 0, 50, 70 and 100, so a value the
     * view model never emits skips that step.
     */
    private fun startScanVirus() {
        canBack = false
        lottie_scan.playAnimation()
        viewModel.scanProgress(3500L, { progress ->
            tv_percent_kill.text = progress.toString()
            if (progress == 0) {
                root_view.setBackgroundResource(bgResArray[0])
                tv_title_desc.text = titleDescArray[0]
                iv_bottom_private.visibility = View.VISIBLE
                ll_bottom_private_status.visibility = View.INVISIBLE
                iv_bottom_private_status.visibility = View.INVISIBLE
                iv_bottom_virus.visibility = View.VISIBLE
                iv_bottom_virus_status.visibility = View.INVISIBLE
                iv_bottom_net.visibility = View.VISIBLE
                ll_bottom_net_status.visibility = View.INVISIBLE
                iv_bottom_net_status.visibility = View.INVISIBLE
            }
            if (progress == 50) {
                root_view.setBackgroundResource(bgResArray[1])
                tv_title_desc.text = titleDescArray[1]
                iv_bottom_private.visibility = View.INVISIBLE
                ll_bottom_private_status.visibility = View.VISIBLE
                tv_bottom_private_status.text = "1"
                iv_bottom_private_status.visibility = View.INVISIBLE
            }
            if (progress == 70) {
                iv_bottom_virus.visibility = View.INVISIBLE
                iv_bottom_virus_status.visibility = View.VISIBLE
            }
            if (progress == 100) {
                tv_title_desc.text = titleDescArray[2]
                iv_bottom_net.visibility = View.INVISIBLE
                ll_bottom_net_status.visibility = View.VISIBLE
                tv_bottom_net_status.text = "1"
                iv_bottom_net_status.visibility = View.INVISIBLE
            }
            // Progress 1..49 maps to page progress/10, for example 27 gives 2, and setData runs
            // only when the page changes. Page 4 (40..49) fails the 0..3 check, so the list stays
            // on page 3.
            if (progress in 1..49) {
                val old = startIndex
                val new = progress / 10
                if (old != new) {
                    startIndex = new
                    if (startIndex in 0..3) {
                        itemStatusView.setData(viewModel.getScanItems(startIndex, cutLength))
                    }
                }
            } else if (progress in 51..99) {
                val old = startIndex
                val new = (progress - 50) / 10
                if (old != new) {
                    startIndex = new
                    if (startIndex in 0..3) {
                        itemStatusView.setData(viewModel.getNextScanItems(startIndex, cutLength))
                    }
                }
            } else {
                startIndex = -1
            }
        }, {
            // Waits one second after the scan finishes before the second phase.
            mHandler.postDelayed({
                startDoKill()
            }, 1000)
        })
    }

    /**
     * Requests all permissions as one combined result, so success runs only if every one is
     * granted. On denial without rationale, meaning Android will no longer prompt, app settings
     * open before fail runs. A stream error closes the screen.
     */
    @SuppressLint("CheckResult")
    fun checkPermissionRequestEachCombined(
        success: () -> Unit = {},
        fail: () -> Unit = {},
        vararg permissions: String
    ) {
        rxPermission
            .requestEachCombined(*permissions)
            .subscribe(
                { permission ->
                    if (permission.granted) {
                        success()
                    } else {
                        if (!permission.shouldShowRequestPermissionRationale) {
                            context?.let {
                                AppSettingsOpener.openAppSettings(
                                    it,
                                    BaseApplication.app.packageName
                                )
                            }
                        }
                        fail()
                    }
                },
                { e ->
                    e.printStackTrace()
                    if (activity is BaseActivity2) {
                        activity?.finish()
                    } else {
                        router.back()
                    }
                })
    }

    /**
     * Fills the shared dialog with the current grant flags, with location always reported as
     * granted, and with its hooks. The agreement and privacy links hide the dialog and open the
     * secrets route with the matching H5 URL, and the open-permission hook runs the real request.
     * The dialog is queued in the "main" pool at priority 1, not shown directly, and without a
     * fragmentManager nothing is queued.
     */
    private fun showUserAgreementDialog(
        isGrantedWrite: Boolean,
        isGrantedReadPhoneState: Boolean,
        success: () -> Unit = {},
        fail: () -> Unit = {},
        vararg permissions: String
    ) {
        try {
            // Dismissing first lets the same instance be configured and queued again.
            if (permissionDialog.isAdded) {
                permissionDialog.dismissAllowingStateLoss()
            }
            permissionDialog.run {
                storageGranted = isGrantedWrite
                deviceGranted = isGrantedReadPhoneState
                locationGranted = true
                userAgreementCallback = {
                    permissionDialog.dialog?.hide()
                    if (this@KillVirusFragment.activity is BaseActivity2) {
                        this@KillVirusFragment.router2.push("/module_mine/index/secrets", mapOf("url" to H5.USER_AGREEMENT))
                    } else {
                        this@KillVirusFragment.router.push("/module_mine/index/secrets", mapOf("url" to H5.USER_AGREEMENT))
                    }
                }
                privacyPolicyCallback = {
                    permissionDialog.dialog?.hide()
                    if (this@KillVirusFragment.activity is BaseActivity2) {
                        this@KillVirusFragment.router2.push("/module_mine/index/secrets", mapOf("url" to H5.PRIVACE_POLICY))
                    } else {
                        this@KillVirusFragment.router.push("/module_mine/index/secrets", mapOf("url" to H5.PRIVACE_POLICY))
                    }
                }
                openPermissionCallback = {
                    checkPermissionRequestEachCombined(
                        success = success,
                        fail = fail,
                        permissions = *permissions
                    )
                }
            }
            fragmentManager?.let {
                DialogPoolManager.create("main")
                    .put(
                        DialogPool.PriorityDialog(
                            permissionDialog,
                            "shoesAddition", it, 1
                        )
                    )
            }

        } catch (e: Throwable) {
            // Any failure while building or queuing the dialog is only logged, leaving the screen
            // without a scan.
            Timber.tag(TAG).d(e)
        }
    }

    /**
     * Second, 1500 ms phase. It clears the item list on every tick, changes the title at 0 and 50,
     * and turns the private and network rows into their status icons at 50 and 90. Completion
     * waits a second, re-enables back and swaps in the success route, this time with mContentText
     * from the arguments.
     */
    fun startDoKill() {
        viewModel.killProgress(1500L, { progress ->
            tv_percent_kill.text = progress.toString()
            itemStatusView.setData(null)
            if (progress == 0) {
                root_view.setBackgroundResource(bgResArray[0])
                tv_title_desc.text = titleDescArray[3]
            }
            if (progress == 50) {
                tv_title_desc.text = titleDescArray[4]
                iv_bottom_private.visibility = View.INVISIBLE
                ll_bottom_private_status.visibility = View.INVISIBLE
                iv_bottom_private_status.visibility = View.VISIBLE
            }
            if (progress == 90) {
                iv_bottom_net.visibility = View.INVISIBLE
                ll_bottom_net_status.visibility = View.INVISIBLE
                iv_bottom_net_status.visibility = View.VISIBLE
            }
        }, {
            // This delay goes through mHandler too, so onDestroyView removes it.
            mHandler.postDelayed({
                canBack = true
                if (activity is BaseActivity2) {
                    router2.back()
                    router2.push(
                        "/module_clean/clean_succ", mapOf(
                            "type" to mType,
                            "title" to mTitleStr,
                            "contentText" to mContentText,
                            "id" to mTaskId
                        )
                    )
                } else {
                    router.back()
                    router.push(
                        "/module_clean/clean_succ", mapOf(
                            "type" to mType,
                            "title" to mTitleStr,
                            "contentText" to mContentText,
                            "id" to mTaskId
                        )
                    )
                }
            }, 1000)
        })
    }

    /**
     * Returns the inverse of canBack, so it is true for the whole time the scan and kill phases
     * run.
     */
    override fun onBackPressed(): Boolean =
        !canBack

    /**
     * Stops what could still touch the views: pending handler posts, the view model's progress
     * tasks and the animation. It uses ?. because the synthetic view may already be null here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacksAndMessages(null)
        viewModel.cancelTasks()
        lottie_scan?.cancelAnimation()
    }

}
