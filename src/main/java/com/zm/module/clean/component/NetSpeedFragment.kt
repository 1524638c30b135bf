/*
 * Runs a network speed-up screen. On first visibility it reads the route arguments, then either
 * goes straight to the success page or, after a permission check, records the run in shared
 * preferences, refreshes the notification and widgets, and plays the speed animation. The
 * permission flow goes initPermissions, then showUserAgreementDialog, then
 * checkPermissionRequestEachCombined, and the same success and fail lambdas are passed along each
 * step. canBack is shared by the toolbar listener, onBackPressed and startSpeed so the user cannot
 * leave during the animation. Navigation uses router2 when hosted in BaseActivity2 and router
 * otherwise.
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
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit

import com.alibaba.android.arouter.facade.annotation.Route
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity2
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.utils.DialogPool
import com.zm.common.utils.DialogPoolManager
import com.zm.module.clean.R
import com.zm.module.clean.view.NetSpeedBottomView
import com.zm.module.clean.view.NetSpeedView

import component.PermissionDialog

import configs.Constants
import configs.H5
import configs.getSp

import timber.log.Timber

import utils.AppSettingsOpener
import utils.CleanCooldown
import utils.NotificationHelper

/**
 * Network speed-up screen. It runs the animation only while CleanCooldown.shouldCheckNetSpeed() is true;
 * otherwise it jumps straight to the result page.
 */
@Route(path = "/module_clean/net_speed")
class NetSpeedFragment : BaseFragment() {

    /**
     * A Handler built with no Looper binds to the looper of the thread that creates the fragment;
     * it only carries the delayed result-page navigation posted in startSpeed.
     */
    private val handler = Handler()

    /**
     * False while the animation runs: the toolbar click does nothing and onBackPressed returns
     * true.
     */
    private var canBack = true

    /**
     * Stays -1 when the arguments carry no "id"; it is forwarded unchanged as "id" to the result
     * page.
     */
    private var mTaskId = -1

    /**
     * Lazy, so RxPermissions is built on first use rather than at fragment construction.
     */
    private val rxPermission: RxPermissions by lazy {
        RxPermissions(this).apply { setLogging(false) }
    }

    private fun initView(){
        view?.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener(object :
            View.OnClickListener{
            override fun onClick(v: View?) {
                // This if has no braces, so it guards the whole if/else that follows.
                if (canBack)
                if(activity is BaseActivity2){
                    activity?.finish()
                }else{
                    // mLastClickTime is set to 0 right before every navigation call in this class.
                    router.mLastClickTime = 0
                    router.forward("/module_clean/cleantask")
                }
            }
        })
        // With no "type" argument this gives 29, not the field's initial 8; initView runs before
        // any read of type here.
        type = arguments?.getInt("type", 29)?:29
        mTaskId = arguments?.getInt("id", -1)?:-1
        val title = arguments?.getString("title", "网络加速")?:"网络加速"
        view?.findViewById<TextView>(R.id.name_toolbar)?.text = title
    }

    /**
     * 初始化权限
     *  hasStorage存储权限，hasPhone获取设备信息权限
     */
    private fun initPermissions(success: () -> Unit = {}, fail: () -> Unit = {}) {
        val hasStorage = rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // When DYNC_REVIEW_STATE is true, the phone permission counts as held and is also left out
        // of the request below.
        val hasPhone = Constants.DYNC_REVIEW_STATE || rxPermission.isGranted(Manifest.permission.READ_PHONE_STATE)

        if (hasStorage && hasPhone) {
            success.invoke()
        }else{
            // Inside BaseActivity2, missing permissions never block: success runs with no dialog
            // and no request.
            if(activity is BaseActivity2){
                success.invoke()
                return
            }
            // The spread passes only storage when DYNC_REVIEW_STATE is true; otherwise it passes
            // storage and phone state.
            showUserAgreementDialog(hasStorage, hasPhone, success, fail,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                *if (Constants.DYNC_REVIEW_STATE) arrayOf() else arrayOf(Manifest.permission.READ_PHONE_STATE)
            )
        }
    }

