/*
 * Runs one cleaning or speed-up screen, chosen by an integer type taken from the fragment
 * arguments. On first visibility it checks the storage and phone-state permissions, reads the
 * arguments into fields, and sets up the toolbar and Lottie animations. It then either skips to
 * the success page when a CleanCooldown check returns false, or asks for permissions and starts
 * the view model's timed run. When the run completes, it replaces itself with the success page and
 * posts LiveEventBus events for some types. Navigation uses router2 inside a BaseActivity2 and
 * router otherwise, and onVisible re-shows the shared permission dialog.
 */
package com.zm.module.clean.component

import android.Manifest
import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.BaseActivity2
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.utils.DialogPool
import com.zm.common.utils.DialogPoolManager
import com.zm.module.clean.R
import com.zm.module.clean.viewmodel.PhoneAddSpeedViewModel
import component.PermissionDialog
import configs.Constants
import configs.H5
import configs.getSp
import io.reactivex.functions.Consumer
import timber.log.Timber
import utils.AppSettingsOpener
import utils.CleanCooldown
import utils.NotificationHelper

@Route(path = "/module_clean/phone_add_speed")
class PhoneAddSpeedFragment : BaseFragment() {
    companion object {
        const val TAG = "PhoneAddSpeedFragment"
    }

    private var cleanValue = 0               //清理值  int类型
    /**
     * Stays -1 when there are no arguments, which sends onFragmentFirstVisible to its else branch
     * and leaves the page. It selects the cooldown check, the animation, the preference keys
     * written by editExecTime and the events posted at completion.
     */
    private var mType = -1                       //当前类型
    /**
     * When false, editExecTime records nothing, and a type-0 run posts
     * update_garbage_notcheckall_clean when it ends.
     */
    private var mIsAllChecked = true
    private var title = ""                 //页面标题
    private var cleanValueUnit = ""
    private var cleanValueName = ""
    private var cleanSucText = ""
    private var cleanSkipText = ""
    private var canBack = true
    /**
     * Passed to the success page as "id" in both toFinishPage branches, but only in the router
     * branch of startAddSpeed's completion.
     */
    private var mTaskId = -1
    private val viewModel: PhoneAddSpeedViewModel by lazy {
        ViewModelProviders.of(this).get(PhoneAddSpeedViewModel::class.java)
    }

    private val rxPermission: RxPermissions by lazy {
        RxPermissions(this).apply { setLogging(false) }
    }

