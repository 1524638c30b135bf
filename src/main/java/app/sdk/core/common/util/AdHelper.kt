package app.sdk.core.common.util

/**
 * Turns the configured domain parts into the pieces DomainResolver joins: blanks are dropped and
 * surrounding spaces trimmed. The values are used as they are given, never decoded.
 */
object AdHelper {

    /** The key part, or null when none is configured. */
    fun resolveKey(key: String?): String? {
        val value = key?.trim()
        return if (value.isNullOrEmpty()) null else value
    }

    fun resolveDomain(domain: String?): String {
        return domain?.trim() ?: ""
    }
}
