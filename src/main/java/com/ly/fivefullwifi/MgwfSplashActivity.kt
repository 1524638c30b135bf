/*
 * Runs the launch screen on top of HLBaseActivity. On creation it registers the privacy-policy
 * callback and dialog view, records the launch, and starts a three-second progress bar. When the
 * base class calls jumpToMain, jumpNext picks the main route from DYNC_REVIEW_STATE, asks for the
 * phone-state permission in the normal case, then opens MgwfMainActivity and finishes. The policy
 * callback keeps agree and link-click flags in the FKUtils.getFksp preferences, and a newly seen
 * link scene triggers the OAID device report.
 */
package com.ly.fivefullwifi

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.PersistableBundle

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManagerHelper

import app.MyApplication

import com.alibaba.android.arouter.launcher.ARouter
import com.android.sdk.launcher.LauncherPermission
import com.android.sdk.launcher.LauncherProgress
import com.android.sdk.launcher.PermissionEntity
import com.android.sdk.launcher.PrivacyPolicy
import com.android.sdk.launcher.component.HLBaseActivity
import com.android.sdk.oun.impl.PolicyCallback
import com.yl.lib.sentry.hook.PrivacySentry
import com.zm.common.Kue
import com.zm.common.utils.FKUtils
import com.zm.common.utils.LogUtils

import component.DiscolorationTextView

import configs.Constants
import configs.H5
import configs.APP_MAIN
import configs.getHttp

import datareport.DataReporter
import datareport.ReportUtils

import oaid.core.OaidFacade

import enum_.AliveType

import utils.ResourceUtils
import utils.ResponseDecoder

class MgwfSplashActivity : HLBaseActivity()  {
    private fun handleLaunchIntent(intent: Intent) {
        // The "l" event is sent only when Constants.TYPE is -1. The alive type and launch report
        // run on every call, both from onCreateNew and from onNewIntent.
        if(configs.Constants.TYPE == -1) {
            DataReporter.reportEvent("l", listOf("1"))
        }
        ResponseDecoder.setAliveType(AliveType.LAUNCH)
        ReportUtils.reportLaunch(this)
    }

    private fun showPrivacyDialog() {
        PrivacyPolicy.setPolicyConfig(object : PolicyCallback() {
            // This list lives only as long as this callback object. Each distinct scene writes the
            // flag and sends report() once. For example, clicking c_2 twice and then c_1 sends
            // three "lcf" events but only two device reports.
            var scenes = mutableListOf<String>()
            // Both links choose the review or normal URL from DYNC_REVIEW_STATE.
            override fun onPrivacyPolicyClick() {
                recordScene("c_2")
                if (Constants.DYNC_REVIEW_STATE) {
                    ARouter.getInstance().build("/module_mine/index/secrets_hw").withString("url", H5.HW_PRIVACE_POLICY).navigation()
                } else {
                    ARouter.getInstance().build("/module_mine/index/secrets_hw").withString("url", H5.PRIVACE_POLICY).navigation()
                }
            }

            override fun onUserAgreementClick() {
                recordScene("c_1")
                if (Constants.DYNC_REVIEW_STATE) {
                    ARouter.getInstance().build("/module_mine/index/secrets_hw")
                        .withString("url", H5.HW_USER_AGREEMENT).navigation()
                } else {
                    ARouter.getInstance().build("/module_mine/index/secrets_hw").withString("url", H5.USER_AGREEMENT).navigation()
                }
            }

            override fun onAgreeChanged(canOpenApp: Boolean) {
                // Writes true whatever canOpenApp is, before handing off to the base callback.
                // onShown writes false.
                val edit = FKUtils.getFksp(Kue.kue).edit()
                edit.putBoolean("sp_user_disagree", true)
                edit.apply()
                super.onAgreeChanged(canOpenApp)
            }

            // Reports the scene and, once any protocol link was opened, marks it and sends the device report
            fun recordScene(scene: String) {
                DataReporter.reportEventValue("lcf", scene)
                if (!scenes.contains(scene)) {
                    scenes.add(scene)
                    if (scenes.size >= 1) {
                        val edit = FKUtils.getFksp(Kue.kue).edit()
                        edit.putBoolean("is_user_protocol_click", true)
                        edit.apply()
                        report()
                    }
                }
            }

            override fun onShown() {
                // Resets the disagree flag and records the display with PrivacySentry before the
                // base callback runs.
                val edit = FKUtils.getFksp(Kue.kue).edit()
                edit.putBoolean("sp_user_disagree", false)
                edit.apply()
                PrivacySentry.Privacy.updatePrivacyShow()
                super.onShown()
            }
        })
        // The layout and root view are looked up by resource name through ResourceUtils. The text
        // view is found through R.id.
        val view = layoutInflater.inflate(
            ResourceUtils.getLayoutId(baseContext, "dialog_user_agreement_new"), null
        )
        val viewById = view.findViewById<ConstraintLayout>(ResourceUtils.getViewId(baseContext, "root_view"))

        view.findViewById<DiscolorationTextView>(R.id.tv_private_content).highlightText(
            "欢迎来到" + getString(R.string.app_name) + "！" + getString(R.string.user_private_content),
            "《用户协议》",
            "《隐私政策》", Color.parseColor("#00C2FE")
        )
        // setPolicyConfig above runs first, so the callback is in place before the view is handed
        // over.
        PrivacyPolicy.setAgreeToApp(true)
        PrivacyPolicy.setPolicyView(viewById)
    }

