/*
 * Handles taps on Firebase notifications. The broadcast set up by FirebaseMsgService is turned
 * into a PushMessage, passed to the push listener registered with SdkFacade as a CLICK event, and
 * reported to Analytics as a "c" event.
 */
package com.android.sdk.oun.utils.push.firebase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.android.sdk.oun.impl.PushListener
import com.android.sdk.oun.platform.keepalive.ls.ForegroundChecker
import com.android.sdk.oun.platform.others.PushSDK
import com.android.sdk.oun.utils.push.PushPlatform
import app.diagnostics.Logger
import app.core.bridge.SdkFacade
import app.sdk.report.Analytics

class NotifiClickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only the action set in FirebaseMsgService is handled; any other broadcast is ignored.
        if (intent.action == "FIREBASE_CLICK_NOTIFICATION") {
            Logger.logInfo("firebase ---> NotifiClickReceiver onReceive")
            val message = PushListener.PushMessage()
            message.messageId = intent.getStringExtra("message_id")
            message.title = intent.getStringExtra("title")
            message.content = intent.getStringExtra("content")
            // The token comes from preferences rather than from the intent, so it is the latest
            // one saved by onNewToken, or empty if none was ever saved.
            message.token = PushSDK.instance.pushSp.getString("firebase_token", "")
            message.platform = PushPlatform.FIREBASE.ordinal
            message.path = intent.getStringExtra("path")
            //点击firebase通知
            val notifiListener = SdkFacade.instance.getPushListener()
            notifiListener?.onPushMessage(PushListener.PushMessage.CLICK, message)

            Analytics.instance.psh("psh", "c", message.token,
                PushPlatform.FIREBASE.toString(), message.title, message.content, "", message.messageId,
                   if (ForegroundChecker.isInForeground == true) {"1"} else {"2"})
        }
    }

}
