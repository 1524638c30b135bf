package com.jalvono.frame.utils

import java.security.MessageDigest

object HashUtils {
    /** Lower-case hex MD5 of the UTF-8 text. */
    @JvmStatic
    fun hash(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
