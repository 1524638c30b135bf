/*
 * Runs the app's launch through LaunchDriver against BackendRule's local backend, with tests in
 * name order. a_ taps 不同意 on the privacy dialog and expects a second dialog over the first, with
 * no activity started. b_ taps 同意, lets the progress run out, and expects the splash to start
 * MgwfMainActivity and finish, with the main page on the home tab. c_ first sends the home
 * notification's tap, then launches and expects the main page on the WiFi tab with the pending
 * path cleared.
 */
package com.ly.fivefullwifi

import android.content.Intent
import app.SysNotifyReceiver
import com.android.sdk.oun.ui.PolicyDialog
import com.android.sdk.oun.ui.PolicyUnAgreeDialog
import com.ly.fivefullwifi.component.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launch job: the launcher activity's privacy dialog, then the main page or the second dialog. */
// fixed order (disagree, then agree) so that the printed run reads in one way
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun b_agreeReachesTheMainPage() {
        val splash = LaunchDriver.launchSplash().get()
        val dialog = LaunchDriver.latestDialog()
        // launchSplash clears the launcher's preferences first, so no agreement is stored and the
        // policy dialog must be up.
        assertTrue(dialog is PolicyDialog && dialog.isShowing)

        LaunchDriver.tap(dialog!!, "同意")
        assertFalse(dialog.isShowing)
        // The launch progress takes 3 s of main-looper time; runProgress advances 4 s, so the
        // splash's next step has run afterwards.
        LaunchDriver.runProgress()

        val next = LaunchDriver.startedBy(splash)
        assertEquals(MgwfMainActivity::class.java.name, next?.component?.className)
        assertTrue(splash.isFinishing)

        // The intent the splash started is passed on, so the main activity sees what the splash
        // put in it.
        val main = Robolectric.buildActivity(MgwfMainActivity::class.java, next).setup().get()
        // The main page is added only after background work posts back to the main looper, so
        // await keeps idling until the /app/index fragment is there.
        val page = LaunchDriver.await {
            main.supportFragmentManager.findFragmentByTag("/app/index") as? MainFragment
        }
        assertNotNull(page)
        assertEquals("/module_flavors/home", page!!.currentPath())
    }

    @Test
    fun c_notificationTapOpensTheWifiTabOnce() {
        val app = RuntimeEnvironment.getApplication()
        // The receiver starts the app's launcher entry, as the next check shows; the WiFi tab is
        // chosen later, when the main page opens.
        app.sendBroadcast(Intent(app, SysNotifyReceiver::class.java)) // the home notification's tap
        LaunchDriver.idle()
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, shadowOf(app).nextStartedActivity.component)

        val splash = LaunchDriver.launchSplash().get()
        LaunchDriver.tap(LaunchDriver.latestDialog()!!, "同意")
        LaunchDriver.runProgress()
        val main = Robolectric.buildActivity(MgwfMainActivity::class.java, LaunchDriver.startedBy(splash)).setup().get()
        val page = LaunchDriver.await { main.supportFragmentManager.findFragmentByTag("/app/index") as? MainFragment }
        // The path left by the notification tap wins over the home tab that b_ sees.
        assertEquals("/module_clean/wifi", page!!.currentPath())
        assertEquals("", SysNotifyReceiver.pendingRouterPush)
    }

    @Test
    fun a_disagreeShowsTheSecondDialog() {
        val splash = LaunchDriver.launchSplash().get()
        val dialog = LaunchDriver.latestDialog()!!

        LaunchDriver.tap(dialog, "不同意")

        val second = LaunchDriver.latestDialog()
        assertTrue(second is PolicyUnAgreeDialog && second.isShowing)
        assertTrue(dialog.isShowing)
        assertEquals(null, LaunchDriver.startedBy(splash))
    }
}
