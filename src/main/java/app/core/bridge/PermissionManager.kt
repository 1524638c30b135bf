package app.core.bridge

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.android.sdk.launcher.PermissionEntity
import com.android.sdk.oun.utils.permission.ZmPermissions

/**
 * Keeps the permissions the app registered (asked for at SDK start, type 1) and asks for a list
 * through ZmPermissions (type 2).
 */
object PermissionManager {
    private var permissions: List<PermissionEntity>? = null

    fun addPermissions(list: List<PermissionEntity>) {
        permissions = (permissions ?: emptyList()) + list
    }

    fun cachedPermissions(): List<PermissionEntity>? = permissions

    fun checkPermissions(fragment: Fragment, list: List<PermissionEntity>, callback: () -> Unit) {
        ZmPermissions(fragment).setPermissionList(list).checkPermissions(2, callback)
    }

    fun checkPermissions(activity: FragmentActivity, list: List<PermissionEntity>, callback: () -> Unit) {
        ZmPermissions(activity).setPermissionList(list).checkPermissions(2, callback)
    }
}
