// Stand-in for the in-house ad SDK (ad.*, base.*, selviria.ad.*), which no registry here serves.
// It has no ad to give: requests end in "no ad", nothing is ever shown.
package ad.repository

/** Ad slot configurations: this stand-in holds none. */
object AdConfigManager {
    private val requested = HashSet<String>()

    fun preLoadSSPConfig(sspName: String) {
        requested.add(sspName)
    }

    fun getExtendString(sspName: String, key: String): String? = null

    fun hasValidScripts(sspName: String): Boolean = false

    fun hasBlackConfig(): Boolean = false

    fun hasConfig(sspName: String): Boolean = false
}
