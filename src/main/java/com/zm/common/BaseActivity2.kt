package com.zm.common

import android.content.Intent
import android.os.Bundle
import configs.Constants

/**
 * Page host for entries from outside the main page (the clean dialogs' "push" intents): opens the
 * route in the intent's "push" extra with the other extras as its props, in its own stack
 * (BaseFragment.router2). "from" is kept as Constants.fromEnter.
 */
open class BaseActivity2 : PageHostActivity() {

    override fun setCurrent(alive: Boolean) {
        if (alive) context = this else if (context === this) context = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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

    companion object {
        var context: BaseActivity2? = null
    }
}
