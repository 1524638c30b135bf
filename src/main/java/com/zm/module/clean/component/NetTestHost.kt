package com.zm.module.clean.component

/**
 * Hosts of the network test endpoints (api/network/network_speed and api/network/upload_file), the one
 * place where they are set. The given hosts are the defaults; runs and tests point them elsewhere
 * (for instance at the replacement server on 127.0.0.1) before the test screen opens.
 */
object NetTestHost {
    /** Host of NetTestFragment (/module_clean/nettest). */
    @JvmField
    var host = "http://test-api.example"

    /** Host of NetTestFragment1 (/module_clean/nettest1). */
    @JvmField
    var netcheckHost = "http://test-api.netcheck.example"
}
