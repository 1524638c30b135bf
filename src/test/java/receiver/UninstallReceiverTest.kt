/*
 * Sends package broadcasts through the Application and inspects the banner SuspendDialogManager
 * shows. The private dialogView field is read by reflection. Before each test, the static instance
 * is cleared. Idling the main looper delivers a broadcast; idleFor advances the clock to run the
 * delayed hide.
 */
package receiver

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.activity.SuspendDialogManager
import com.zm.libSettings.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** An uninstall broadcast reaches the receiver the app registers and shows the detection banner for 3 s. */
@RunWith(RobolectricTestRunner::class)
class UninstallReceiverTest {

    @Before
    fun freshBanner() {
        // the banner keeps the context of its first use; each test has an Application of its own
        val field = SuspendDialogManager::class.java.getDeclaredField("instance")
        field.isAccessible = true
        // Nulling the field makes the next getInstance build a new manager with this test's
        // Application.
        field.set(null, null)
    }

    private fun banner(app: Application): ViewGroup {
        val field = SuspendDialogManager::class.java.getDeclaredField("dialogView")
        field.isAccessible = true
        // getInstance returns the singleton the receiver used, so this is the same view it showed
        // or left hidden.
        return field.get(SuspendDialogManager.getInstance(app)) as ViewGroup
    }

    @Test
    fun uninstallShowsTheBannerThenHidesIt() {
        val app = RuntimeEnvironment.getApplication()
        // The storage permission is granted here because the last test shows that without it
        // nothing appears.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")))
        // Idling runs the queued broadcast through the receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        val view = banner(app)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("卸载检测", view.findViewById<TextView>(R.id.scene_name).text.toString())
        assertEquals("应用已卸载", view.findViewById<TextView>(R.id.scene_title).text.toString())
        assertEquals("去清理", view.findViewById<TextView>(R.id.btn_deal).text.toString())

        // idleFor moves the paused clock forward 3 s, which runs the delayed hide.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun anUpdateIsNoUninstall() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // EXTRA_REPLACING set to true marks the removal as part of an update, so the banner stays
        // GONE.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.kept")).putExtra(Intent.EXTRA_REPLACING, true))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, banner(app).visibility)
    }

    @Test
    fun withoutStoragePermissionNothingShows() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // This test sends a package-added broadcast with the permission denied, and the banner
        // stays GONE.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, banner(app).visibility)
    }
}
