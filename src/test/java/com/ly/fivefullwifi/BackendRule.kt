package com.ly.fivefullwifi

import android.os.Bundle
import backend.BackendServer
import configs.ServerHosts
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs each test against the replacement backend on 127.0.0.1: the app's backend hosts point at
 * server from before the test's @Before until after its @After.
 */
class BackendRule : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer.start(0)
        ServerHosts.api = server.baseUrl()
        ServerHosts.device = server.baseUrl()
        // the report SDK's host is the manifest meta-data NEW_DATAREPORT_HOST
        val app = RuntimeEnvironment.getApplication()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        (info.metaData ?: Bundle().also { info.metaData = it }).putString("NEW_DATAREPORT_HOST", server.baseUrl())
    }

    override fun after() = server.stop()
}
