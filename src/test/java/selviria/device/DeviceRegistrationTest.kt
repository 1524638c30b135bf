/*
 * Starts device registration against the BackendRule server and polls until its results settle. It
 * then compares DeviceState and DeviceInfo with what the server recorded. setUp lists this process
 * under the package name, so the app counts as running in its main process.
 */
package selviria.device

import android.Manifest
import android.app.ActivityManager
import android.os.Process
import android.provider.Settings
import android.telephony.TelephonyManager
import backend.BackendServer
import com.google.gson.JsonParser
import com.ly.fivefullwifi.LaunchDriver
import com.ly.fivefullwifi.BackendRule
import configs.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import selviria.device.store.DeviceState

/** Device registration (DeviceRepository.createUdi -> regist_device_v3) against the replacement backend. */
// the ids test first: DeviceInfo keeps the first Application of the process (a phone has one), whose shadows it reads
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class DeviceRegistrationTest {
    @get:Rule
    val backend = BackendRule()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The app runs in its main process (registration starts only there).
        val am = context.getSystemService(ActivityManager::class.java)
        // The process entry uses this process's pid and the package name.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(context.packageName, Process.myPid(), null)))
    }

    /**
     * Returns when cond holds or after 15 s, whichever is first. Callers assert afterwards, so a
     * timeout shows up as a failed assertion.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun registrationIsStoredAndConfirmed() {
        Backend.startDevice(context)
        // The id is read right after start. The test then checks that this same id reached the
        // request and the server's devices map.
        val udi = DeviceInfo.getUniqueDeviceId()
        waitFor { DeviceState.isUdiReady(context) }

        assertTrue(DeviceState.isUdiReady(context))
        assertTrue(backend.server.devices.containsKey(udi))
        // single() also requires exactly one registration request.
        assertEquals(udi, backend.server.received("common/regist_device_v3").single().json()["udi"].asString)
    }

    @Test
    fun a_deviceIdsAreSentOnlyAfterConsent() {
        // The Android id, IMEI and phone-state permission are all set up before the splash, so
        // consent is the only thing holding the ids back.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setImei("861234567890123")
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        LaunchDriver.launchSplash()
        // Before consent, the IMEI reads as empty.
        assertEquals("", DeviceInfo.getImei())

        // Tapping 同意 on the latest dialog gives consent; runProgress continues the launch.
        LaunchDriver.tap(LaunchDriver.latestDialog()!!, "同意")
        LaunchDriver.runProgress()
        waitFor { backend.server.received("common/regist_device_v3").isNotEmpty() }
        // The last request is read, the one that went out after consent.
        val sent = backend.server.received("common/regist_device_v3").last().json()
        assertEquals("861234567890123", sent["imei"].asString)
        assertEquals("a1b2c3d4e5f60718", sent["ware_id"].asString)
    }

    @Test
    fun nullChannelListKeepsTheServersUdi() {
        backend.server.handle("common/regist_device_v3") {
            // The reply carries a null "c" list, and the server's udi must still be stored.
            BackendServer.Reply.json(JsonParser.parseString("""{"error_code":0,"data":{"udi":"udi-of-server","c":null}}"""))
        }
        Backend.startDevice(context)
        waitFor { DeviceInfo.getUniqueDeviceId() == "udi-of-server" }
        assertEquals("udi-of-server", DeviceInfo.getUniqueDeviceId())
    }

    @Test
    fun badSignIsNotConfirmed() {
        // The server's sign secret differs from the app's, and the registration ends up neither
        // confirmed nor recorded.
        backend.server.commonSignSecret = "not-the-app's"
        Backend.startDevice(context)
        waitFor { backend.server.received("common/regist_device_v3").isNotEmpty() }
        // After the request is seen, 300 ms pass so that any late confirmation would land before
        // the asserts.
        Thread.sleep(300)

        assertFalse(DeviceState.isUdiReady(context))
        assertTrue(backend.server.devices.isEmpty())
    }
}
