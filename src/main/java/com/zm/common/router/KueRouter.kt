package com.zm.common.router

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.zm.common.BaseActivity
import com.zm.common.BaseActivity2
import com.zm.common.BaseApplication
import com.zm.common.PageHostActivity
import com.zm.common.utils.LogUtils
import java.io.Serializable
import service.OnBottomNavigationSelected

/**
 * The app's router over ARouter. The companion registers the route table and looks up services;
 * an instance works the fragment stack of one host activity (BaseFragment.router: the
 * BaseActivity, router2: the BaseActivity2): push adds a page, replace swaps the top page,
 * forward returns to a page (or a main tab) or opens it, back pops the top page.
 * Pages are the androidx fragments the routes name; they are made here (ARouter's own fragment
 * and activity start go through the old support library).
 */
class KueRouter(private val host: () -> FragmentActivity?) {

    /** The time of the last push/forward, shared by all routers: taps within 500 ms are dropped. */
    var mLastClickTime: Long
        get() = Companion.mLastClickTime
        set(value) {
            Companion.mLastClickTime = value
        }

    fun push(
        path: String,
        params: Map<String, Any?>? = null,
        callback: NavigationCallback? = null,
        anim: Boolean = true,
        checkClick: Boolean = true
    ) {
        if (checkClick && !click()) return
        val activity = host() ?: return
        val postcard = find(path, params, callback) ?: return
        when (postcard.type) {
            RouteType.FRAGMENT -> {
                val fragment = newFragment(postcard) ?: return
                val fm = activity.supportFragmentManager
                val tx = fm.beginTransaction()
                if (anim) tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                fm.findFragmentById(containerId(activity))?.let { tx.hide(it) }
                tx.add(containerId(activity), fragment, path)
                tx.addToBackStack(path)
                tx.commitAllowingStateLoss()
            }
            else -> open(activity, postcard)
        }
        callback?.onArrival(postcard)
    }

    fun replace(path: String, props: Map<String, Any?>? = null) {
        val activity = host() ?: return
        val fm = activity.supportFragmentManager
        if (fm.backStackEntryCount > 0) {
            pop(fm, null, false)
            push(path, props, null, false, false)
            return
        }
        val postcard = find(path, props, null) ?: return
        if (postcard.type != RouteType.FRAGMENT) {
            open(activity, postcard)
            return
        }
        val fragment = newFragment(postcard) ?: return
        val tx = fm.beginTransaction()
        fm.findFragmentById(containerId(activity))?.let { tx.remove(it) }
        tx.add(containerId(activity), fragment, path)
        tx.commitAllowingStateLoss()
    }

    fun forward(path: String, props: Map<String, Any?>? = null) {
        if (!click()) return
        val activity = host() ?: return
        val fm = activity.supportFragmentManager
        for (i in fm.backStackEntryCount - 1 downTo 0) {
            if (fm.getBackStackEntryAt(i).name == path) {
                pop(fm, path, false)
                return
            }
        }
        val tabs = service("/main/service") as? OnBottomNavigationSelected
        if (fm.findFragmentByTag(path) != null || tabs?.getBottomNavigationFragment(path) != null) {
            if (fm.backStackEntryCount > 0) pop(fm, fm.getBackStackEntryAt(0).name, true)
            tabs?.switchFragment(path)
            return
        }
        push(path, props, null, true, false)
    }

    fun back() {
        val activity = host() ?: return
        val fm = activity.supportFragmentManager
        if (fm.backStackEntryCount > 0) {
            pop(fm, null, false)
        } else {
            activity.finish()
        }
    }

    /**
     * Pops at once, or after the running transactions when called from inside them (a page that
     * pops itself from its own callbacks).
     */
    private fun pop(fm: FragmentManager, name: String?, inclusive: Boolean) {
        if (fm.isStateSaved) {
            LogUtils.tag(TAG).e("state saved, not popping ${name ?: "top"}")
            return
        }
        val flags = if (inclusive) FragmentManager.POP_BACK_STACK_INCLUSIVE else 0
        try {
            if (name == null) fm.popBackStackImmediate() else fm.popBackStackImmediate(name, flags)
        } catch (e: IllegalStateException) {
            if (name == null) fm.popBackStack() else fm.popBackStack(name, flags)
        }
    }

