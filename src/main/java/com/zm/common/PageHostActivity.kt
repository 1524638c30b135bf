package com.zm.common

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.zm.common.router.KueRouter

/**
 * What the two page hosts (BaseActivity, BaseActivity2) share: the route fragments stacked in
 * containerId, worked by router. Back and key presses go to the top page first. Each host keeps
 * the live one of its own kind in its companion's context (setCurrent).
 */
abstract class PageHostActivity : AppCompatActivity() {

    /** The view the route fragments are put in. */
    open val containerId: Int
        get() = android.R.id.content

    val router: KueRouter by lazy { KueRouter { this } }

    /** Makes this host its kind's current one (alive) or clears it when it still is (not alive). */
    protected abstract fun setCurrent(alive: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCurrent(true)
    }

    override fun onResume() {
        super.onResume()
        setCurrent(true)
    }

    override fun onDestroy() {
        setCurrent(false)
        super.onDestroy()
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
}
