package com.cp.sdk.common.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 键值缓存：open(表名, 版本) 打开同名的 SharedPreferences 表，之后按键读写
 */
class CacheHelper(private val context: Context) {
    private var table: String? = null

    fun open(tableName: String, version: Int) {
        table = "${tableName}_v$version"
    }

    private fun table(): SharedPreferences =
        context.getSharedPreferences(table ?: throw IllegalStateException("CacheHelper used before open()"), Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean): Boolean = table().getBoolean(key, defValue)
    fun putBoolean(key: String, value: Boolean) = table().edit().putBoolean(key, value).apply()
    fun getLong(key: String, defValue: Long = 0L): Long = table().getLong(key, defValue)
    fun putLong(key: String, value: Long) = table().edit().putLong(key, value).apply()
    fun getInt(key: String, defValue: Int): Int = table().getInt(key, defValue)
    fun putInt(key: String, value: Int) = table().edit().putInt(key, value).apply()
    fun getString(key: String, defValue: String? = null): String? = table().getString(key, defValue)
    fun putString(key: String, value: String?) = table().edit().putString(key, value).apply()
}
