// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which no registry here serves.
// It tracks the page collection mode and which pages are open; nothing is sent anywhere.
package com.umeng.analytics

object MobclickAgent {
    enum class PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    @JvmStatic
    var pageMode: PageMode = PageMode.AUTO
        private set
    @JvmStatic
    val openPages: MutableList<String> = mutableListOf()

    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {
        pageMode = mode
    }

    @JvmStatic
    fun onPageStart(page: String) {
        openPages.add(page)
    }

    @JvmStatic
    fun onPageEnd(page: String) {
        openPages.remove(page)
    }
}
