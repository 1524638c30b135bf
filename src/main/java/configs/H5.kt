package configs

/** The agreement pages, on the backend host (ServerHosts.api). */
object H5 {
    val USER_AGREEMENT: String
        get() = ServerHosts.api + "h5/user_agreement.html"

    val PRIVACE_POLICY: String
        get() = ServerHosts.api + "h5/privacy_policy.html"

    val HW_USER_AGREEMENT: String
        get() = ServerHosts.api + "h5/hw_user_agreement.html"

    val HW_PRIVACE_POLICY: String
        get() = ServerHosts.api + "h5/hw_privacy_policy.html"
}
