package com.android.sdk.oun.utils.push

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.android.sdk.oun.utils.push.firebase.FirebaseMsgService
import com.android.sdk.oun.utils.push.firebase.NotifiClickReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push message handed to the Firebase stand-in shows the app's notification; its click opens the app. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    @Test
    fun messageShowsNotificationAndClickOpensTheApp() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(FirebaseMsgService::class.java).create().get()
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("google.message_id", "m-1")
            .putExtra("gcm.n.title", "Wi-Fi check")
            .putExtra("gcm.n.body", "Your network is safe")
            .putExtra("path", "/module_clean/wifi"))

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("Wi-Fi check", shadowOf(shown).contentTitle)
        assertEquals("Your network is safe", shadowOf(shown).contentText)

        val click = shadowOf(shown.contentIntent).savedIntent
        assertEquals("m-1", click.getStringExtra("message_id"))
        NotifiClickReceiver().onReceive(app, click)
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(app).nextStartedActivity
        assertNotNull(opened)
        assertEquals(app.packageName, opened.component?.packageName)
        assertEquals("/module_clean/wifi", opened.getStringExtra("path"))
    }
}
