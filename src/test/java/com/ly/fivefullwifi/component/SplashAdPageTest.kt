/*
 * Opens /app/splashAd through the router in a main host where no ad is shown. It checks that the
 * page gives way to the main page and leaves no ad page behind.
 */
package com.ly.fivefullwifi.component

import com.ly.fivefullwifi.BackendRule
import com.ly.fivefullwifi.LaunchDriver
import com.ly.fivefullwifi.MgwfMainActivity
import com.zm.common.router.KueRouter
import configs.APP_MAIN
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The splash ad page (/app/splashAd): no ad comes, so it goes on to the main page. */
@RunWith(RobolectricTestRunner::class)
class SplashAdPageTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun noAdGoesOnToTheMainPage() {
        // APP_MAIN is set to the route that the wait below looks for.
        APP_MAIN = "/app/index"
        val main = Robolectric.buildActivity(MgwfMainActivity::class.java).setup().get()
        KueRouter { main }.replace("/app/splashAd")

        val page = LaunchDriver.await { main.supportFragmentManager.findFragmentByTag("/app/index") }
        assertNotNull(page)
        // The ad page must be gone, not just covered by the main page.
        assertNull(main.supportFragmentManager.findFragmentByTag("/app/splashAd"))
    }
}
