package utils.permission

import android.content.Context
import android.os.Build

/** The vendor ROM: its version (PermissionSettingsHelper.getRomVersion) and whether it is a vendor ROM. */
object RomUtils {
    private val SPECIAL = setOf("xiaomi", "huawei", "honor", "oppo", "vivo", "meizu")

    @JvmStatic
    fun implementation(): String? = PermissionSettingsHelper.getRomVersion()

    /** Vendor ROMs that limit the running-task list, so the foreground app is read from usage stats. */
    @JvmStatic
    fun isSpecialRom(context: Context): Boolean = Build.MANUFACTURER.lowercase() in SPECIAL
}
