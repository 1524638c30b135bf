/*
 * Groups Umeng and Bugly. Its pre-init runs Umeng's pre-init, and its init starts Bugly, then
 * Umeng, each still checking its own gate.
 */
package app.init.sdk

import app.init.PlatformModule

/**
 * 统一第三方SDK初始化
 *
 */
object ThirdPartyInitializer : PlatformModule() {
    override fun getPlatformId(): Int {
        return 100
    }

    override fun isAllowInit(): Boolean {
        return true
    }

    override fun onPreInit() {
        UmengInitializer.preInit()
    }

    override fun doInit() {
        // Bugly's init catches its own errors, so a Bugly failure does not stop Umeng from
        // starting.
        BuglyInitializer.init()
        UmengInitializer.init()
    }
}
