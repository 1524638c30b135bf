/*
 * Marks a usage flag and offers one optimization action. When first visible, it points the
 * toolbar's navigation icon at router.back() and writes USE_KEY as true into the preferences from
 * getSp(Kue.kue). It also makes the optimization button push a route carrying the soft page key. A
 * failure while writing the flag is shown as a toast rather than thrown.
 */
package com.zm.module.clean.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.module.clean.R

import configs.getSp

import kotlinx.android.synthetic.main.fragment_soft_detect.*

@Route(path = "/module_clean/soft_first")
class FragmentSoftDetect : BaseFragment() {

    companion object {
        /** 保存使用信息 **/
        const val USE_KEY = "isOpen"
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_soft_detect, container, false)
    }


    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        top_toolbar.setNavigationOnClickListener {
            router.back()
        }

        try {
            // The flag is written as true on each first-visible call, so repeat visits leave it
            // unchanged. apply() updates memory at once and saves to disk in the background.
            getSp(Kue.kue).edit().run {
                putBoolean(USE_KEY, true)
                apply()
            }
        } catch (e: Throwable) {
            // The exception message is shown to the user, and setup continues, so the button still
            // gets its listener.
            ToastUtils.showShort("软件检测 error = ${e.message}")
        }

        mb_optimization_soft.setOnClickListener {
            // The software page is opened on the account route.
            router.push("/module_clean/account", mapOf(FragmentAccountOrPay.PAGE_KEY to FragmentAccountOrPay.PAGE_SOFT))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
