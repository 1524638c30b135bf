package com.android.sdk.oun.impl

/**
 * Receives push events of every push platform (message arrived or clicked, and pass-through data).
 */
interface PushListener {
    fun onPushMessage(type: Int, message: PushMessage)

    fun onTransmitMessage(payload: String)

    class PushMessage {
        var taskId: String? = null
        var messageId: String? = null
        var title: String? = null
        var content: String? = null
        var token: String? = null
        var platform: Int = 0
        var path: String? = null

        override fun toString(): String {
            return "PushMessage(taskId=$taskId, messageId=$messageId, title=$title, content=$content, " +
                    "token=$token, platform=$platform, path=$path)"
        }

        companion object {
            const val ARRIVED = 1
            const val CLICK = 2
        }
    }
}
