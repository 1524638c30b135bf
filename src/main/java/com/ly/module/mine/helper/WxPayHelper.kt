package com.ly.module.mine.helper

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zm.common.BaseApplication

/** The app's WeChat API (one instance, registered with the app id). */
object WxPayHelper {
    /** The app's WeChat app id; the code gives none (ShareUntil uses "" too). */
    const val WX_APP_ID = ""

    private var api: IWXAPI? = null

    fun getApi(): IWXAPI {
        return api ?: WXAPIFactory.createWXAPI(BaseApplication.app, WX_APP_ID, true).also {
            it.registerApp(WX_APP_ID)
            api = it
        }
    }
}
