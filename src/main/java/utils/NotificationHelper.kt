/*
 * Posts an ongoing, minimum-priority notification titled with the app name and a fixed text, built
 * by NotificationCompat2 on the "kxyd_channel_red" channel.
 */
package utils

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.zm.libSettings.R
import component.NotificationCompat2

object NotificationHelper {
    fun showGuardNotification(context: Context){
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = NotificationCompat2.NotificationCompatBuilder(
            context,
            notificationManager,
            "kxyd_channel_red",
            context.getString(R.string.app_name),
            R.mipmap.icon_launcher
        )
            .setContentText("正在守护您的手机")
            .setAutoCancel(false)
            .setDefaults() //设置提示音
        val notification = builder
            .setContentTitle(context.getString(R.string.app_name))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setSilentMode()
            .setOnlyAlertOnce(true)
            .build()
        // The fixed id 2005 makes each call target the same notification. setOnlyAlertOnce keeps
        // repeated posts from alerting again, and setOngoing with setAutoCancel(false) keeps a tap
        // from removing it.
        notification.notify(2005)
    }
}
