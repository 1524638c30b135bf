/*
 * Answers bottom-navigation requests routed to "/main/service" by finding a MainFragment among the
 * current BaseActivity's fragments and handing the path to it. init and setShelfRedPoint do
 * nothing.
 */
package com.ly.fivefullwifi.component

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseActivity
import service.OnBottomNavigationSelected

@Route(path = "/main/service")
class MainService : OnBottomNavigationSelected {
    override fun init(context: Context?) {
    }

    override fun getBottomNavigationFragment(path: String):Fragment? {
        // Only the first MainFragment found is asked. If there is no activity, no fragment manager
        // or no MainFragment, the method returns null.
        BaseActivity.context?.supportFragmentManager?.fragments?.forEach {
            if (it is MainFragment) {
                return it.getBottomNavigationFragment(path)
            }
        }
        return null
    }

    override fun switchFragment(path: String): Fragment? {
        BaseActivity.context?.supportFragmentManager?.fragments?.forEach {
            if (it is MainFragment) {
                return it.switchFragment(path)
            }
        }
        return null
    }
    override fun setShelfRedPoint(visible: Boolean) {
    }
}
