package com.android.sdk.launcher

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.core.bridge.PermissionManager

/**
 * 检测是否包含权限，并请求权限
 * 1、addPermissions
 * 2、checkPermissions
 */
object LauncherPermission {

    /**
     * 保存权限数据集合
     * @param permissionList 权限数据集合
     */
    fun addPermissions(vararg permissionList: PermissionEntity) {
        // The vararg arrives as an array and is passed on as a list, so a call with no arguments
        // passes an empty list.
        PermissionManager.addPermissions(permissionList.asList())
    }

    /**
     * 判断/获取 权限
     * @param permissionList 权限数据集合
     * @param callback       获取权限后执行的回调
     */
    fun checkPermissions(fragment: Fragment, permissionList: List<PermissionEntity>, callback: () -> Unit = {}) {
        // The default callback does nothing, so callers that only need the request can omit it.
        PermissionManager.checkPermissions(fragment, permissionList, callback)
    }

    /**
     * 判断/获取 权限
     * @param permissionList 权限数据集合
     * @param callback       获取权限后执行的回调
     */
    fun checkPermissions(activity: FragmentActivity, permissionList: List<PermissionEntity>, callback: () -> Unit = {}) {
        // Same as the Fragment overload, but takes the host activity.
        PermissionManager.checkPermissions(activity, permissionList, callback)
    }
}
