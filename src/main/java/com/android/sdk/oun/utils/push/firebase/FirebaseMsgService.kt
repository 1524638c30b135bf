/*
 * Turns incoming Firebase messages into shown notifications and keeps track of the device token.
 * onMessageReceived logs the message and passes it to sendNotification. When the message has a
 * notification part, sendNotification builds a notification whose tap sends a broadcast to
 * NotifiClickReceiver, attaches a downloaded image if there is one, posts it and reports the
 * display through Analytics. onNewToken stores the token under "firebase_token" in PushSDK's
 * preferences, where sendNotification and NotifiClickReceiver read it back, and passes it on to
 * PushSDK and AppsFlyer.
 */
package com.android.sdk.oun.utils.push.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.android.sdk.launcher.R
import com.android.sdk.oun.platform.others.PushSDK
import com.android.sdk.oun.utils.push.PushPlatform
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.IOException
import java.net.URL
import app.diagnostics.Logger
import app.sdk.report.Analytics

class FirebaseMsgService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Logger.logInfo("firebase ---> onMessageReceived ---> messageId = ${remoteMessage.messageId}")

        val notification = remoteMessage.notification
        Logger.logInfo("firebase ---> onMessageReceived ---> notification.title = ${notification?.title} , notification.body = ${notification?.body} , notification.icon = ${notification?.icon} , notification.imageUrl = ${notification?.imageUrl} , ")

        val data = remoteMessage.data
        Logger.logInfo("firebase ---> onMessageReceived ---> data = $data")

        val from = remoteMessage.from
        Logger.logInfo("firebase ---> onMessageReceived ---> from = $from")

        sendNotification(remoteMessage)
    }

    /**
     * Data-only messages have a null notification part, so they fall through without showing or
     * reporting anything.
     */
    fun sendNotification(remoteMessage: RemoteMessage) {
        Logger.logInfo("firebase ---> sendNotification - start")
        val notification = remoteMessage.notification
        if (notification != null) {
            // These extras are what NotifiClickReceiver copies into its PushMessage; a missing
            // "path" data key is sent as an empty string.
            val notifiClickIntent = Intent(applicationContext, NotifiClickReceiver::class.java).apply {
                action = "FIREBASE_CLICK_NOTIFICATION"
                putExtra("message_id", remoteMessage.messageId)
                putExtra("title", notification.title)
                putExtra("content", notification.body)
                putExtra("path", remoteMessage.data["path"] ?: "")
            }
            // Request code 100 is fixed and FLAG_UPDATE_CURRENT is set, so every notification
            // shares one PendingIntent whose extras are replaced by the latest message. Android 12
            // and later require an explicit mutability flag, hence FLAG_IMMUTABLE there.
            val notifiClickPendingIntent =
                PendingIntent.getBroadcast(applicationContext, 100, notifiClickIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT }
                    else { PendingIntent.FLAG_UPDATE_CURRENT })
            val channelId = getString(R.string.default_notification_channel_id)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            Logger.logInfo("firebase ---> createNotification icon = ${applicationContext.applicationInfo.icon}")
            // The app's own icon serves as the small icon, and auto-cancel removes the
            // notification once it is tapped.
            val builder = NotificationCompat.Builder(applicationContext, channelId)
                .setSmallIcon(applicationContext.applicationInfo.icon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(notifiClickPendingIntent)
            // Only IOException is caught, so a failed download or an unparsable URL, including a
            // null URL turned into the text "null", leaves the plain text notification in place.
            try {
                val imageUrl = notification.imageUrl.toString()
                if (imageUrl != "") {
                    // The image is fetched synchronously on the calling thread and is used both as
                    // the expanded picture and as the large icon.
                    val bitmap = URL(imageUrl).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                    builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(notification.body))
                        .setLargeIcon(bitmap)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from Android 8.0. Creating a channel whose id already exists
            // leaves the existing channel unchanged, so repeating this for every message does not
            // reset it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        channelId,
                        "default",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
            // The same id is used for every message, so each new notification replaces the one
            // shown before it.
            val notificationId = 0
            notificationManager.notify(notificationId, builder.build())
            Logger.logInfo("firebase ---> showNotification")
            // Reported with the stored Firebase token after posting; the click receiver sends the
            // matching "c" report.
            Analytics.instance.psh("psh", "s",
                PushSDK.instance.pushSp.getString("firebase_token", ""),
                PushPlatform.FIREBASE.toString(), notification.title, notification.body, "", remoteMessage.messageId)
        }
    }

    /**
     * The token is saved before it is uploaded, so later notifications and clicks report it.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.logInfo("firebase ---> onNewToken ---> token = $token")
        PushSDK.instance.pushSp.edit().putString("firebase_token", token).apply()
        PushSDK.instance.uploadCid(token, PushPlatform.FIREBASE)
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
    }

    /**
     * START_NOT_STICKY tells the system not to recreate this service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_NOT_STICKY
    }
}
