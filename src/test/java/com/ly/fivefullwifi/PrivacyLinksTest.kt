/*
 * Taps the 《用户协议》 link in the consent dialog and checks that it starts SecretsHwActivity with
 * H5.USER_AGREEMENT as its url extra. It then builds that activity from the same intent and checks
 * that its WebView loaded that url.
 */
package com.ly.fivefullwifi

import android.view.ViewGroup
import android.webkit.WebView
import com.ly.fivefullwifi.component.SecretsHwActivity
import configs.H5
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The consent dialog's agreement link opens /module_mine/index/secrets_hw, which shows the url in a WebView. */
@RunWith(RobolectricTestRunner::class)
class PrivacyLinksTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun agreementLinkOpensItsPage() {
        LaunchDriver.launchSplash().get()
        // LaunchDriver.tap matches a TextView's whole text, so the link must be a view whose text
        // is exactly this.
        LaunchDriver.tap(LaunchDriver.latestDialog()!!, "《用户协议》")

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SecretsHwActivity::class.java.name, started.component?.className)
        assertEquals(H5.USER_AGREEMENT, started.getStringExtra("url"))
        val page = Robolectric.buildActivity(SecretsHwActivity::class.java, started).setup().get()
        // The WebView is expected as the first child of the content frame, that is, the page's
        // root view.
        val web = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(H5.USER_AGREEMENT, shadowOf(web).lastLoadedUrl)
    }
}
