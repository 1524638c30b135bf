/*
 * Lists the installed apps other than this one, largest first, lets the user tick apps and open
 * the system uninstall screen for each, and shows used and free disk space. On first visibility it
 * may load ads, registers a package-removed receiver, builds the list with initView, then loads
 * data with initData. initData reads apps on a background coroutine and hands the list to the main
 * thread through handler. Ticked apps are kept in tempAppList and mirrored by each entity's
 * isChecked flag. A package name arriving on the "uninstall_package_name" event removes that app
 * from both lists.
 */
package com.zm.module.clean.component

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.edit
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gl.lib_ad.AdManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.BaseActivity
import com.zm.common.BaseActivity2
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.module.clean.R
import com.zm.module.clean.adapter.SoftManagerAdapter

import configs.Constants
import configs.getSp

import datareport.BigDataReportKey
import datareport.DataReporter

import entity.AppInfoEntity

import app.analytics.EventLogger

import kotlinx.android.synthetic.main.fragment_soft_manager.*

import receiver.UninstallReceiver

import app.activity.ActivityStackManager
import utils.AppSettingsOpener
import utils.AppUtils
import utils.file.FileUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/module_clean/soft_manager")
class SoftManagerFragment : BaseFragment() {


    /**
     * Called from onFragmentFirstVisible only when Constants.DYNC_REVIEW_STATE is false; the
     * banner and interstitial each apply their own gating.
     */
    private fun initAd() {
        initBannerAd()
        initIntersitialAd()
    }

    /**
     * banner
     */
    private fun initBannerAd() {
        // No ad is requested when AdManager reports a black config or has no valid scripts for the
        // "in_aq_dialog" slot.
        if (AdManager.hasBlackConfig()) {
            return
        }
        if (!AdManager.hasValidScripts("in_aq_dialog")) {
            return
        }
        // Safe calls on frame_ad let the callback run after the view is gone; on close or no fill
        // the container is hidden so it leaves no blank space.
        AdManager.showAd(this, "in_aq_dialog", frame_ad, object : AdManager.AdListener() {
            override fun onAdClose() {
                super.onAdClose()
                frame_ad?.visibility = View.GONE
            }

            override fun onNoAD() {
                super.onNoAD()
                frame_ad?.visibility = View.GONE
            }
        })
    }

    /**
     * Kept as a field and created only when null, so a second initView call reuses the same
     * adapter and its data.
     */
    var mAdapter: SoftManagerAdapter? = null

    private fun initData() {
        // GlobalScope.launch runs on a background dispatcher, so the package scan stays off the
        // main thread but is not cancelled with the fragment.
        GlobalScope.launch {
            allAppList = context?.run {
                //找到当前APP，不要显示
                val packageName = this.packageName
                // Sorted by size before filtering: sizes 300, 50 and 120 give 300, 120, 50, and
                // the host package is then dropped; with no context the list is empty.
                AppUtils.getAppInfoList(this)
                    .sortedByDescending {
                        it.size
                    }
                    .filter {
                        it.packageInfo.applicationInfo.packageName != packageName
                    }.toCollection(ArrayList())
            } ?: kotlin.run {
                ArrayList()
            }

            //在主线程更新数据
            handler.post {
                // handler was created with the fragment, so posting here runs setNewData on that
                // thread's looper instead of the coroutine's thread.
                mAdapter?.setNewData(allAppList)
            }
        }
        // Disk usage is read synchronously; used space is total minus free, so a total of 64 GB
        // with 20 GB free shows 44 GB used, and a null result shows "--" in both fields.
        val usage = FileUtils.getDiskUsage()
        when {
            usage != null -> {
                tv_used_space.text = FileUtils.formatFileSize(usage.run { total - free })
                tv_available_space.text = FileUtils.formatFileSize(usage.free)
            }
            else -> {
                tv_used_space.text = "--"
                tv_available_space.text = "--"
            }
        }
    }


    private fun initIntersitialAd() {
        if (AdManager.hasBlackConfig()) {
            return
        }
        if (!AdManager.hasValidScripts("in_aq_chaping")) {
            return
        }
        // Uses the same gating and container as the banner but an empty listener, so frame_ad is
        // never hidden by this ad.
        AdManager.showAd(this, "in_aq_chaping", frame_ad, object : AdManager.AdListener() {})

    }

    /**
     * Adapter positions index straight into this list, so every removal must be applied here and
     * notified to the adapter at the same index.
     */
    var allAppList = ArrayList<AppInfoEntity>()
    val handler = Handler()

