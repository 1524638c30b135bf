/*
 * Feeds FCM-style receive intents to FirebaseMsgService and checks the notification it posts, the
 * click intent inside it and what that click opens. The first test follows one message to
 * NotifiClickReceiver. That receiver starts the app and leaves the message's path in
 * SysNotifyReceiver.pendingRouterPush. Building MgwfMainActivity then has to open that page and
 * clear the pending path. The second test posts two messages and checks that the last
 * notification's click carries the second message's id and path.
 */
package com.android.sdk.oun.utils.push

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.SysNotifyReceiver
import com.ly.fivefullwifi.BackendRule
import com.ly.fivefullwifi.LaunchDriver
import com.ly.fivefullwifi.MgwfMainActivity
import org.robolectric.RuntimeEnvironment
import com.android.sdk.oun.utils.push.firebase.FirebaseMsgService
import com.android.sdk.oun.utils.push.firebase.NotifiClickReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push message handed to the Firebase stand-in shows the app's notification; its click opens the app on the message's page. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the service is created inside the test body, after BackendRule's before() has
     * pointed the hosts at the local server.
     */
    private val service by lazy { Robolectric.buildService(FirebaseMsgService::class.java).create().get() }

    /**
     * gcm.n.title and gcm.n.body carry the notification's title and body, google.message_id
     * carries the id, and path is a data field; handleIntent processes the intent as a delivered
     * message.
     */
    private fun receive(id: String, path: String) = service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE")
        .putExtra("google.message_id", id)
        .putExtra("gcm.n.title", "Wi-Fi check")
        .putExtra("gcm.n.body", "Your network is safe")
        .putExtra("path", path))

    @Test
    fun messageShowsNotificationAndClickOpensItsPage() {
        receive("m-1", "/module_clean/nettest1")

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("Wi-Fi check", shadowOf(shown).contentTitle)
        assertEquals("Your network is safe", shadowOf(shown).contentText)

        // savedIntent is the intent wrapped by the notification's PendingIntent, which a tap would
        // deliver.
        val click = shadowOf(shown.contentIntent).savedIntent
        assertEquals("m-1", click.getStringExtra("message_id"))
        // The click is handed straight to the receiver instead of sending the PendingIntent.
        NotifiClickReceiver().onReceive(app, click)
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(app).nextStartedActivity
        assertNotNull(opened)
        assertEquals(app.packageName, opened.component?.packageName)
        // The path waits here until the main page takes it.
        assertEquals("/module_clean/nettest1", SysNotifyReceiver.pendingRouterPush)

        // the launcher's splash starts the main host (LaunchTest); its main page opens the page once
        val main = Robolectric.buildActivity(MgwfMainActivity::class.java).setup().get()
        assertNotNull(LaunchDriver.await { main.supportFragmentManager.findFragmentByTag("/module_clean/nettest1") })
        // Empty once the page has opened, so the same push does not open it again.
        assertEquals("", SysNotifyReceiver.pendingRouterPush)
    }

    @Test
    fun eachNotificationsTapCarriesItsOwnMessage() {
        receive("m-1", "/module_clean/wifi")
        receive("m-2", "/module_clean/nettest1")
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Its click must carry m-2's id and path, not the first message's.
        val second = shadowOf(manager).allNotifications.last()
        val click = shadowOf(second.contentIntent).savedIntent
        assertEquals("m-2", click.getStringExtra("message_id"))
        assertEquals("/module_clean/nettest1", click.getStringExtra("path"))
    }
}
