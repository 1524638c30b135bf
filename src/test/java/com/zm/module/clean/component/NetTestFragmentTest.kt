package com.zm.module.clean.component

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import backend.BackendServer
import backend.NetworkHandlers
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import com.zm.module.clean.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale
import kotlin.math.abs

/** The speed screens opened by their routes, the net tests measuring against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class NetTestFragmentTest {
    private lateinit var server: BackendServer
    private lateinit var activity: BaseActivity

    @Before
    fun setUp() {
        server = BackendServer.start(0)
        NetTestHost.host = server.baseUrl().trimEnd('/')
        NetTestHost.netcheckHost = server.baseUrl().trimEnd('/')
        // a small download behind a slow answer: the figures can only come from this transfer
        NetworkHandlers.downloadBytes = 1000
        NetworkHandlers.answerDelayMillis = 1200
        // a decimal comma, as many devices show it
        Locale.setDefault(Locale.GERMANY)
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
        NetworkHandlers.downloadBytes = 8 * 1024 * 1024
        NetworkHandlers.answerDelayMillis = 0
        Locale.setDefault(Locale.US)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun num(id: Int) = text(id).replace(',', '.').toDouble()

    private fun open(path: String) {
        KueRouter.mLastClickTime = 0
        activity.router.push(path)
        idle()
    }

    /** Starts the test, waits for the transfers and checks that the figures come from them. */
    private fun runTransfers() {
        activity.findViewById<Button>(R.id.start_btn).performClick()
        idle()
        val firstUpload = text(R.id.text_up_speed_value)
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end &&
            (server.received("api/network/upload_file").isEmpty() || text(R.id.text_down_speed_unit) != "下载速度(Bps)")) {
            Thread.sleep(20)
            idle()
        }
        Thread.sleep(200)
        idle()
        assertEquals(1, server.received("api/network/network_speed").size)
        assertEquals(1, server.received("api/network/download_file").size)
        assertEquals(5 * 1024 * 1024, server.received("api/network/upload_file")[0].body.size)
        // ping: request to answer of the download, which the server held back 1200 ms
        val ping = num(R.id.text_ping_value)
        assertTrue("$ping", ping >= 1200.0)
        // download: the 1000 bytes over the time they took, at least the ping
        val down = num(R.id.text_down_speed_value)
        assertTrue("$down", down > 0 && down <= 1000 * 1000 / ping)
        assertEquals(text(R.id.text_down_speed_value), text(R.id.text_net_value))
        assertEquals("Bps", text(R.id.text_net_unit))
        assertNotEquals(firstUpload, text(R.id.text_up_speed_value))
        assertTrue(num(R.id.text_up_speed_value) > 0)
        // a few hundred Bps barely moves the dial
        idleFor(3_000)
        assertTrue(abs(activity.findViewById<ImageView>(R.id.speed_pointer).rotation + 40f) <= 2f)
    }

    @Test
    fun netTestMeasuresAndShowsResultAfterTestTime() {
        open("/module_clean/nettest")
        runTransfers()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_test).visibility)
        idleFor(5_000)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_test).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cl_test_result).visibility)
    }

    @Test
    fun netTest1StopResetsTheDial() {
        open("/module_clean/nettest1")
        runTransfers()
        activity.findViewById<Button>(R.id.stop_btn).performClick()
        idleFor(3_000)
        assertEquals("- -", text(R.id.text_ping_value))
        assertEquals("- -", text(R.id.text_down_speed_value))
        assertEquals("- -", text(R.id.text_up_speed_value))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.start_btn).visibility)
        assertTrue(abs(activity.findViewById<ImageView>(R.id.speed_pointer).rotation + 40f) <= 2f)
        idleFor(5_000)
        // the end-of-test timer went with the stop
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_test_result).visibility)
    }

    @Test
    fun netSpeedAnimatesThenOpensResultPage() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        open("/module_clean/net_speed")
        val page = activity.supportFragmentManager.findFragmentByTag("/module_clean/net_speed") as NetSpeedFragment
        // while it runs, back is held
        assertTrue(page.onBackPressed())
        // 1 s before the dial, 2.5 s of dial, the result page 1 s after
        idleFor(1_000 + 2_500 + 1_000 + 100)
        assertNull(activity.supportFragmentManager.findFragmentByTag("/module_clean/net_speed"))
        val result = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!
        assertEquals("/module_clean/clean_succ", result.tag)
        val percent = result.requireArguments().getString("contentText")!!.removePrefix("优化后速度+").removeSuffix("%").replace(',', '.').toDouble()
        assertTrue(percent in 9.6..12.8)
    }
}