    private fun initView() {
        ic_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                EventLogger.logAction(event = "user_action", params = listOf("sw_manger_menu", "ql_sw_manger_uninstall_return", "null", "null"))
                DataReporter.report(BigDataReportKey.QL_SOFT_MANAGER_EN.value, "gl_f")
                // Same exit path as onBackPressed: under BaseActivity2 the task is moved back and
                // the activity stack is closed instead of routing back.
                if (activity is BaseActivity2) {
                    BaseActivity.context?.moveTaskToBack(false)
                    ActivityStackManager.getInstance()?.exitApp()
                } else {
                    router.back()
                }
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        if (mAdapter == null) {
            mAdapter = SoftManagerAdapter()
        }
        recyclerView.adapter = mAdapter
        mAdapter?.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInRight)
        mAdapter?.isAnimationFirstOnly = true
        // Without registering app_select as a child view, the child-click listener below is never
        // called for the checkbox.
        mAdapter?.addChildClickViewIds(R.id.app_select)
        mAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.app_select) {
                    val entity = allAppList[position]
                    updateUninstallList(position, entity)
                }
            }
        })
        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A row tap opens the system settings page for that app's package.
                context?.let {
                    val packageName = allAppList[position].packageInfo.applicationInfo.packageName
                    AppSettingsOpener.open(it, packageName)
                }
            }
        })
        delete_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                EventLogger.logAction(event = "user_action", params = listOf("sw_manger_menu", "ql_sw_manger_uninstall", "null", "null"))
                DataReporter.report(BigDataReportKey.QL_SOFT_MANAGER_EN.value, "xz_c")
                if (tempAppList.size < 0)
                    return
                // Sends one ACTION_DELETE intent per ticked app with a "package:" URI; each
                // uninstall is confirmed by the system and reported back asynchronously.
                tempAppList.forEach {
                    startActivity(Intent(Intent.ACTION_DELETE, Uri.fromParts("package", it.packageInfo.packageName, null)))
                }
            }
        })
    }

    /**
     * 保存已勾选的卸载列表
     */
    private val tempAppList: ArrayList<AppInfoEntity> = ArrayList()
    /**
     * Toggles membership by equals on AppInfoEntity and flips isChecked in step, then redraws only
     * that row.
     */
    private fun updateUninstallList(position: Int, entity: AppInfoEntity) {
        if (tempAppList.contains(entity)) {
            tempAppList.remove(entity)
        } else {
            tempAppList.add(entity)
        }
        entity.isChecked = !entity.isChecked
        mAdapter?.notifyItemChanged(position)
        if (tempAppList.size > 0) {
            delete_btn.visibility = View.VISIBLE
            // The label sums the sizes of the ticked apps, so 30 MB and 12 MB give "卸载" followed
            // by 42 MB as formatted by FileUtils.formatFileSize.
            delete_btn.text = "卸载${tempAppList.asSequence().map { it.size }.sum().run { FileUtils.formatFileSize(this) }}"
            // Each change that leaves at least one app ticked stores the current time under
            // "time_soft_manager" and broadcasts a widget update.
            Kue.kue.getSp().edit {
                putLong("time_soft_manager", System.currentTimeMillis())
            }
            context?.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        } else {
            delete_btn.visibility = View.GONE
        }
    }

    /**
     * The immersion bar is turned on here and turned off again in onDestroyView.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is BaseActivity) {
            activity.initImmersionBar(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (activity != null && activity is BaseActivity) {
            (activity as BaseActivity).initImmersionBar(false)
        }
    }

    /**
     * Returning true consumes the back press so the base handling does not also run.
     */
    override fun onBackPressed(): Boolean {
        if (activity is BaseActivity2) {
            BaseActivity.context?.moveTaskToBack(false)
            ActivityStackManager.getInstance()?.exitApp()
            return true
        }
        return super.onBackPressed()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        if (!Constants.DYNC_REVIEW_STATE) {
            initAd()
        }
        context?.let {
            // The receiver is registered on first visibility and unregistered in onDestroy only
            // if it was registered here.
            val uninstallFilter = IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            uninstallFilter.addDataScheme("package");
            it.registerReceiver(uninstallReceiver, uninstallFilter);
            receiverRegistered = true
        }
        // initView must run before initData so that mAdapter exists when the posted setNewData
        // call runs; otherwise the data would be silently dropped.
        initView()
        initData()
        // The observer is tied to this fragment's lifecycle, so it stops receiving events once the
        // fragment is destroyed.
        LiveEventBus
            .get("uninstall_package_name", String::class.java)
            .observe(this, object : Observer<String> {
                override fun onChanged(packageName: String?) {
                    EventLogger.logAction(event = "user_action", params = listOf("sw_manger_menu", "ql_sw_manger_uninstall_success", "null", "null"))
                    DataReporter.report(BigDataReportKey.QL_SOFT_MANAGER_EN.value, "xz_o")
                    //依据包名，找到应用
                    val info = tempAppList.find {
                        it.packageInfo.applicationInfo.packageName == packageName
                    }
                    info?.let {
                        tempAppList.remove(it)
                        //更新列表
                        val index = allAppList.indexOf(info)
                        if (index >= 0) {
                            allAppList.removeAt(index)
                            mAdapter?.notifyItemRemoved(index)
                        }
                        delete_btn.visibility = View.GONE
                    }
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_soft_manager, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (receiverRegistered) context?.unregisterReceiver(uninstallReceiver)
    }

    private val uninstallReceiver = UninstallReceiver()
    private var receiverRegistered = false

}
