package selviria.device

import android.app.ActivityManager
import android.os.Process
import com.ly.fivefullwifi.BackendRule
import configs.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import selviria.device.store.DeviceState

/** Device registration (DeviceRepository.createUdi -> regist_device_v3) against the replacement backend. */
@RunWith(RobolectricTestRunner::class)
class DeviceRegistrationTest {
    @get:Rule
    val backend = BackendRule()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The app runs in its main process (registration starts only there).
        val am = context.getSystemService(ActivityManager::class.java)
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo(context.packageName, Process.myPid(), null)))
    }

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun registrationIsStoredAndConfirmed() {
        Backend.startDevice(context)
        val udi = DeviceInfo.getUniqueDeviceId()
        waitFor { DeviceState.isUdiReady(context) }

        assertTrue(DeviceState.isUdiReady(context))
        assertTrue(backend.server.devices.containsKey(udi))
        assertEquals(udi, backend.server.received("common/regist_device_v3").single().json()["udi"].asString)
    }

    @Test
    fun badSignIsNotConfirmed() {
        backend.server.commonSignSecret = "not-the-app's"
        Backend.startDevice(context)
        waitFor { backend.server.received("common/regist_device_v3").isNotEmpty() }
        Thread.sleep(300)

        assertFalse(DeviceState.isUdiReady(context))
        assertTrue(backend.server.devices.isEmpty())
    }
}
