// Stand-in for the GeTui push SDK (com.getui), which no registry here serves: the push service the
// app subclasses; it holds no connection.
package com.igexin.sdk

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class PushService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
