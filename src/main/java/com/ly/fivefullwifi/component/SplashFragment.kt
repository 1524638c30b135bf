/*
 * Decides where the app goes after the splash screen and registers the launcher shortcuts. On
 * first visibility it makes sure a user exists: with no token it creates a temporary user through
 * the mine service, otherwise it requests init through the fragment-scoped view model. Either path
 * ends in init(), which asks the activity-scoped view model for nav tabs. When the tabs arrive,
 * jumpNext picks the next screen from the hot-start flag, the review state and any pending push
 * path. Dynamic shortcuts are built as Glide finishes each icon and are published together once
 * every load has reported back.
 */
package com.ly.fivefullwifi.component

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.RequiresApi
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.HotStartBridge
import app.SysNotifyReceiver

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.gl.lib_ad.AdManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ly.fivefullwifi.MgwfMainActivity
import com.ly.fivefullwifi.R
import com.ly.fivefullwifi.entity.NavTabEntity
import com.ly.fivefullwifi.entity.ShortCutEntity
import com.ly.fivefullwifi.viewmodule.HomeViewModel
import com.umeng.analytics.MobclickAgent
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.common.livedata.HotStartLiveData
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils

import configs.APP_MAIN
import configs.Constants
import configs.TokenHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.jvm.JvmField

import service.IMineService

@Route(path = "/app/splash")
class SplashFragment : BaseFragment() {

    /**
     * Scoped to this fragment and used only for the init request and its result. Its observers are
     * removed in onDestroyView.
     */
    private val viewModel: HomeViewModel by lazy {
        ViewModelProviders.of(this).get(HomeViewModel::class.java)
    }

    /**
     * Injected by ARouter from the route arguments. When true, jumpNext leaves with router.back()
     * instead of replacing the splash.
     */
    @JvmField
    @Autowired
    var isHotstartBack:Boolean = false

