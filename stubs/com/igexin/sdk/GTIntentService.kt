// Stand-in for the GeTui push SDK (com.getui), which no registry here serves. No GeTui server
// delivers anything: handle() is how a run hands the app's service a client id, a pass-through
// message or a notification arrival/click (extra "type" = one of the TYPE_ values).
package com.igexin.sdk

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

abstract class GTIntentService : Service() {

    abstract fun onReceiveServicePid(context: Context?, pid: Int)
    abstract fun onReceiveClientId(context: Context?, clientId: String?)
    abstract fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?)
    abstract fun onReceiveOnlineState(context: Context?, online: Boolean)
    abstract fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?)
    abstract fun onNotificationMessageArrived(context: Context?, message: GTNotificationMessage?)
    abstract fun onNotificationMessageClicked(context: Context?, message: GTNotificationMessage?)

    fun handle(intent: Intent) {
        val taskId = intent.getStringExtra("taskId")
        val messageId = intent.getStringExtra("messageId")
        when (intent.getIntExtra("type", -1)) {
            TYPE_CLIENT_ID -> onReceiveClientId(this, intent.getStringExtra("clientId"))
            TYPE_TRANSMIT -> onReceiveMessageData(this, GTTransmitMessage(taskId, messageId, intent.getByteArrayExtra("payload")))
            TYPE_ARRIVED, TYPE_CLICKED -> {
                val message = GTNotificationMessage(taskId, messageId, intent.getStringExtra("title"), intent.getStringExtra("content"))
                if (intent.getIntExtra("type", -1) == TYPE_ARRIVED) {
                    onNotificationMessageArrived(this, message)
                } else {
                    onNotificationMessageClicked(this, message)
                }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val TYPE_CLIENT_ID = 1
        const val TYPE_TRANSMIT = 2
        const val TYPE_ARRIVED = 3
        const val TYPE_CLICKED = 4
    }
}
