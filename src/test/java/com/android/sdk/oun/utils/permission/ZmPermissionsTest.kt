/*
 * Drives PermissionManager.checkPermissions for the camera permission on a Robolectric
 * FragmentActivity. The system's answer is given by calling onRequestPermissionsResult on the
 * fragment tagged ZmPermissions. One test stores a last-check stamp later than the current elapsed
 * time and expects the request still to be made. The other puts an entry on the back stack first,
 * then expects a denied run to call back once, remove its fragment and leave that single entry in
 * place.
 */
package com.android.sdk.oun.utils.permission

import android.Manifest.permission.CAMERA
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.os.Looper
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.core.bridge.PermissionManager
import com.android.sdk.launcher.PermissionEntity
import com.android.sdk.oun.utils.LauncherSP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A permission check asks for what is not granted, calls back once answered and leaves the activity as it was. */
@RunWith(RobolectricTestRunner::class)
class ZmPermissionsTest {
    /**
     * setup() takes the activity through create, start and resume, so fragments can be committed
     * to it.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private var done = 0

    /**
     * Stores stamp as LauncherSP's last permission-check time, then checks CAMERA; the callback
     * only counts its calls.
     */
    private fun checkAfter(stamp: Long) {
        LauncherSP.setCheckPermissionTime(stamp)
        PermissionManager.checkPermissions(activity, listOf(PermissionEntity(CAMERA, "t", "m"))) { done++ }
    }

    /**
     * Answers the pending request as denied, then idles the main looper so that posted callbacks
     * and the fragment removal run.
     */
    private fun deny() {
        (activity.supportFragmentManager.findFragmentByTag("ZmPermissions") as ZmPermissionsFragment)
            .onRequestPermissionsResult(0, arrayOf(CAMERA), intArrayOf(PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun stampFromBeforeARebootDoesNotHoldTheRequestBack() {
        // One hour after the current elapsedRealtime, which is what a stamp saved before a reboot
        // looks like once the clock restarts from zero.
        checkAfter(SystemClock.elapsedRealtime() + 3_600_000)
        assertEquals(0, done)
        deny()
        assertEquals(1, done)
    }

    @Test
    fun finishedRunRemovesItsFragmentAndKeepsTheBackStack() {
        val manager = activity.supportFragmentManager
        manager.beginTransaction().add(Fragment(), "other").addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        checkAfter(SystemClock.elapsedRealtime() - 3 * 3_600_000)
        deny()
        assertEquals(1, done)
        // Only the entry from the "other" fragment remains, so the permission run neither added to
        // nor popped the back stack.
        assertEquals(1, manager.backStackEntryCount)
        assertNull(manager.findFragmentByTag("ZmPermissions"))
    }
}
