package configs

import android.os.Looper
import androidx.lifecycle.LiveData
import backend.BackendServer
import com.ly.fivefullwifi.LaunchDriver
import com.ly.fivefullwifi.repository.MainRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import selviria.device.TokenStore

/** The splash's posts (MainRepository over getHttp) against the replacement backend. */
@RunWith(RobolectricTestRunner::class)
class BackendPostTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = LaunchDriver.startBackend()
    }

    @After
    fun tearDown() = LaunchDriver.stopBackend()

    private fun <T> await(live: LiveData<T>): T? {
        live.observeForever { }
        val end = System.currentTimeMillis() + 15000
        while (live.value == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return live.value
    }

    @Test
    fun postRoundTrip() {
        TokenHelper.saveToken(RuntimeEnvironment.getApplication(), server.issueToken("7"))
        val old = TokenStore.getToken()

        assertNotNull(MainRepository.getAsyTime())
        assertEquals(old, server.received("common/getAsyncTime").single().header("Authorization"))

        // common/refresh hands out a new token, which the app keeps for the next calls.
        assertEquals(true, await(MainRepository.getToken()))
        assertNotEquals(old, TokenStore.getToken())
        assertEquals("7", server.tokens[TokenStore.getRawToken()])

        // common/jp: the RC4 + Base64 body is decoded into the map.
        assertEquals(Constants.QID, MainRepository.postCompetitor()!!["qid"])
    }

    @Test
    fun serverDown() {
        server.stop()
        assertNull(MainRepository.getAsyTime())
        assertEquals(false, await(MainRepository.getToken()))
    }

    @Test
    fun badAnswer() {
        server.handle("common/getAsyncTime") { BackendServer.Reply.bytes(200, "text/html", "<html>".toByteArray()) }
        server.handle("common/jp") { BackendServer.Reply.error(500, "busy") }
        assertNull(MainRepository.getAsyTime())
        assertNull(MainRepository.postCompetitor())
    }
}
