package com.ly.fivefullwifi

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.sdk.oun.utils.LauncherSP
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Drives the app's launch the way a user does: the launcher activity under the real Application,
 * a tap on a dialog button, the main page host the splash starts. Shared by the tests that start the app.
 */
object LaunchDriver {
    /**
     * Starts the launcher activity as on a fresh install: the launcher's preferences object outlives
     * the test's Application in this JVM (it keeps the first one's context), so its table is cleared first.
     */
    fun launchSplash(): ActivityController<MgwfSplashActivity> {
        val getter = LauncherSP::class.java.getDeclaredMethod("getCacheHelper").apply { isAccessible = true }
        val cache = getter.invoke(LauncherSP)
        val context = cache.javaClass.getDeclaredField("context").apply { isAccessible = true }.get(cache) as Context
        context.getSharedPreferences(LauncherSP.getTableName() + "_v1", Context.MODE_PRIVATE).edit().clear().commit()
        return Robolectric.buildActivity(MgwfSplashActivity::class.java).setup()
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** All texts shown in a view tree, in order. */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the view of the dialog whose text is exactly [text]. */
    fun tap(dialog: Dialog, text: String) = tap(dialog.window!!.decorView, text)

    /** Taps the view under [root] whose text is exactly [text] (a dialog's button, a main page tab). */
    fun tap(root: View, text: String) {
        val view = find(root, text) ?: throw AssertionError("no \"$text\" shown")
        view.performClick()
        idle()
    }

    private fun find(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the launch progress (3 s of main-looper ticks) run out. */
    fun runProgress() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

    /** The activity the given one started last, if any. */
    fun startedBy(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** Runs the main looper (background work posts to it) until [done] or the timeout. */
    fun <T> await(timeoutMs: Long = 15000, done: () -> T?): T? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            done()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}
