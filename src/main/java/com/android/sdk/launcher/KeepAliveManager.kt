package com.android.sdk.launcher

import com.android.sdk.launcher.component.HLBaseApplication
import com.cp.sdk.common.utils.CacheHelper

/**
 * 保活配置：记录广告收益对应的锚点代码（存入启动器表，重启后仍在）
 */
object KeepAliveManager {
    private const val ANCHOR_CODE = "ANCHOR_CODE"

    private val cacheHelper by lazy {
        CacheHelper(HLBaseApplication.getAppContext()).apply { open("TABLE_NAME_KEEP_ALIVE", 1) }
    }

    fun setAnchorCode(code: Int) {
        cacheHelper.putInt(ANCHOR_CODE, code)
    }
}
