package com.ly.fivefullwifi

import com.ly.fivefullwifi.component.MainFragment
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start under Robolectric, printing what the screens show (not part of the test suite):
 *   mvn -B -o -q test -Dtest=LaunchRun -Dsurefire.failIfNoSpecifiedTests=false
 * One run taps "同意" on the privacy dialog and goes on to the main page, the other taps "不同意".
 */
// fixed order (disagree, then agree) so that the printed run reads in one way
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class LaunchRun {
    @get:Rule
    val backend = BackendRule()

    private fun show(what: String) = println("[launch] $what")

    private fun showDialog() {
        val dialog = LaunchDriver.latestDialog()
        show("${dialog?.javaClass?.simpleName} shown=${dialog?.isShowing}")
        LaunchDriver.texts(dialog?.window?.decorView).filter { it.isNotBlank() }.forEach { show("  | $it") }
    }

    @Test
    fun b_agree() {
        val splash = LaunchDriver.launchSplash().get()
        show("launcher activity: ${splash.javaClass.name}")
        showDialog()
        show("tap 同意")
        LaunchDriver.tap(LaunchDriver.latestDialog()!!, "同意")
        LaunchDriver.runProgress()
        val next = LaunchDriver.startedBy(splash)
        show("splash finishing=${splash.isFinishing}, started ${next?.component?.className}")
        val main = Robolectric.buildActivity(MgwfMainActivity::class.java, next).setup().get()
        val page = LaunchDriver.await {
            main.supportFragmentManager.findFragmentByTag("/app/index") as? MainFragment
        }
        if (page == null) {
            show("main page not reached; pages: ${main.supportFragmentManager.fragments.map { it.tag }}")
            return
        }
        show("main page ${page.tag}: tabs ${LaunchDriver.texts(page.view?.findViewById(R.id.rgBottom))}")
        val tab = page.currentPath()
        show("selected tab $tab -> ${page.getBottomNavigationFragment(tab!!)?.javaClass?.simpleName}")
        show("tap WiFi")
        LaunchDriver.tap(page.requireView(), "WiFi")
        val wifi = page.getBottomNavigationFragment("/module_clean/wifi")?.view
        show("selected tab ${page.currentPath()}: ${LaunchDriver.texts(wifi).filter { it.isNotBlank() }}")
    }

    @Test
    fun a_disagree() {
        LaunchDriver.launchSplash()
        showDialog()
        show("tap 不同意")
        LaunchDriver.tap(LaunchDriver.latestDialog()!!, "不同意")
        showDialog()
    }
}
