package com.zm.common.router

import android.content.Intent
import android.os.Looper
import com.ly.fivefullwifi.component.MainService
import com.ly.fivefullwifi.component.SplashAdFragment
import com.zm.clean.OutEnterActivity
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import configs.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Routes registered by the Application (app.MyApplication) reach their real classes. */
@RunWith(RobolectricTestRunner::class)
class KueRouterTest {

    @Test
    fun serviceRouteReachesItsService() {
        val service = KueRouter.service("/main/service")
        assertTrue(service is MainService)
        assertSame(service, KueRouter.service("/main/service"))
        assertNull(KueRouter.service("/main/none"))
    }

    @Test
    fun outsideEntryOpensTheRoutePageWithItsProps() {
        val intent = Intent(BaseApplication.app, OutEnterActivity::class.java)
            .putExtra("push", "/app/splashAd").putExtra("isHotstartBack", true).putExtra("from", "newred")
        val activity = Robolectric.buildActivity(OutEnterActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val page = activity.supportFragmentManager.findFragmentByTag("/app/splashAd")
        assertTrue(page is SplashAdFragment)
        assertTrue((page as SplashAdFragment).isHotstartBack)
        assertEquals("newred", Constants.fromEnter)
    }

    @Test
    fun hotStartSplashAdPushedOnTheMainHostPopsItself() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        host.router.push("/app/splashAd", mapOf("isHotstartBack" to true))
        shadowOf(Looper.getMainLooper()).idle()

        val fm = host.supportFragmentManager
        assertEquals(0, fm.backStackEntryCount)
        assertNull(fm.findFragmentByTag("/app/splashAd"))
    }
}