    /**
     * A single instance for the fragment's lifetime; showUserAgreementDialog dismisses and
     * reconfigures it each time rather than creating a new one.
     */
    private var permissionDialog: PermissionDialog = PermissionDialog.newInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_phoneaddspeed, container, false)
    }

    /**
     * The view model is released before the animation is cancelled; the view is read with a null
     * check because it may already be gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.release()
        view?.findViewById<LottieAnimationView>(R.id.lottie_addSpeed)?.cancelAnimation()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        // In review state the phone-state permission counts as granted, so only storage can fail
        // the check.
        val storageGranted = rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val deviceStateGranted = if (Constants.DYNC_REVIEW_STATE) true
        else rxPermission.isGranted(Manifest.permission.READ_PHONE_STATE)
        // Only a BaseActivity host is redirected to the clean-task page here; other hosts fall
        // through to initPermissions, which handles missing permissions itself.
        if (this.activity is BaseActivity && (!storageGranted || !deviceStateGranted)) {
            router.mLastClickTime = 0
            router.forward("/module_clean/cleantask")
            return
        }

        // Arguments must be read before initView, because the toolbar title, the visibility of the
        // value texts and the animation all depend on mType and the text fields.
        initParams()
        initView()

        // Each known type with a CleanCooldown gate jumps to the success page, showing
        // cleanSkipText, when its check returns false. Types 9 to 21 always proceed. Any other
        // value, such as 7, 8 or the -1 left when there are no arguments, leaves the page.
        when (mType) {
            6 -> { // phone speed-up
                if (!CleanCooldown.shouldCheckPhoneAddSpeed()) {
                    toFinishPage(mType)
                    return
                }
            }

            1 -> { // pictures
                if (!CleanCooldown.shouldCleanPicture()) {
                    toFinishPage(mType)
                    return
                }
            }

            3 -> { // QQ
                if (!CleanCooldown.shouldCleanQq()) {
                    toFinishPage(mType)
                    return
                }
            }

            4 -> { // WeChat
                if (!CleanCooldown.shouldCleanWechat()) {
                    toFinishPage(mType)
                    return
                }
            }

            2 -> { // videos
                if (!CleanCooldown.shouldCleanVideo()) {
                    toFinishPage(mType)
                    return
                }
            }

            5 -> { // uninstall leftovers
                if (!CleanCooldown.shouldCleanUninstall()) {
                    toFinishPage(mType)
                    return
                }
            }

            0 -> { // garbage clean
                if (!CleanCooldown.shouldCleanMain()) {
                    toFinishPage(mType)
                    return
                }
            }

            in 9..21 -> {
                // no cooldown check for these types
            }
            else -> {
                if (this.activity is BaseActivity2) {
                    activity?.finish()
                } else {
                    router.mLastClickTime = 0
                    router.forward("/module_clean/cleantask")
                }
                return
            }
        }
        // On success the timestamps are written before the run starts, so they are recorded even
        // if the user leaves mid-run. On failure the host is closed or redirected, just as for an
        // unknown type.
        initPermissions(success = {
            editExecTime()
            startAddSpeed()
        }, failed = {
            if (this.activity is BaseActivity2) {
                activity?.finish()
            } else {
                router.mLastClickTime = 0
                router.forward("/module_clean/cleantask")
            }
        })
    }

    /**
     * Records the start of a full clean in the shared preferences under one key per type; types 9
     * to 21 and any other value write nothing. Types 6 and 0 also show the guard notification and
     * broadcast a widget update.
     */
    private fun editExecTime() {
        if (!mIsAllChecked) {
            return
        }
        when (mType) {
            6 -> { // phone speed-up
                context?.let {
                    NotificationHelper.showGuardNotification(it)
                }
                context?.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE))

                val sp = Kue.kue.getSp()
                sp.edit {
                    // Type 6 and type 1 store a count of 1 next to the timestamp; the other types
                    // store only the time.
                    putInt("num_phone_add_speed", 1)
                    putLong("time_phone_add_speed", System.currentTimeMillis())
                }
            }

            1 -> { // pictures
                val sp = Kue.kue.getSp()
                sp.edit {
                    putInt("num_picture_clean", 1)
                    putLong("time_picture_clean", System.currentTimeMillis())
                }
            }

            5 -> { // uninstall leftovers
                val sp = Kue.kue.getSp()
                sp.edit {
                    putLong("time_uninstall_clean", System.currentTimeMillis())
                }
            }

            0 -> { // garbage clean
                val sp = Kue.kue.getSp()
                sp.edit {
                    putLong("time_main_clean", System.currentTimeMillis())
                }
                context?.let {
                    NotificationHelper.showGuardNotification(it)
                }
                context?.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
            }

            4 -> { // WeChat
                val sp = Kue.kue.getSp()
                sp.edit {
                    putLong("time_wechat_clean", System.currentTimeMillis())
                }
            }

            2 -> { // videos
                val sp = Kue.kue.getSp()
                sp.edit {
                    putLong("time_video_clean", System.currentTimeMillis())
                }
            }

            3 -> { // QQ
                val sp = Kue.kue.getSp()
                sp.edit {
                    putLong("time_qq_clean", System.currentTimeMillis())
                }
            }
        }
    }

    /**
     * Every field is left at its initial value when arguments is null. A missing "type" defaults
     * to 6, so a bundle without it runs the speed-up flow.
     */
    private fun initParams() {
        arguments?.apply {
            mType = getInt("type", 6)
            mIsAllChecked = getBoolean("isAllChecked", true)
            title = getString("title")
                ?: if (mType == 0) "垃圾清理" else "手机加速"
            mTaskId = getInt("id", -1)
            // Both a missing value and an explicit 0 end up as the view model's default, so
            // cleanValue is never 0 after this.
            cleanValue = getInt("cleanValue", viewModel.defaultCleanValue())
            if (cleanValue == 0) {
                cleanValue = viewModel.defaultCleanValue()
            }
            cleanValueUnit = getString("cleanValueUnit") ?: "MB"
            cleanValueName = getString("cleanValueName")
                ?: if (mType == 6) "内存" else "垃圾"
            // The default success text depends on the type. For type 0 with GARBAGE_NUM "120MB" it
            // is 已清理120MB垃圾. If GARBAGE_NUM starts with "0", the default value plus "MB" is used
            // instead, and if it is empty, cleanValue plus the unit. For other types, cleanValue
            // 300 with unit MB and name 内存 gives 已为您释放300MB内存.
            cleanSucText = getString("cleanSucText")
                ?: if (mType == 0) "已清理" + Constants.GARBAGE_NUM.let {
                    if (it.isNotEmpty()) {
                        if (it.startsWith("0")) {
                            (viewModel.defaultCleanValue().toString() + "MB")
                        } else {
                            it
                        }
                    } else {
                        (cleanValue.toString() + cleanValueUnit)
                    }
                } + "垃圾" else "已为您释放" + cleanValue + cleanValueUnit + cleanValueName
            cleanSkipText = getString("cleanSkipText")
                ?: "已加速至最佳状态！"
        }
    }

    /**
     * Runs success at once when both permissions are granted, and also when the host is a
     * BaseActivity2, even with permissions missing. Otherwise the callbacks are handed to the
     * dialog and run later, from checkPermissionRequestEachCombined.
     */
    private fun initPermissions(success: () -> Unit = {}, failed: () -> Unit = {}) {
        val storageGranted = rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val deviceStateGranted = if (Constants.DYNC_REVIEW_STATE) true
        else rxPermission.isGranted(Manifest.permission.READ_PHONE_STATE)
        if (storageGranted && deviceStateGranted) { //全部已有权限
            success()
        } else {
            if (this.activity is BaseActivity2) {
                success()
            } else {
                // In review state the phone-state permission is left out of the request.
                showUserAgreementDialog(storageGranted, deviceStateGranted, success = success, failed = failed, Manifest.permission.WRITE_EXTERNAL_STORAGE, *if (Constants.DYNC_REVIEW_STATE) arrayOf() else arrayOf(Manifest.permission.READ_PHONE_STATE))
            }
        }
    }

    /**
     * Uses requireView, so it must run after the view exists. Type 0 hides the number, unit and
     * name texts, since its run clears them rather than counting.
     */
    private fun initView() {
        view?.findViewById<TextView>(R.id.name_toolbar)?.apply { text = title }
        requireView().findViewById<TextView>(R.id.tv_memoryNum).apply {
            visibility = if (mType == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        requireView().findViewById<TextView>(R.id.tv_cleanValue_unit).apply {
            visibility = if (mType == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        requireView().findViewById<TextView>(R.id.tv_cleanValue_name).apply {
            visibility = if (mType == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        view?.findViewById<TextView>(R.id.tv_cleanValue_unit)?.apply { text = cleanValueUnit }
        view?.findViewById<TextView>(R.id.tv_cleanValue_name)?.apply { text = cleanValueName }
        // The second animation starts hidden and is shown only for types 1 to 4 and 15 to 21.
        // Types 9 to 14 and 6 fall to the else branch with the phone speed-up animation.
        requireView().findViewById<LottieAnimationView>(R.id.lottie_zhuanqing).apply {
            visibility = View.GONE
        }
        when (this.mType) {
            0 -> {
                requireView().findViewById<LottieAnimationView>(R.id.lottie_addSpeed).apply {
                    setBackgroundColor(resources.getColor(R.color.color_F6687F))
                    setAnimation("clean_main_cleaning.zip")
                }
            }
            3,
            4,
            1,
            2,
            in 15..21 -> {
                requireView().findViewById<LottieAnimationView>(R.id.lottie_addSpeed).apply {
                    setAnimation("clean_qq_wechat_zhuanqing_bg.json")
                }
                requireView().findViewById<LottieAnimationView>(R.id.lottie_zhuanqing).apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<LottieAnimationView>(R.id.lottie_zhuanqing).apply {
                    setAnimation("clean_qq_wechat_zhuanqing.zip")
                }
                requireView().findViewById<LottieAnimationView>(R.id.lottie_zhuanqing).playAnimation()
            }
            5 -> {
                requireView().findViewById<LottieAnimationView>(R.id.lottie_addSpeed).apply {
                    setAnimation("clean_main_uninstall_remain.zip")
                }
            }
            else -> {
                requireView().findViewById<LottieAnimationView>(R.id.lottie_addSpeed).apply {
                    setAnimation("clean_phoneadd.zip")
                }
            }
        }
        // Playback starts here for the intro and is started again in startAddSpeed once
        // permissions are settled.
        requireView().findViewById<LottieAnimationView>(R.id.lottie_addSpeed).playAnimation()
    }

    /**
     * Swallows any Throwable from configuring or queueing the dialog and only logs it; in that
     * case neither success nor failed is called.
     */
    private fun showUserAgreementDialog(storageGranted: Boolean, deviceStateGranted: Boolean, success: () -> Unit = {}, failed: () -> Unit = {}, vararg permissions: String) {
        try {
            // An instance already attached is dismissed first, so that the same object can be
            // queued again with fresh flags and callbacks.
            if (permissionDialog.isAdded) {
                permissionDialog.dismissAllowingStateLoss()
            }
            permissionDialog.apply {
                this.storageGranted = storageGranted
                this.deviceGranted = deviceStateGranted
                this.locationGranted = true
                // Both link callbacks hide the dialog instead of dismissing it before opening the
                // agreement page; onVisible shows it again when this fragment returns to view.
                this.userAgreementCallback = {
                    permissionDialog.dialog?.hide()
                    if (this@PhoneAddSpeedFragment.activity is BaseActivity2) {
                        router2.push("/module_mine/index/secrets", mapOf("url" to if (Constants.DYNC_REVIEW_STATE) H5.USER_AGREEMENT else H5.USER_AGREEMENT))
                    } else {
                        router.push("/module_mine/index/secrets", mapOf("url" to if (Constants.DYNC_REVIEW_STATE) H5.USER_AGREEMENT else H5.USER_AGREEMENT))
                    }
                }
                this.privacyPolicyCallback = {
                    permissionDialog.dialog?.hide()
                    if (this@PhoneAddSpeedFragment.activity is BaseActivity2) {
                        router2.push("/module_mine/index/secrets", mapOf("url" to if (Constants.DYNC_REVIEW_STATE) H5.PRIVACE_POLICY else H5.PRIVACE_POLICY))
                    } else {
                        router.push("/module_mine/index/secrets", mapOf("url" to if (Constants.DYNC_REVIEW_STATE) H5.PRIVACE_POLICY else H5.PRIVACE_POLICY))
                    }
                }
                // The permission request runs only from this dialog button, so success or failed
                // fires only after the user taps it.
                this.openPermissionCallback = {
                    this@PhoneAddSpeedFragment.checkPermissionRequestEachCombined(success, failed, *permissions)
                }
            }
            // The dialog is not shown directly but queued in the "main" dialog pool with priority
            // 1; with no fragment manager nothing is queued.
            fragmentManager?.let {
                DialogPoolManager.create("main")
                    .put(DialogPool.PriorityDialog(permissionDialog, "shoesAddition", it, 1))
            }
        } catch (e: Throwable) {
            Timber.tag(TAG).d(e)
        }
    }

    /**
     * Passes the view model the target value and a duration of 3500 ms under BaseActivity2 or 2000
     * ms otherwise. The first lambda receives a value shown as the count for every type but 0,
     * whose texts are blanked instead. The second lambda closes this page and opens the success
     * page.
     */
    private fun startAddSpeed() {
        canBack = false
        requireView().findViewById<LottieAnimationView>(R.id.lottie_addSpeed).playAnimation()
        viewModel.runAddSpeed(cleanValue, if (this@PhoneAddSpeedFragment.activity is BaseActivity2) 3500L else 2000L, {//扫描中
            if (mType == 0) {
                requireView().findViewById<TextView>(R.id.tv_memoryNum).text = ""
                requireView().findViewById<TextView>(R.id.tv_cleanValue_unit).text = ""
                requireView().findViewById<TextView>(R.id.tv_cleanValue_name).text = ""
            } else {
                requireView().findViewById<TextView>(R.id.tv_memoryNum).text =
                    it.toString()
            }
        }, {
            canBack = true
            // back() runs before push(), so the success page replaces this screen instead of
            // stacking on top of it.
            if (this@PhoneAddSpeedFragment.activity is BaseActivity2) {
                router2.back()
                router2.push(
                    "/module_clean/clean_succ",
                    mapOf(
                        "type" to mType,
                        "title" to title,
                        "contentText" to cleanSucText
                    )
                )
            } else {
                router.back()
                router.push(
                    "/module_clean/clean_succ",
                    mapOf(
                        "type" to mType,
                        "title" to title,
                        "contentText" to cleanSucText,
                        "id" to mTaskId
                    )
                )
            }
            if (mType == 6) {
                // Math.random is in [0, 1), so the value is 30 + [0, 20) truncated, which gives a
                // whole number from 30 to 49.
                Constants.SUSPEND_BALL_NUM = (30 + 20 * Math.random()).toInt()
                LiveEventBus.get("update_suspend_ball_null", Boolean::class.java).post(true)
            }
            if (mType == 4) {
                LiveEventBus.get("update_wechat_clean", Boolean::class.java).post(true)
            }
            if (mType == 2) {
                LiveEventBus.get("update_video_clean", Boolean::class.java).post(true)
            }
            if (!mIsAllChecked && mType == 0) {
                LiveEventBus.get("update_garbage_notcheckall_clean", Boolean::class.java).post(true)
            }
        })
    }

    /**
     * Opens the success page with cleanSkipText rather than cleanSucText, for types whose cooldown
     * check returns false; mLastClickTime is reset between back() and push().
     */
    private fun toFinishPage(type: Int) {
        if (this.activity is BaseActivity2) {
            router2.back()
            router2.mLastClickTime = 0
            router2.push(
                "/module_clean/clean_succ",
                mapOf(
                    "type" to type,
                    "title" to title,
                    "contentText" to cleanSkipText,
                    "id" to mTaskId
                )
            )
        } else {
            router.back()
            router.mLastClickTime = 0
            router.push(
                "/module_clean/clean_succ",
                mapOf(
                    "type" to type,
                    "title" to title,
                    "contentText" to cleanSkipText,
                    "id" to mTaskId
                )
            )
        }
    }

    /**
     * requestEachCombined emits one combined result for all given permissions, which is granted
     * only when every one of them is granted. The permissions are always WRITE_EXTERNAL_STORAGE,
     * plus READ_PHONE_STATE outside review state.
     */
    @SuppressLint("CheckResult")
    fun checkPermissionRequestEachCombined(success: () -> Unit = {}, fail: () -> Unit = {}, vararg permissions: String) {
        rxPermission.requestEachCombined(*permissions)
            .subscribe(Consumer { permission ->
                if (permission.granted) {
                    success()
                } else {
                    // A denial with no rationale to show means at least one permission cannot be
                    // asked for again in-app, so the app settings screen is opened before fail
                    // runs.
                    if (!permission.shouldShowRequestPermissionRationale) {
                        context?.let {
                            AppSettingsOpener.openAppSettings(it, BaseApplication.app.packageName)
                        }
                    }
                    fail()
                }
            }, Consumer {
                it.printStackTrace()
                if (this.activity is BaseActivity2) {
                    activity?.finish()
                } else {
                    router.mLastClickTime = 0
                    router.forward("/module_clean/cleantask")
                }
            })
    }

    /**
     * Re-shows the dialog hidden by the agreement and privacy callbacks, but only while it is
     * still attached.
     */
    override fun onVisible() {
        super.onVisible()
        if (permissionDialog.isAdded) {
            permissionDialog.dialog?.show()
        }
    }

    override fun onBackPressed(): Boolean {
        return true
    }
}
