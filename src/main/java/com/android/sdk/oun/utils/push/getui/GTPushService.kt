/*
 * Subclasses the GeTui PushService only to return START_NOT_STICKY, so the system does not restart
 * it after killing it.
 */
package com.android.sdk.oun.utils.push.getui

import android.app.Service
import android.content.Intent
import com.igexin.sdk.PushService

class GTPushService: PushService() {
   override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
      return Service.START_NOT_STICKY
   }
}
