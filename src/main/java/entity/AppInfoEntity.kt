package entity

import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable

/**
 * One installed app as listed by AppUtils.getAppInfoList: its package, icon and APK size in bytes.
 * isChecked is the tick of the software manager list.
 */
class AppInfoEntity(
    val packageInfo: PackageInfo,
    val icon: Drawable,
    val size: Long
) {
    var isChecked: Boolean = false
}
