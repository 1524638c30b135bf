// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which no registry
// here serves. A message is read from the Bundle a delivery carries, under FCM's own keys
// ("google.message_id", "from", "gcm.n.title", "gcm.n.body", "gcm.n.icon", "gcm.n.image"; every
// other key is data).
package com.google.firebase.messaging

import android.net.Uri
import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {

    class Notification(val title: String?, val body: String?, val icon: String?, val imageUrl: Uri?)

    val messageId: String?
        get() = bundle.getString("google.message_id")

    val from: String?
        get() = bundle.getString("from")

    val data: Map<String, String>
        get() {
            val map = HashMap<String, String>()
            for (key in bundle.keySet()) {
                if (key.startsWith("google.") || key.startsWith("gcm.") || key == "from") continue
                bundle.getString(key)?.let { map[key] = it }
            }
            return map
        }

    val notification: Notification?
        get() {
            if (bundle.keySet().none { it.startsWith("gcm.n.") }) return null
            return Notification(
                bundle.getString("gcm.n.title"),
                bundle.getString("gcm.n.body"),
                bundle.getString("gcm.n.icon"),
                bundle.getString("gcm.n.image")?.let { Uri.parse(it) }
            )
        }
}
