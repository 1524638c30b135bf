package com.zm.common

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.android.sdk.lib.common.StatusBarUtil
import com.zm.common.router.KueRouter

/**
 * The app's main page host: its pages are the route fragments stacked in containerId
 * (BaseFragment.router works this stack). BaseActivity.context is the current one.
 * Back and key presses go to the top page first.
 */
open class BaseActivity : AppCompatActivity() {

    /** The view the route fragments are put in. */
    open val containerId: Int
        get() = android.R.id.content

    val router: KueRouter by lazy { KueRouter { this } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
    }

    override fun onResume() {
        super.onResume()
        context = this
    }

    override fun onDestroy() {
        if (context === this) context = null
        super.onDestroy()
    }

    /** Transparent status bar; dark = dark status bar text and icons. */
    fun initImmersionBar(dark: Boolean) {
        StatusBarUtil.setTransparentStatusBar(this)
        StatusBarUtil.setStatusBarDarkMode(this, dark)
    }

    private fun topPage(): BaseFragment? = supportFragmentManager.findFragmentById(containerId) as? BaseFragment

    override fun onBackPressed() {
        if (topPage()?.onBackPressed() == true) return
        if (supportFragmentManager.backStackEntryCount > 0) router.back() else super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (topPage()?.onKeyDown(keyCode, event) == true) return true
        return super.onKeyDown(keyCode, event)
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
