/*
 * Platform module 4, enabled when BehaviorLog.isDomainEnabled is true. Its work happens in
 * onPreInit, while doInit is empty. getDomain builds the dynamic domain that onPreInit passes to
 * LoadListenerHub.
 */
package app.domain

import app.core.bridge.SdkFacade
import app.init.PlatformModule
import app.sdk.report.BehaviorLog
import app.sdk.core.common.util.AdHelper
import app.diagnostics.Logger
import loader.sdk.core.common.LoadListenerHub

/**
 * 域名解析。
 */
object DomainResolver : PlatformModule() {

    override fun getPlatformId(): Int = 4

    override fun isAllowInit(): Boolean = BehaviorLog.isDomainEnabled()

    override fun onPreInit() {
        // LoadListenerHub is prepared only when BehaviorLog is not yet ready, and this happens
        // before the domain is delivered.
        if (!BehaviorLog.isReady()) {
            LoadListenerHub.prepare()
        }
        LoadListenerHub.onDomainResolved(getDomain())
    }

    /** 由解析后的密钥与域名拼接出动态域名 */
    fun getDomain(): String {
        val publicKey = AdHelper.resolveKey(SdkFacade.getConfig().getDomain().getKey())
        // A null resolved key is treated as empty, so the result is then only the resolved domain.
        val fullUrl = publicKey.orEmpty() +
                AdHelper.resolveDomain(SdkFacade.getConfig().getDomain().getRawDomain())
        Logger.logInfo("dync domain:$fullUrl")
        return fullUrl
    }


    override fun doInit() {
    }

}
