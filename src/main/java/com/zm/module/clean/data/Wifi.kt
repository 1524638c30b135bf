package com.zm.module.clean.data

/**
 * One Wi-Fi network as the list and the connect code see it. [SSID] is the quoted form that
 * WifiConfiguration.SSID and WifiInfo.getSSID use ("\"home\""), [name] the plain one shown.
 * Two entries are equal when their SSID is, so one network seen through several access points
 * appears once.
 */
class Wifi(
    val name: String,
    private val ssid: String,
    private val capabilities: String,
    private val level: Int,
    val isConnected: Boolean,
    val isSaved: Boolean
) {
    fun SSID(): String = ssid

    fun capabilities(): String = capabilities

    fun level(): Int = level

    val isEncrypt: Boolean
        get() = capabilities.contains("WEP") || capabilities.contains("PSK") ||
            capabilities.contains("EAP") || capabilities.contains("SAE")

    override fun equals(other: Any?): Boolean = other is Wifi && other.ssid == ssid

    override fun hashCode(): Int = ssid.hashCode()

    override fun toString(): String = "Wifi($name, $capabilities, $level)"

    companion object {
        /** Quotes a plain SSID the way the framework does. */
        @JvmStatic
        fun quote(name: String): String = "\"" + name + "\""

        /** Plain name of a quoted SSID; an unquoted one is returned as it is. */
        @JvmStatic
        fun unquote(ssid: String): String =
            if (ssid.length >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) ssid.substring(1, ssid.length - 1) else ssid
    }
}
