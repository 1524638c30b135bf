package app.sdk.core.common.util

import android.content.Context
import android.provider.Settings
import java.util.Locale
import java.util.TimeZone

/**
 * Device-side ids and the locale/time-zone block that goes with every report.
 */
object AdIdProvider {

    class ZoneInfo(val country: String, val tzo: String, val tzog: String, val lang: String)

    fun getAdId(context: Context): String? {
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Throwable) {
            null
        }
    }

    /** tzo is the time zone id, tzog its current offset from GMT ("GMT+08:00"). */
    fun create(context: Context): ZoneInfo {
        val locale = context.resources.configuration.locale ?: Locale.getDefault()
        val zone = TimeZone.getDefault()
        val offsetMinutes = zone.getOffset(System.currentTimeMillis()) / 60000
        val sign = if (offsetMinutes < 0) "-" else "+"
        val abs = Math.abs(offsetMinutes)
        val tzog = String.format(Locale.US, "GMT%s%02d:%02d", sign, abs / 60, abs % 60)
        return ZoneInfo(locale.country, zone.id, tzog, locale.language)
    }
}

/** A version name as a URL path: "1.2.3" becomes "1/2/3". */
fun String.toPath(): String = replace('.', '/')
