/*
 * Each constant's value is the lowercase string sent as the report key, so renaming a constant
 * leaves the sent key unchanged.
 */
package datareport

/** Keys of the feature reports (DataReporter.report(key.value, action)). */
enum class BigDataReportKey(val value: String) {
    CHECK_FEATURES("check_features"),
    QL_KILL_VIRUS_EN("ql_kill_virus_en"),
    QL_NETWORK_EN("ql_network_en"),
    QL_PHONE_ACCELERATION_EN("ql_phone_acceleration_en"),
    QL_SOFT_MANAGER_EN("ql_soft_manager_en"),
    SAFE_CENTER_EN("safe_center_en")
}
