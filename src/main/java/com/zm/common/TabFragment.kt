package com.zm.common

/** A page shown as a tab of the main page; getPageName names it. */
open class TabFragment : BaseFragment() {
    open fun getPageName(): String = javaClass.simpleName
}
