/*
 * Overrides only tab loading, so layout, switching and pending-page handling come from
 * MainFragment.
 */
package com.ly.fivefullwifi.component

import com.alibaba.android.arouter.facade.annotation.Route
import com.ly.fivefullwifi.entity.NavTabEntity

/**
 * 审核版主页（/module_king/index）：同主页，但不用后台导航配置，只有默认标签。
 */
@Route(path = "/module_king/index")
class HwMainFragment : MainFragment() {
    override fun loadTabs(): List<NavTabEntity> = defaultTabs()
}
