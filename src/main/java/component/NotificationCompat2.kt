package component

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Builds and posts a notification on a channel that is created when first needed.
 */
object NotificationCompat2 {

    /**
     * Setters may be chained before and after build(); build() makes sure the channel exists and
     * notify(id) posts the notification as it stands then.
     */
    class NotificationCompatBuilder(
        context: Context,
        private val manager: NotificationManager,
        private val channelId: String,
        private val channelName: String,
        smallIcon: Int
    ) {
        private val builder = NotificationCompat.Builder(context, channelId).setSmallIcon(smallIcon)
        private var silent = false

        fun setContentTitle(title: String) = apply { builder.setContentTitle(title) }

        fun setContentText(text: String) = apply { builder.setContentText(text) }

        fun setSubText(text: String) = apply { builder.setSubText(text) }

        fun setContentIntent(intent: PendingIntent) = apply { builder.setContentIntent(intent) }

        fun setAutoCancel(autoCancel: Boolean) = apply { builder.setAutoCancel(autoCancel) }

        fun setOngoing(ongoing: Boolean) = apply { builder.setOngoing(ongoing) }

        fun setPriority(priority: Int) = apply { builder.setPriority(priority) }

        fun setOnlyAlertOnce(onlyAlertOnce: Boolean) = apply { builder.setOnlyAlertOnce(onlyAlertOnce) }

        fun setShowWhen(show: Boolean) = apply { builder.setShowWhen(show) }

        /** Stamps the notification with the current time. */
        fun setWhen() = apply { builder.setWhen(System.currentTimeMillis()) }

        /** The system's default sound, vibration and light, unless silent mode is on. */
        fun setDefaults() = apply { if (!silent) builder.setDefaults(NotificationCompat.DEFAULT_ALL) }

        /** No sound or vibration, and a low-importance channel. */
        fun setSilentMode() = apply {
            silent = true
            builder.setDefaults(0)
            builder.setSound(null)
            builder.setVibrate(null)
        }

        fun build() = apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
                val importance = if (silent) NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_DEFAULT
                manager.createNotificationChannel(NotificationChannel(channelId, channelName, importance))
            }
        }

        fun notify(id: Int) {
            build()
            manager.notify(id, builder.build())
        }
    }
}
