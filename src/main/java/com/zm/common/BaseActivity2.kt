package com.zm.common

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.zm.common.router.KueRouter
import configs.Constants

/**
 * Page host for entries from outside the main page (the clean dialogs' "push" intents): opens the
 * route in the intent's "push" extra with the other extras as its props, in its own stack
 * (BaseFragment.router2). "from" is kept as Constants.fromEnter.
 */
open class BaseActivity2 : AppCompatActivity() {

    open val containerId: Int
        get() = android.R.id.content

    val router: KueRouter by lazy { KueRouter { this } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        if (savedInstanceState == null) open(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { open(it) }
    }

    private fun open(intent: Intent) {
        val extras = intent.extras ?: return
        val path = extras.getString("push")
        if (path.isNullOrEmpty()) return
        Constants.fromEnter = extras.getString("from") ?: ""
        val props = extras.keySet().filter { it != "push" }.associateWith { extras.get(it) }
        router.replace(path, props)
    }

    override fun onResume() {
        super.onResume()
        context = this
    }

    override fun onDestroy() {
        if (context === this) context = null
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

    companion object {
        var context: BaseActivity2? = null
    }
}
