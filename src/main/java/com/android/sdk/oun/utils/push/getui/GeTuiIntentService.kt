/*
 * Receives GeTui callbacks and relays them to the app's push listener and to Analytics.
 * onReceiveClientId uploads the client id and keeps it in clientId, which toPushMessage and the
 * Analytics calls then use as the token. Arrived and clicked notifications become PushMessage
 * objects passed on as ARRIVED and CLICK events. Passthrough payloads are decoded to text and
 * handed to onTransmitMessage.
 */
package com.android.sdk.oun.utils.push.getui

import android.app.Service
import android.content.Context
import android.content.Intent
import com.android.sdk.oun.impl.PushListener
import com.android.sdk.oun.platform.others.PushSDK
import com.android.sdk.oun.utils.push.PushPlatform
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import app.diagnostics.Logger
import app.core.bridge.SdkFacade
import app.sdk.report.Analytics

class GeTuiIntentService : GTIntentService() {

    /**
     * Held only on this service instance and empty until onReceiveClientId gets a non-empty id, so
     * messages built before then carry an empty token.
     */
    @JvmField
    var clientId: String = ""

    override fun onReceiveClientId(context: Context?, clientId: String?) {
        // A null or empty id is only logged, and the previous clientId stays unchanged.
        if (clientId != null && clientId.isNotEmpty()) {
            Logger.logInfo("GET_CLIENTID:$clientId")
            PushSDK.instance.uploadCid(clientId, PushPlatform.GT)
            this.clientId = clientId
        } else {
            Logger.logInfo("onReceiveClientId -> clientid = 为空")
        }
    }

    // 透传才会回调
    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        // A null message or null payload ends the callback before anything is logged or passed on.
        val data = msg?.payload ?: return
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        val payload = String(data)
        Logger.logInfo("GET_MSG_DATA:$payload")
        //数据
        handleMessageData(payload)
        //透传
        val notifiListener = SdkFacade.instance.getPushListener()
        notifiListener?.onTransmitMessage(payload)
    }

    /**
     * A null notification yields a PushMessage whose message fields are null but which still
     * carries clientId and the GT platform ordinal.
     */
    fun toPushMessage(msg: GTNotificationMessage?): PushListener.PushMessage {
        val message = PushListener.PushMessage()
        message.taskId = msg?.taskId
        message.messageId = msg?.messageId
        message.title = msg?.title
        message.content = msg?.content
        message.token = clientId
        message.platform = PushPlatform.GT.ordinal
        return message
    }


    override fun onNotificationMessageArrived(context: Context?, message: GTNotificationMessage?) {
        Logger.logInfo(PushPlatform.GT.toString())
        // Without a message, only the event, the token and the platform are reported.
        if (message != null) {
            Analytics.instance.psh("psh", "s", clientId, PushPlatform.GT.toString(),
                message.title, message.content, message.taskId, message.messageId)
        } else {
            Analytics.instance.psh("psh", "s", clientId, PushPlatform.GT.toString())
        }
        val msg = toPushMessage(message)
        Logger.logInfo("通知到达$msg")
        val notifiListener = SdkFacade.instance.getPushListener()
        notifiListener?.onPushMessage(PushListener.PushMessage.ARRIVED, msg)
    }


    /**
     * Mirrors onNotificationMessageArrived with the "c" report and a CLICK event, though here the
     * PushMessage is built before reporting.
     */
    override fun onNotificationMessageClicked(context: Context?, message: GTNotificationMessage?) {
        val msg = toPushMessage(message)
        Logger.logInfo("点击通知$msg")
        if (message != null) {
            Analytics.instance.psh("psh", "c", clientId, PushPlatform.GT.toString(),
                message.title, message.content, message.taskId, message.messageId)
        } else {
            Analytics.instance.psh("psh", "c", clientId, PushPlatform.GT.toString())
        }
        val notifiListener = SdkFacade.instance.getPushListener()
        notifiListener?.onPushMessage(PushListener.PushMessage.CLICK, msg)
    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return Service.START_NOT_STICKY
    }

    override fun onReceiveServicePid(context: Context?, pid: Int) {
    }

    fun handleMessageData(payload: String) {
        // Hook for passthrough payloads; currently does nothing.
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {}
}
