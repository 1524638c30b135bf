/*
 * Decides whether ads may be shown, using two flags in the GLOBAL_SP preferences and an OAID
 * lookup in an asset list.
 */
package com.zm.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.zm.common.BaseApplication
import com.zm.common.Kue
import oaid.core.OaidFacade

object FKUtils {

    /**
     * One lazy delegate serves every Kue receiver, so all of them share a single preferences
     * instance.
     */
    val Kue.fksp: SharedPreferences by lazy {
        BaseApplication.app.getSharedPreferences(
            "GLOBAL_SP",
            Context.MODE_PRIVATE
        )
    }

    @JvmName("fkspOf")
    fun getFksp(kue: Kue): SharedPreferences = kue.fksp

    const val IS_USER_PROTOCOL_CLICK = "is_user_protocol_click"
    const val SP_USER_DISAGREE = "sp_user_disagree"

    fun isExistList(context: Context, oaid: String): Boolean {
        val readFileByLines = AssetsUtils.readFileLineByLine(context, filePath = "oaid_list.txt")
        if (readFileByLines.contains(oaid)) {
            return true
        }
        return false
    }

    fun isShowAd(): Boolean {
        var isShow = false
        // The asset file is read only when the protocol flag is false. Any true condition blocks
        // ads, so the method returns true only when all three fail.
        if (Kue.kue.fksp.getBoolean(IS_USER_PROTOCOL_CLICK, false) || isExistList(
                BaseApplication.app,
                OaidFacade.getOaid(BaseApplication.app)
            )
            || Kue.kue.fksp.getBoolean(SP_USER_DISAGREE, false)
        ) {
            isShow = true
        }
        return isShow.not()
    }
}
