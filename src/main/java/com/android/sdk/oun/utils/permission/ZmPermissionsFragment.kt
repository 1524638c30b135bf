/*
 * Asks for a list of runtime permissions one at a time, then runs an overall callback and removes
 * itself. checkPermissions keeps only the entries that are not yet granted, shows
 * PermissionDialog2 and requests the first one, using its index as the request code.
 * onRequestPermissionsResult reports the answer, runs that entry's granted or denied callback,
 * advances currentIndex and requests the next entry. When the index passes the end, or nothing was
 * pending, finish dismisses the dialog, runs the callback and removes the fragment. The companion
 * interval is the wait that ZmPermissions reads.
 */
package com.android.sdk.oun.utils.permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.android.sdk.launcher.PermissionEntity
import com.android.sdk.launcher.component.HLBaseApplication
import com.ly.fivefullwifi.privacy.PrivacyPermissionProxy
import app.core.bridge.SdkFacade
import app.sdk.report.Analytics
import app.diagnostics.Logger
import sdk.core.core.core.util.helper.PermissionDialog2

class ZmPermissionsFragment : Fragment() {

    private var currentIndex = 0
    private var allPermissionCallBack: () -> Unit = {}
    private var pendingPermissions = ArrayList<PermissionEntity>()
    private var permissionType = 1


    companion object {
        // 两次申请权限的最短间隔
        var requestInterval = if (SdkFacade.isAbsoluteBlack()) {
            5 * 60 * 1000L
        } else {
            2 * 60 * 60 * 1000L
        }

        val interval: Long
            get() = requestInterval
    }

    fun checkPermissions(requestType: Int, permissions: List<PermissionEntity>, onAllPermissionsGranted: () -> Unit = {}) {
        permissionType = requestType
        this.allPermissionCallBack = onAllPermissionsGranted
        // A reused fragment starts again at the first pending entry.
        currentIndex = 0
        pendingPermissions.clear()
        for (permission in permissions) {
            val checkSelfPermission = ContextCompat.checkSelfPermission(HLBaseApplication.applicationContext(), permission.permissionName)
            // Entries that are already granted are dropped here, and their
            // permissionGrantedCallBack is not run.
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                Logger.logInfo("未申请权限:$permission")
                pendingPermissions.add(permission)
            } else {
                Logger.logInfo("同意了权限:$permission")
            }
        }
        if (pendingPermissions.isEmpty()) {
            Logger.logInfo("同意了全部权限")
            finish()
        } else {
            // With no context the dialog is skipped, but the requests still go ahead.
            context?.let {
                PermissionDialog2.show(it)
            }
            requestCurrentPermission()
        }

    }

    private fun finish() {
        PermissionDialog2.dialog?.dismiss()
        // The callback runs before removal; the isAdded check avoids using parentFragmentManager
        // once the fragment is detached.
        allPermissionCallBack()
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    private fun requestCurrentPermission() {
        if (currentIndex >= pendingPermissions.size) {
            finish()
        } else {
            PermissionDialog2.titleView?.text= pendingPermissions[currentIndex].permissionTitle
            PermissionDialog2.msgView?.text = pendingPermissions[currentIndex].permissionMsg
            Analytics.report("otsc", "qx_c",permissionType=getPermissionType().toString(),extra=permissionType.toString())

            // The request code equals currentIndex, which the result handler compares against to
            // ignore other results.
            PrivacyPermissionProxy.Proxy.requestPermissions(this, arrayOf(pendingPermissions[currentIndex].permissionName), currentIndex)
        }
    }

    /*
     * 获取当前权限类型
     */
    private fun getPermissionType(): Int {
        // Needs currentIndex inside pendingPermissions, so it is only called while an entry is
        // pending.
        val currentPermission = pendingPermissions[currentIndex].permissionName
        return when {
            currentPermission == Manifest.permission.READ_PHONE_STATE -> 1
            currentPermission == Manifest.permission.ACCESS_FINE_LOCATION -> 3
            else -> 2
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A result with any other request code is ignored, and the chain does not advance.
        if (requestCode == currentIndex) {
            // An empty grantResults counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.logInfo("同意 权限类型=${getPermissionType()} （1.设备信息权限;2.存储权限;3.定位权限）,来自初始化sdk${permissionType == 1}")
                Analytics.report("otsc", "qx_a",permissionType=getPermissionType().toString(),extra=permissionType.toString())
                pendingPermissions[currentIndex].permissionGrantedCallBack()
                if (permissions[0] == Manifest.permission.READ_PHONE_STATE) SdkFacade.onPhoneStateGranted()
            } else {
                Logger.logInfo("拒绝 权限类型=${getPermissionType()} （1.设备信息权限;2.存储权限;3.定位权限）,来自初始化sdk${permissionType == 1}")
                Analytics.report("otsc", "qx_r",permissionType=getPermissionType().toString(),extra=permissionType.toString())
                pendingPermissions[currentIndex].permissionDeniedCallBack()
            }
            // Example: with two pending entries, the second answer moves currentIndex to 2, and
            // requestCurrentPermission sees 2 >= 2 and calls finish.
            currentIndex++
            requestCurrentPermission()
        }
    }


}