    private var permissionDialog: PermissionDialog = PermissionDialog.newInstance()

    /**
     * 显示用户协议
     */
    private fun showUserAgreementDialog(hasStorage: Boolean, hasPhone: Boolean, success: () -> Unit = {}, fail: () -> Unit = {}, vararg permissions: String) {

        try {
            // The same dialog instance is reused, so an added one is dismissed before its flags
            // and callbacks are set again and it is queued anew.
            if (permissionDialog.isAdded) {
                permissionDialog.dismissAllowingStateLoss()
            }
            permissionDialog.storageGranted = hasStorage
            permissionDialog.deviceGranted = hasPhone
            // Location is always shown as granted and is never requested.
            permissionDialog.locationGranted = true
            // The dialog is hidden rather than dismissed, so it stays added and onVisible can show
            // it again after the agreement page.
            permissionDialog.userAgreementCallback = {
                permissionDialog.dialog?.hide()
                if(activity is BaseActivity2) router2.push("/module_mine/index/secrets", mapOf(
                    "url" to H5.USER_AGREEMENT))
                else{
                    router.push("/module_mine/index/secrets", mapOf(
                        "url" to H5.USER_AGREEMENT))
                }
            }
            permissionDialog.privacyPolicyCallback = {
                permissionDialog.dialog?.hide()
                if(activity is BaseActivity2) router2.push("/module_mine/index/secrets", mapOf(
                    "url" to H5.PRIVACE_POLICY))
                else {
                    router.push("/module_mine/index/secrets", mapOf(
                        "url" to H5.PRIVACE_POLICY))
                }
            }
            // Only this path reaches the system permission request, with the original success and
            // fail.
            permissionDialog.openPermissionCallback = {
                checkPermissionRequestEachCombined(success, fail, *permissions)
            }
            val fm = fragmentManager
            if (fm != null) {
                // The dialog goes into the "main" pool at priority 1 instead of being shown
                // directly; with no fragmentManager nothing is shown and neither callback runs.
                DialogPoolManager.create("main").put(DialogPool.PriorityDialog(permissionDialog, "shoesAddition", fm, 1))
            }
        } catch (e: Throwable){
            // Any exception is only logged, so neither success nor fail is called.
            Timber.tag(TAG).d(e)
        }
    }