    /**
     * Scoped to the host activity, so the nav tab list it holds lives as long as the activity, not
     * this fragment.
     */
    private val activityViewModel: HomeViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(HomeViewModel::class.java)
    }


    /**
     * The four entries are fixed, so the list is never empty and shortcuts are only cleared in
     * review state. The shortcut API needs API 25 (N_MR1), and older devices skip this entirely.
     */
    private fun addDynamicShortcuts() {
        val shortcutData = arrayOf(
            ShortCutEntity("网络测速", R.drawable.home_net_test, "", 4, 4),
            ShortCutEntity("软件管理", R.drawable.svg_software_manager, "", 3, 3),
            ShortCutEntity("电池优化", R.drawable.svg_battery_opt, "", 2, 2),
            ShortCutEntity("手机杀毒", R.drawable.svg_phone_safe, "", 1, 1)
        ).toList()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val contextApp =BaseActivity.getActivity()
            val shortcutManager = contextApp.getSystemService(ShortcutManager::class.java)
            shortcutManager?.let {
                if (Constants.DYNC_REVIEW_STATE || shortcutData.isNullOrEmpty()) {
                    shortcutManager.removeAllDynamicShortcuts()
                } else {
                    realAddShortCut(shortcutData, shortcutManager, contextApp)
                }
            }
        }
    }

    /**
     * A null context means the fragment is detached, so no request is sent. The result arrives
     * through activityViewModel.navTabs, which jumpFragment observes.
     */
    private fun loadNavTabs(context: Context?) {
        if (null == context) {
            return
        }
            LogUtils.tag("CleanTag").i("SplashFragment getNavTabs")
            activityViewModel.requestNavTabs()

    }

    fun init() {
        LogUtils.tag("AboutStep").d("init step http request")
        loadNavTabs(context)
    }

    private fun initView() {
        jumpFragment()
    }

    private fun jumpFragment() {
        KueRouter.init("/mine/service")
        AdManager.preLoadSspConfig("in_all_kaiping")
        // On the no-token path, a failed initUserTemp only shows a toast and never calls init().
        // Nav tabs are then never requested, so the splash stays on screen.
        if (TokenHelper.getToken(BaseApplication.app).isEmpty()) {
            GlobalScope.launch(context = Dispatchers.Main) {
                if ((KueRouter.service("/mine/service") as IMineService).initUserTemp()) {
                    Handler(Looper.getMainLooper()).post { init() }
                } else {
                    Handler(Looper.getMainLooper()).post {
                        toast("初始化用户信息失败，请稍后再试！")
                    }
                }
            }
        } else {
            // The Boolean is ignored, so a false init result still goes on to load nav tabs.
            viewModel.initResult.observe(this, object : Observer<Boolean> {
                override fun onChanged(b: Boolean) {
                    init()
                }
            })
            viewModel.requestInit()
        }
        LogUtils.tag("CleanTag").i("SplashFragment 1111")
        // Navigation waits for the nav tab response, so the splash screen stays up until
        // loadNavTabs has run and the tabs have arrived.
        activityViewModel.navTabs.observe(this,
            object : Observer<List<NavTabEntity>> {
                // Only the arrival of a value matters, not the list's contents. LiveData also
                // delivers a value that was already present once the fragment's lifecycle is
                // active.
                override fun onChanged(t: List<NavTabEntity>) {
                    LogUtils.tag("CleanTag").i("SplashFragment jumpNext")
                    // pendingRouterPush is the pending push path. An empty string means there is
                    // no push to handle.
                    jumpNext(SysNotifyReceiver.pendingRouterPush)
                }
            }
        )
        // Shortcuts are set up on both token paths, right after the observers are registered.
        addDynamicShortcuts()
    }

    /**
     * Four outcomes. Hot start with review state or a path goes back and forwards the stored
     * intent. Hot start otherwise goes back and pushes the splash ad with isHotstartBack set. A
     * cold start replaces the splash with APP_MAIN or the splash ad. Example: cold start, review
     * false, path "" leads to "/app/splashAd".
     */
    private fun jumpNext(path: String){
        val msg="path = "+path+", Constants.DYNC_REVIEW_STATE = "+Constants.DYNC_REVIEW_STATE
        LogUtils.tag("startTrack").i(msg)
        if(isHotstartBack){
            if (Constants.DYNC_REVIEW_STATE || path.isNotEmpty()) {
                router.back()
                postIntentTask()
            } else {
                router.back()
                router.push("/app/splashAd",mapOf("isHotstartBack" to true), null,false,false)
                LogUtils.tag("HotStartTag").d("isnot HW_STATE")
            }
        }else{
            if (Constants.DYNC_REVIEW_STATE || path.isNotEmpty()) {
                router.replace(APP_MAIN)
            } else {
                router.replace("/app/splashAd")
            }
        }

    }

    /**
     * Runs only when the host activity implements HotStartBridge. It signals HotStartLiveData
     * first, then forwards any stored intent on the "PUSHGO" bus. The log prints true when there
     * is no intent.
     */
    private fun postIntentTask(){
        if(activity != null && activity is  HotStartBridge){
            HotStartLiveData.postValue(true)
            val postIntent:Intent?=(activity as HotStartBridge).consumeIntentTask()
            LogUtils.tag("startTrack").i("SplashFragment postIntentTask intent="+(postIntent == null))
            if(postIntent != null){
                LiveEventBus.get<Intent>("PUSHGO").post(postIntent)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private fun realAddShortCut(
        sourceData: List<ShortCutEntity>,
        shortcutManager: ShortcutManager,
        context: Context
    ) {
        // Example: 4 entries with a per-activity limit of 5 gives 4. With a limit of 3, only the
        // three highest-sorted entries are loaded.
        var maxCount = minOf(sourceData.size, shortcutManager.maxShortcutCountPerActivity)
        // counts down as each icon load finishes; shortcuts are published when it reaches zero
        var createCount = maxCount
        // This catches only exceptions thrown while starting the loads. Errors inside the Glide
        // callbacks are not caught here.
        runCatching {
            var dynamicShortCuts = ArrayList<ShortcutInfo>()
            // Sorting picks which entries survive the limit. The final list order still follows
            // the order in which the icon loads finish.
            sourceData.sortedByDescending { it.sort }.take(maxCount).forEach { item ->
                Glide.with(context)
                    .asBitmap()
                    .load(item.icon_url)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            LogUtils.tag("shortcutManager").i("Glide onLoadFailed msg=${e?.message} ")
                            createCount -= 1
                            // A failed load still counts down. Example: 4 loads with 1 failure
                            // publish the 3 successes, whichever callback is last. If every load
                            // fails, nothing is published.
                            if (createCount == 0 && dynamicShortCuts.isNotEmpty()) {
                                shortcutManager.setDynamicShortcuts(dynamicShortCuts)
                            }
                            // Returning false lets Glide go on with its normal failure handling
                            // for the target.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap?,
                            model: Any?,
                            target: Target<Bitmap>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            LogUtils.tag("shortcutManager").i("onResourceReady")
                            // Returning false lets the bitmap reach the SimpleTarget below, which
                            // builds the shortcut.
                            return false
                        }

                    })
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                        ) {
                            createCount -= 1
                            // The ID comes from item.id, so publishing again replaces the same
                            // shortcut instead of adding a duplicate.
                            val shortcutInfo = ShortcutInfo.Builder(context, "shortcut${item.id}")
                                .setLongLabel(item.text)
                                .setShortLabel(item.text)
                                .setIcon(Icon.createWithBitmap(resource))
                            val intent = Intent(context, MgwfMainActivity::class.java)
                            intent.action = Intent.ACTION_VIEW
                            // The shortcut ID and target_url travel as the "shortcutId" and "push"
                            // extras to MgwfMainActivity.
                            intent.putExtra("shortcutId", item.id)
                            intent.putExtra("push", item.target_url)
                            val info = shortcutInfo
                                .setIntent(intent)
                                .build()
                            LogUtils.tag("shortcutManager").i(" 设置 shortCut createCount = $createCount")
                            dynamicShortCuts.add(info)
                            // setDynamicShortcuts replaces the whole dynamic set with the list
                            // collected so far. Glide delivers to targets on the main thread, so
                            // the counter is not updated concurrently.
                            if (createCount == 0) {
                                shortcutManager.setDynamicShortcuts(dynamicShortCuts)
                            }
                        }

                    })
            }
        }.exceptionOrNull()?.let { err ->
            LogUtils.tag("shortcutManager").i("err=${err.javaClass.simpleName}--msg=${err.message}")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only initResult is cleared here. The navTabs observer is bound to this fragment's
        // lifecycle.
        viewModel.initResult.removeObservers(this)
    }

    /**
     * Routing starts the first time the fragment becomes visible, not when its view is created.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onPageStart in onResume under the same page name so that page time is
        // recorded.
        MobclickAgent.onPageEnd("SplashFragment")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("SplashFragment")
    }
}
