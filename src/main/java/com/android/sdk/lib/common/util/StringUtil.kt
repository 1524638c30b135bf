package com.android.sdk.lib.common.util

/**
 * 字符串判断
 */
object StringUtil {
    /** null、空串或只含空白时为 true */
    fun isEmpty(str: String?): Boolean = str.isStringNull()
}

/** null、空串或只含空白时为 true */
fun String?.isStringNull(): Boolean = this == null || this.trim().isEmpty()
