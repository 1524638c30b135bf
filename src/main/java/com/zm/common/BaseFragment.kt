package com.zm.common

import android.os.Bundle
import android.view.KeyEvent
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.router.KueRouter
import com.zm.common.utils.ToastUtils

/**
 * A route page. router works the BaseActivity's page stack, router2 the BaseActivity2's.
 * @Autowired fields are filled from the arguments on create. onFragmentFirstVisible runs the first
 * time the page is shown, onVisible each time it is shown (resumed and not hidden).
 * onBackPressed / onKeyDown return true when the page handled the key.
 */
open class BaseFragment : Fragment() {

    val router: KueRouter by lazy { KueRouter { BaseActivity.context } }

    val router2: KueRouter by lazy { KueRouter { BaseActivity2.context } }

    private var firstVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) dispatchVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) dispatchVisible()
    }

    private fun dispatchVisible() {
        if (firstVisible) {
            firstVisible = false
            onFragmentFirstVisible()
        }
        onVisible()
    }

    open fun onFragmentFirstVisible() {}

    open fun onVisible() {}

    open fun onBackPressed(): Boolean = false

    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    fun toast(msg: String) {
        ToastUtils.toast(msg)
    }

    fun toast(@StringRes resId: Int) {
        ToastUtils.toast(getString(resId))
    }
}
