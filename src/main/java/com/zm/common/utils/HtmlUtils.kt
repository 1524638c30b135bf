/*
 * Parses HTML into a Spanned, using the flagged API from Android N and the deprecated one-argument
 * call on older versions.
 */
package com.zm.common.utils

import android.os.Build
import android.text.Html
import android.text.Spanned

@Suppress("DEPRECATION")
object HtmlUtils {
    fun fromHtml(html: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
    }
}
