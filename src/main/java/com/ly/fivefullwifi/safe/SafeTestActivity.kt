package com.ly.fivefullwifi.safe

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseActivity

/**
 * Host of the Wi-Fi safety check opened from the home page: starts with the check page
 * (/module_clean/wifi_safety) and hands it the "net_name" extra; the pages then route on in here.
 */
@Route(path = "/wfglds/SafeTestActivity")
class SafeTestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            router.replace("/module_clean/wifi_safety", mapOf("net_name" to intent.getStringExtra("net_name")))
        }
    }
}
