/*
 * Keeps two maps keyed by tab path: each button's view id and each cached page. Checking a button,
 * by tap or through switchFragment, reaches showPage through the group's listener, and showPage
 * shows only the chosen page. Pending paths from notifications or the event bus go through open.
 */
package com.ly.fivefullwifi.component

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.SysNotifyReceiver
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ly.fivefullwifi.databinding.HwmainFragmentBinding
import com.ly.fivefullwifi.entity.NavTabEntity
import com.ly.fivefullwifi.viewmodule.HomeViewModel
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter

/**
 * 主页（/app/index）：底部标签切换各标签页。标签取闪屏页已加载的导航配置（HomeViewModel.navTabs，按 sort 排序），
 * 没有配置时用默认的 首页 / WiFi / 清理 / 我的。主页打开时加入所有标签页（未选中的隐藏），之后只显示、隐藏。
 * 显示时打开通知、推送等待的页面（SysNotifyReceiver.pendingRouterPush），以及 "PUSHGO" 送来的 Intent 的 "push" 页面。
 */
@Route(path = "/app/index")
open class MainFragment : BaseFragment() {
    private var binding: HwmainFragmentBinding? = null
    private var tabs: List<NavTabEntity> = emptyList()
    /**
     * Pages made so far; getBottomNavigationFragment fills it.
     */
    private val pages = HashMap<String, Fragment>()
    /**
     * Filled in onCreateView; a duplicate tab path keeps only the later button's id, which leaves
     * the earlier button unmapped.
     */
    private val buttonIds = HashMap<String, Int>()

    /** 没有导航配置时的标签 */
    protected open fun defaultTabs(): List<NavTabEntity> = listOf(
        tab("/module_flavors/home", "首页", 1),
        tab("/module_clean/wifi", "WiFi", 2),
        tab("/module_clean/cleantask", "清理", 3),
        tab("/module_king/mine", "我的", 4)
    )

    /** 本页的标签：导航配置优先 */
    protected open fun loadTabs(): List<NavTabEntity> {
        val configured = activity?.let {
            ViewModelProviders.of(it).get(HomeViewModel::class.java).navTabs.value
        }
        // sortedBy is stable, so tabs with equal sort keep their configured order.
        return if (configured.isNullOrEmpty()) defaultTabs() else configured.sortedBy { it.sort }
    }

    protected fun tab(path: String, name: String, sort: Int) = NavTabEntity().apply {
        this.path = path
        this.name = name
        this.sort = sort
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = HwmainFragmentBinding.inflate(inflater, container, false)
        binding = b
        tabs = loadTabs()
        tabs.forEach { tab ->
            val button = RadioButton(requireContext())
            button.id = View.generateViewId()
            button.text = tab.name
            buttonIds[tab.path] = button.id
            b.bottomGroup.addView(button, RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // Maps the checked id back to its path; ids missing from the map are ignored.
        b.bottomGroup.setOnCheckedChangeListener { _, checkedId ->
            buttonIds.entries.firstOrNull { it.value == checkedId }?.let { showPage(it.key) }
        }
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tab marked selected == 1 wins, else the first one; with no tabs nothing is shown.
        val first = tabs.firstOrNull { it.selected == 1 } ?: tabs.firstOrNull()
        first?.let { switchFragment(it.path) }
        LiveEventBus.get<Intent>("PUSHGO").observe(viewLifecycleOwner, Observer { open(it.getStringExtra("push")) })
    }

    override fun onVisible() {
        super.onVisible()
        val path = SysNotifyReceiver.pendingRouterPush
        // Cleared before opening, so the same push opens only once.
        SysNotifyReceiver.pendingRouterPush = ""
        open(path)
    }

    /** 打开等待的页面：是标签就切到该标签，否则打开该页 */
    private fun open(path: String?) {
        if (path.isNullOrEmpty()) return
        if (buttonIds.containsKey(path)) switchFragment(path) else router.push(path, checkClick = false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** path 对应的标签页（需要时创建）；path 不是本页标签时为 null */
    fun getBottomNavigationFragment(path: String): Fragment? {
        if (tabs.none { it.path == path }) return null
        // Tries the cache, then a fragment already added under this tag (showPage uses the path as
        // tag), then KueRouter; any page found is cached.
        return pages[path] ?: (childFragmentManager.findFragmentByTag(path) ?: KueRouter.fragment(path))?.also { pages[path] = it }
    }

    /** 选中 path 对应的标签并显示其页面 */
    fun switchFragment(path: String): Fragment? {
        val id = buttonIds[path] ?: return null
        val group = binding?.bottomGroup ?: return null
        // RadioGroup reports no change when the checked button is checked again, so the page is
        // shown directly.
        if (group.checkedRadioButtonId == id) {
            showPage(path)
        } else {
            // This fires the group listener, which calls showPage before pages is read below.
            group.check(id)
        }
        return pages[path]
    }

    /** 当前显示的标签路径 */
    fun currentPath(): String? {
        val checked = binding?.bottomGroup?.checkedRadioButtonId ?: return null
        return buttonIds.entries.firstOrNull { it.value == checked }?.key
    }

    private fun showPage(path: String) {
        val page = getBottomNavigationFragment(path) ?: return
        val containerId = binding?.pagerLayout?.id ?: return
        val tx = childFragmentManager.beginTransaction()
        // Every tab's page is made and added on the first switch, each tagged with its path.
        tabs.forEach { tab ->
            val other = getBottomNavigationFragment(tab.path) ?: return@forEach
            if (!other.isAdded) tx.add(containerId, other, tab.path)
            if (other === page) tx.show(other) else tx.hide(other)
        }
        // Runs at once, so later lookups see the added pages, and it does not throw after state is
        // saved.
        tx.commitNowAllowingStateLoss()
    }
}