    private fun showSplashLoading() {
        // The drawable and the 3000 ms duration are set before updateProgress is called.
        var info = LauncherProgress.ProgressInfo()
        info.progressDrawable =R.drawable.progressbar_splash
        LauncherProgress.setDuration(3000)
        LauncherProgress.updateProgress(info)
    }

    private fun jumpNext() {
        LogUtils.debug("LAUNCHER", "jumpPage是否是审核版" + Constants.DYNC_REVIEW_STATE)
        ReportUtils.reportPage()
        // IS_PASS_SPLASH and the device start happen before the branch, so both routes get them.
        Constants.IS_PASS_SPLASH = true
        configs.Backend.startDevice(this)
        if (Constants.DYNC_REVIEW_STATE) {
            // Review builds open the alternate main page without asking for permissions
            APP_MAIN = "/module_king/index"
            // This evaluates to false here, because APP_MAIN was set to "/module_king/index" on
            // the line before.
            Constants.currentIsNormalPage = APP_MAIN == "/app/index"
            startActivity(Intent(this, MgwfMainActivity::class.java))
            finish()
        } else {
            APP_MAIN = "/app/index"
            // Navigation and finish() happen only inside this callback, so the splash stays until
            // LauncherPermission invokes it.
            LauncherPermission.checkPermissions(this, listOf(PermissionEntity("android.permission.READ_PHONE_STATE","设备权限使用说明","为了保证数据准确性及您的账号安全，需要您授权。"))) {
                Constants.currentIsNormalPage = APP_MAIN == "/app/index"
                val intent = Intent(this@MgwfSplashActivity, MgwfMainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * The base class calls this hook. All routing lives in jumpNext.
     */
    override fun jumpToMain() {
        jumpNext()
    }

    /**
     * The policy setup comes before the launch report and the progress bar.
     */
    override fun onCreateNew(savedInstanceState: Bundle?) {
        showPrivacyDialog()
        handleLaunchIntent(intent)
        showSplashLoading()
    }

    /**
     * A reused instance repeats the launch report. A null intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handleLaunchIntent(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The note is made after super.onSaveInstanceState has run.
        LogUtils.tag("1BaseActivity").i("onSaveInstanceState")
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }

    override fun onStop() {
        super.onStop()
        // The same note is repeated after stopping, after super.onStop.
        LogUtils.tag("1BaseActivity").i("onStop")
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }

    /**
     * The post is asynchronous (synch=false) and its then block is empty, so the response is not
     * used. It is called from recordScene when a new scene is added.
     */
    fun report(){
        getHttp(Kue.kue).post {
            url="video/device/report"
            synch=false
            data= mapOf("oaid" to OaidFacade.getOaid(MyApplication.appContext()))
            then {
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        // The persistable-state overload is handled in the same way as the single-bundle one.
        super.onSaveInstanceState(outState, outPersistentState)
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }
}
