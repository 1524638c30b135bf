package loader.sdk.core.common

/**
 * Holds the dynamic domain for the loaders: prepare() marks it pending (null), onDomainResolved()
 * sets it.
 */
object LoadListenerHub {
    @Volatile
    var domain: String? = null
        private set

    fun prepare() {
        domain = null
    }

    fun onDomainResolved(resolved: String) {
        domain = resolved
    }
}
