/*
 * Calls MainRepository's splash requests against the BackendRule server. getAsyTime and
 * postCompetitor return their result directly, null on failure. getToken returns LiveData, which
 * await reads. The tests cover a full round trip, a stopped server and malformed replies.
 */
package configs

import android.os.Looper
import androidx.lifecycle.LiveData
import backend.BackendServer
import com.ly.fivefullwifi.BackendRule
import com.ly.fivefullwifi.repository.MainRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import selviria.device.TokenStore

/** The splash's posts (MainRepository over getHttp) against the replacement backend. */
@RunWith(RobolectricTestRunner::class)
class BackendPostTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * observeForever keeps the LiveData observed while it is polled. The loop idles the main
     * looper so values posted from other threads arrive, and gives up after 15 s, returning null.
     */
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
        // issueToken("7") registers a token for user 7 on the server. Saving it first makes the
        // next call send it.
        TokenHelper.saveToken(RuntimeEnvironment.getApplication(), backend.server.issueToken("7"))
        val old = TokenStore.getToken()

        assertNotNull(MainRepository.getAsyTime())
        // The Authorization header sent equals the string TokenStore.getToken() returns.
        assertEquals(old, backend.server.received("common/getAsyncTime").single().header("Authorization"))

        // common/refresh hands out a new token, which the app keeps for the next calls.
        assertEquals(true, await(MainRepository.getToken()))
        assertNotEquals(old, TokenStore.getToken())
        // The raw token, without its prefix, is the server's key, and it still maps to user 7.
        assertEquals("7", backend.server.tokens[TokenStore.getRawToken()])

        // common/jp: the RC4 + Base64 body is decoded into the map.
        assertEquals(Constants.QID, MainRepository.postCompetitor()!!["qid"])
    }

    @Test
    fun serverDown() {
        backend.server.stop()
        assertNull(MainRepository.getAsyTime())
        // A failed refresh yields false rather than null, so await returns at once.
        assertEquals(false, await(MainRepository.getToken()))
    }

    @Test
    fun badAnswer() {
        // An HTML body and a 500 error each make the call return null instead of throwing.
        backend.server.handle("common/getAsyncTime") { BackendServer.Reply.bytes(200, "text/html", "<html>".toByteArray()) }
        backend.server.handle("common/jp") { BackendServer.Reply.error(500, "busy") }
        assertNull(MainRepository.getAsyTime())
        assertNull(MainRepository.postCompetitor())
    }
}
