// Stand-in for the GeTui push SDK (com.getui), which no registry here serves: the message types
// handed to GTIntentService.
package com.igexin.sdk.message

class GTTransmitMessage(val taskId: String?, val messageId: String?, val payload: ByteArray?)

class GTNotificationMessage(val taskId: String?, val messageId: String?, val title: String?, val content: String?)

class GTCmdMessage(val action: Int)
