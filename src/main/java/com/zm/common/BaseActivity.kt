package com.zm.common

import com.android.sdk.lib.common.StatusBarUtil

/**
 * The app's main page host: its pages are the route fragments stacked in containerId
 * (BaseFragment.router works this stack). BaseActivity.context is the current one.
 * Back and key presses go to the top page first.
 */
open class BaseActivity : PageHostActivity() {

    override fun setCurrent(alive: Boolean) {
        if (alive) context = this else if (context === this) context = null
    }

    /** Transparent status bar; dark = dark status bar text and icons. */
    fun initImmersionBar(dark: Boolean) {
        StatusBarUtil.setTransparentStatusBar(this)
        StatusBarUtil.setStatusBarDarkMode(this, dark)
    }

    companion object {
        /** The current page host, null when none is alive. */
        var context: BaseActivity? = null

        /** The current page host; only read while one is alive. */
        @get:JvmName("activity")
        val activity: BaseActivity
            get() = context ?: throw IllegalStateException("no BaseActivity")

        @JvmStatic
        fun getActivity(): BaseActivity = activity
    }
}