    private var type = 8

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_netspeed, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
        if(CleanCooldown.shouldCheckNetSpeed()){
            initPermissions(
                success = {
                    Kue.kue.getSp().edit {
                        // The count and timestamp are written before the notification, the widget
                        // broadcast and the animation.
                        putInt("num_net_speed", 1)
                        putLong("time_net_speed", System.currentTimeMillis())
                    }
                    context?.let { NotificationHelper.showGuardNotification(it) }
                    context?.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
                    startSpeed()
                },
                fail = {
                    if(activity is BaseActivity2) activity?.finish()
                    else router.back()
                })
        }else{
            // back() comes before push, so the result page replaces this screen; the title falls
            // back to the default when the view or toolbar text is missing.
            if(activity is BaseActivity2) {
                router2.back()
                router2.mLastClickTime = 0
                router2.push("/module_clean/clean_succ", mapOf(
                    "type" to type, "title" to (view?.findViewById<TextView>(R.id.name_toolbar)?.text?: "网络加速"),
                    "contentText" to "已加速至最佳状态!", "id" to mTaskId
                ))
            }else{
                router.back()
                router.mLastClickTime = 0
                router.push("/module_clean/clean_succ", mapOf("type" to type, "title" to (view?.findViewById<TextView>(R.id.name_toolbar)?.text?: "网络加速"),
                    "contentText" to "已加速至最佳状态!", "id" to mTaskId
                ))
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // The return value is the inverse of canBack, so it is true only while startSpeed's
        // animation is pending.
        return !canBack
    }

    override fun onVisible() {
        super.onVisible()
        // Shows the dialog again that the agreement or policy callback hid, once the user returns.
        if(permissionDialog.isAdded){
            permissionDialog.dialog?.show()
        }
    }

    /**
     * Gives a start value in [1.8, 2.6); for example, a random of 0.5 gives 2.2.
     */
    private fun getStartNetSpeed() = (1.8 + Math.random() * 0.8).toFloat()

    /**
     * Gives a fraction in [0.096, 0.128); for example, a random of 0.5 gives (9.6 + 1.6) / 100 =
     * 0.112.
     */
    private fun getAddedPercent() = ((9.6 + Math.random() * 3.2) / 100).toFloat()

    private fun startSpeed() {
        // canBack is reset only in the delayed completion callback below.
        canBack = false
        view?.findViewById<NetSpeedBottomView>(R.id.bottomAnimView)?.let {
            it.visibility = View.VISIBLE
            it.start()
        }
        // Both callbacks hide and reset the bottom view; only the second one receives contentText
        // and moves on to the result page.
        view?.findViewById<NetSpeedView>(R.id.netSpeedView)?.setNetSpeedData(getStartNetSpeed(), getAddedPercent(), 1000, 2500, {
            view?.findViewById<NetSpeedBottomView>(R.id.bottomAnimView)?.let {
                it.visibility = View.GONE
                it.reset()
            }
        }, { contentText ->
            view?.findViewById<NetSpeedBottomView>(R.id.bottomAnimView)?.let {
                it.visibility = View.GONE
                it.reset()
            }
            // The result navigation runs one second after the animation ends; if the view is
            // destroyed first, onDestroyView removes it.
            handler.postDelayed({
                canBack = true
                if(activity is BaseActivity2) {
                    router2.back()
                    router2.mLastClickTime = 0
                    router2.push("/module_clean/clean_succ", mapOf(
                        "type" to type, "title" to (view?.findViewById<TextView>(R.id.name_toolbar)?.text?: "网络加速"),
                        "contentText" to contentText, "id" to mTaskId
                    ))
                }else{
                    router.back()
                    router.mLastClickTime = 0
                    router.push("/module_clean/clean_succ", mapOf("type" to type, "title" to (view?.findViewById<TextView>(R.id.name_toolbar)?.text?: "网络加速"),
                        "contentText" to contentText, "id" to mTaskId
                    ))
                }
            }, 1000)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Animations and the pending result-page callback are cancelled when the view is torn
        // down, so they do not act on a destroyed view.
        view?.findViewById<NetSpeedView>(R.id.netSpeedView)?.cancelAnimations()
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 请求权限，被永久拒绝时引导去设置
     */
    @SuppressLint("CheckResult")
    fun checkPermissionRequestEachCombined(success: () -> Unit = {}, fail: () -> Unit = {}, vararg permissions: String) {
        // requestEachCombined emits one combined result, which is granted only when every
        // requested permission is granted.
        rxPermission.requestEachCombined(*permissions).subscribe(
            {
                if(it.granted) {
                    success.invoke()
                }else{
                    // After a denial, a false rationale flag means a permission cannot be asked
                    // for again, so app settings are opened; fail still runs afterwards.
                    if (!it.shouldShowRequestPermissionRationale) {
                        context?.let {
                            AppSettingsOpener.openAppSettings(it, BaseApplication.app.packageName)
                        }
                    }
                    fail.invoke()
                }
            },
            {
                // A stream error leaves the screen the same way the fail lambda from
                // onFragmentFirstVisible does.
                it.printStackTrace()
                if(activity is BaseActivity2) activity?.finish()
                else router.back()
            })

    }

    companion object {
        const val TAG = "NetSpeedFragment"
    }
}
