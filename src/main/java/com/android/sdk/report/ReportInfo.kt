package com.android.sdk.report

/** What the app adds to every report: the user, a ready flag and extra fields. */
interface ReportInfo {
    fun getUid(): String?
    fun getFlag(): String
    fun getExtras(): HashMap<String, String?>
}