    private fun containerId(activity: FragmentActivity): Int =
        (activity as? PageHostActivity)?.containerId ?: android.R.id.content

    companion object {
        private const val TAG = "KueRouter"

        /** Taps closer than this to the last push/forward are dropped. */
        private const val CLICK_INTERVAL = 500L

        var mLastClickTime = 0L

        @get:JvmName("context")
        val context: Context?
            get() = BaseActivity.context ?: BaseActivity2.context ?: BaseApplication.getApp()

        @JvmStatic
        fun getContext(): Context? = context

        private fun click(): Boolean {
            val now = System.currentTimeMillis()
            if (Math.abs(now - mLastClickTime) < CLICK_INTERVAL) return false
            mLastClickTime = now
            return true
        }

        /**
         * Registers the route table (one ARouter group per first path segment, with ARouter's own
         * services) and starts ARouter. Called once from the Application.
         */
        @JvmStatic
        fun register(app: Application, routes: List<RouterMeta>) {
            LogisticsCenter.addRouteGroupDynamic("arouter", `ARouter$$Group$$arouter`())
            routes.groupBy { group(it.path!!) }.forEach { (group, metas) ->
                LogisticsCenter.addRouteGroupDynamic(group, IRouteGroup { atlas ->
                    metas.forEach { meta ->
                        atlas[meta.path!!] = RouteMeta.build(typeOf(meta.component!!), meta.component, meta.path, group, -1, Int.MIN_VALUE)
                    }
                })
            }
            ARouter.init(app)
        }

        private fun group(path: String): String = path.substring(1).substringBefore('/')

        private fun typeOf(component: Class<*>): RouteType = when {
            Fragment::class.java.isAssignableFrom(component) -> RouteType.FRAGMENT
            android.app.Fragment::class.java.isAssignableFrom(component) -> RouteType.FRAGMENT
            Activity::class.java.isAssignableFrom(component) -> RouteType.ACTIVITY
            IProvider::class.java.isAssignableFrom(component) -> RouteType.PROVIDER
            Service::class.java.isAssignableFrom(component) -> RouteType.SERVICE
            else -> RouteType.UNKNOWN
        }

        /** Makes the route's service ready (ARouter creates it once and calls its init). */
        @JvmStatic
        fun init(path: String) {
            service(path)
        }

        /** The service (IProvider) at path, or null when no such route is registered. */
        @JvmStatic
        fun service(path: String): Any? = find(path, null, null)?.provider

        /** The page at path as a new fragment with props as its arguments, or null. */
        @JvmStatic
        fun fragment(path: String, props: Map<String, Any?>? = null): Fragment? =
            find(path, props, null)?.takeIf { it.type == RouteType.FRAGMENT }?.let { newFragment(it) }

        private fun find(path: String, props: Map<String, Any?>?, callback: NavigationCallback?): Postcard? {
            val postcard = ARouter.getInstance().build(path).with(toBundle(props))
            return try {
                LogisticsCenter.completion(postcard)
                callback?.onFound(postcard)
                postcard
            } catch (e: Exception) {
                LogUtils.tag(TAG).e("no route for $path: ${e.message}")
                callback?.onLost(postcard)
                null
            }
        }

        private fun newFragment(postcard: Postcard): Fragment? {
            val instance = postcard.destination.getConstructor().newInstance()
            return (instance as? Fragment)?.apply { arguments = postcard.extras }
        }

        private fun open(context: Context, postcard: Postcard) {
            if (postcard.type == RouteType.ACTIVITY) {
                val intent = Intent(context, postcard.destination).putExtras(postcard.extras)
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        private fun toBundle(props: Map<String, Any?>?): Bundle {
            val bundle = Bundle()
            props?.forEach { (key, value) ->
                when (value) {
                    null -> bundle.putString(key, null)
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is Boolean -> bundle.putBoolean(key, value)
                    is Float -> bundle.putFloat(key, value)
                    is Double -> bundle.putDouble(key, value)
                    is String -> bundle.putString(key, value)
                    is CharSequence -> bundle.putString(key, value.toString())
                    is Bundle -> bundle.putBundle(key, value)
                    is Parcelable -> bundle.putParcelable(key, value)
                    is Serializable -> bundle.putSerializable(key, value)
                    else -> bundle.putString(key, value.toString())
                }
            }
            return bundle
        }
    }
}
