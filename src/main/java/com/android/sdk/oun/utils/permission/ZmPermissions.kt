/*
 * Runs a callback once a set of runtime permissions has been dealt with, either at once when a
 * recent round makes a new request unnecessary, or after a headless ZmPermissionsFragment has
 * asked for each missing permission. checkPermissions compares the elapsed-realtime stamp stored
 * in LauncherSP with ZmPermissionsFragment.interval, and only outside that window stores a new
 * stamp and hands the list to the fragment. The list comes from setPermissionList, or for type 1
 * from PermissionManager's cache. The fragment is found by tag on the stored FragmentManager and
 * is added only when it is absent.
 */
package com.android.sdk.oun.utils.permission

import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.android.sdk.launcher.PermissionEntity
import com.android.sdk.oun.utils.LauncherSP
import app.core.bridge.PermissionManager
import app.diagnostics.Logger

class ZmPermissions {

    /**
     * Used as the fragment tag, so all ZmPermissions built on the same FragmentManager reuse one
     * fragment.
     */
    private val tag=javaClass.simpleName
    private var fragmentManager: FragmentManager? = null
    private var permissionList: List<PermissionEntity>? = null

    constructor(activity: FragmentActivity) {
        fragmentManager = activity.supportFragmentManager
    }

    constructor(fragment: Fragment) {
        fragmentManager = fragment.childFragmentManager
    }

    /**
     * 申请权限
     *
     * @param permissionType  1=初始化sdk
     */
    fun checkPermissions(permissionType: Int = 2, onPermissionGranted: () -> Unit = {}) {
        // Type 1 replaces any list set through setPermissionList with the cached list, and with no
        // cached list it calls the callback at once without touching the stamp.
        if (1 == permissionType) {
            if (PermissionManager.cachedPermissions() == null) {
                onPermissionGranted()
                return
            }
            this.permissionList = PermissionManager.cachedPermissions()
        }
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Both values come from SystemClock.elapsedRealtime(), which restarts at zero on reboot.
        // After a reboot the difference can go negative; that counts as past the interval.
        if (elapsedRealtime - LauncherSP.getCheckPermissionTime() in 0 until ZmPermissionsFragment.interval) {
            // Example: with a 7,200,000 ms interval, a stamp of 1,000,000 and a current time of
            // 5,000,000 give 4,000,000, which is in range, so no request is made.
            Logger.logInfo("权限申请 距离上次设置权限时间不超过2小时，不调用权限")
            onPermissionGranted()
            return
        }
        Logger.logInfo("去调用权限")
        // Returns before the stamp is written and without calling the callback.
        if (fragmentManager == null || permissionList == null) return
        // The stamp is saved before any prompt appears, so the window counts from the start of
        // this round whatever the user answers.
        LauncherSP.setCheckPermissionTime(SystemClock.elapsedRealtime())
        // A new Provider is built for each call, so its cache lasts only for this call.
        lazyFragment(fragmentManager!!).get().checkPermissions(permissionType, permissionList!!, onPermissionGranted)
    }

    private fun findFragment(fragmentManager: FragmentManager): ZmPermissionsFragment? {
        return fragmentManager.findFragmentByTag(tag) as ZmPermissionsFragment?
    }

    private fun getOrCreateFragment(fragmentManager: FragmentManager): ZmPermissionsFragment {
        var fragment = findFragment(fragmentManager)
        if (fragment == null) {
            fragment = ZmPermissionsFragment()
            // commitNow attaches the fragment before checkPermissions runs on it, and the tag lets
            // findFragment return it next time.
            fragmentManager.beginTransaction().add(fragment, tag)
                    .commitNow()
        }
        return fragment
    }


    /**
     * 设置需要申请权限的列表
     */
    fun setPermissionList(permissionList: List<PermissionEntity>): ZmPermissions {
        this.permissionList = permissionList
        return this
    }

    interface Provider<V> {
        fun get(): V
    }

    private fun lazyFragment(fragmentManager: FragmentManager): Provider<ZmPermissionsFragment> {
        return object : Provider<ZmPermissionsFragment> {
            private var cachedFragment: ZmPermissionsFragment? = null
            /**
             * Synchronized, so calls to get on one Provider from several threads create at most
             * one fragment.
             */
            @Synchronized
            override fun get(): ZmPermissionsFragment {
                return cachedFragment ?: getOrCreateFragment(fragmentManager).also { cachedFragment = it }
            }
        }
    }
}
