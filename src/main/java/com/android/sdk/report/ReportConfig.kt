package com.android.sdk.report

/** Where and as what the report SDK reports: host is the report URL (a setting of the caller). */
class ReportConfig {
    var host: String? = null
    var sign: String? = null
    var tag: String? = null
    var projectId: String? = null
    var extra: Any? = null
}
