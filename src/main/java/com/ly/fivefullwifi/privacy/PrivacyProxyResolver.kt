/*
 * Logs ContentResolver operations, then performs them unchanged. Proxy holds static counterparts
 * of delete, insert, update and three query overloads, each annotated with ContentResolver as the
 * original class and opcode 182 (invokevirtual). Every method first passes a short description of
 * the URI, built by uriToLog, to PrivacyProxyUtil's file printer, then forwards the same arguments
 * to the resolver and returns its result. The resolver parameter is nullable, so a null resolver
 * yields a logged call and a null return.
 */
package com.ly.fivefullwifi.privacy

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal

import androidx.annotation.Keep
import androidx.annotation.RequiresApi

import com.yl.lib.privacy_annotation.PrivacyClassProxy
import com.yl.lib.privacy_annotation.PrivacyMethodProxy
import com.yl.lib.sentry.hook.util.PrivacyProxyUtil

import kotlin.jvm.JvmStatic

@Keep
open class PrivacyProxyResolver {

    @PrivacyClassProxy
    @Keep
    object Proxy {



        /**
         * Returns the row count from ContentResolver.delete, or null when contentResolver is null,
         * hence Int? rather than Int.
         */
        @JvmStatic
        @PrivacyMethodProxy(originalClass = ContentResolver::class, originalMethod = "delete", originalOpcode = 182)
        @SuppressLint("MissingPermission")
        fun delete(
            contentResolver: ContentResolver?,
            url: Uri,
            where: String?,
            selectionArgs: Array<String>?
        ): Int? {
            PrivacyProxyUtil.Util.doFilePrinter("delete", "删除服务: ${uriToLog(url)}")
            return contentResolver?.delete(url, where, selectionArgs)
        }

        /**
         * 增加服务
         */
        @JvmStatic
        @PrivacyMethodProxy(originalClass = ContentResolver::class, originalMethod = "insert", originalOpcode = 182)
        @SuppressLint("MissingPermission")
        fun insert(
            contentResolver: ContentResolver?,
            url: Uri,
            values: ContentValues?
        ): Uri? {
            // Logs before inserting, so the entry is written even if the insert then throws or the
            // resolver is null.
            PrivacyProxyUtil.Util.doFilePrinter("insert", "增加服务: ${uriToLog(url)}")
            return contentResolver?.insert(url, values)
        }

        /**
         * First of three query overloads; they differ only in parameter list, mirroring
         * ContentResolver's own query overloads, and all log under the same query tag.
         */
        @JvmStatic
        @PrivacyMethodProxy(
            originalClass = ContentResolver::class, originalMethod = "query", originalOpcode =
            182
        )
        @SuppressLint("MissingPermission")
        fun query(
            contentResolver: ContentResolver?,
            uri: Uri,
            projection: Array<String>?,
            selection: String?,
            selectionArgs: Array<String>?,
            sortOrder: String?
        ): Cursor? {

            PrivacyProxyUtil.Util.doFilePrinter("query", "查询服务: ${uriToLog(uri)}")
            return contentResolver?.query(uri, projection, selection, selectionArgs, sortOrder)
        }

        @JvmStatic
        @PrivacyMethodProxy(originalClass = ContentResolver::class, originalMethod = "update", originalOpcode = 182)
        @SuppressLint("MissingPermission")
        fun update(
            contentResolver: ContentResolver?,
            uri: Uri,
            values: ContentValues?,
            where: String?,
            selectionArgs: Array<String>?
        ): Int? {
            // Row count from ContentResolver.update, or null with no resolver.
            PrivacyProxyUtil.Util.doFilePrinter("update", "更新服务: ${uriToLog(uri)}")
            return contentResolver?.update(uri, values, where, selectionArgs)
        }


        /**
         * Same as the five-argument query plus a CancellationSignal, passed through so cancelling
         * it can abort the resolver query.
         */
        @JvmStatic
        @PrivacyMethodProxy(
            originalClass = ContentResolver::class, originalMethod = "query", originalOpcode =
            182
        )
        @SuppressLint("MissingPermission")
        fun query(
            contentResolver: ContentResolver?,
            uri: Uri,
            projection: Array<String>?,
            selection: String?,
            selectionArgs: Array<String>?,
            sortOrder: String?,
            cancellationSignal: CancellationSignal?
        ): Cursor? {
            PrivacyProxyUtil.Util.doFilePrinter("query", "查询服务: ${uriToLog(uri)}")
            return contentResolver?.query(
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder,
                cancellationSignal
            )
        }

        @JvmStatic
        @PrivacyMethodProxy(
            originalClass = ContentResolver::class, originalMethod = "query", originalOpcode =
            182
        )
        /**
         * ContentResolver.query taking a Bundle of query arguments exists only from API 26, hence
         * RequiresApi.
         */
        @SuppressLint("MissingPermission")
        @RequiresApi(26)
        fun query(
            contentResolver: ContentResolver?,
            uri: Uri,
            projection: Array<String>?,
            queryArgs: Bundle?,
            cancellationSignal: CancellationSignal?
        ): Cursor? {
            PrivacyProxyUtil.Util.doFilePrinter("query", "查询服务: ${uriToLog(uri)}")
            return contentResolver?.query(uri, projection, queryArgs, cancellationSignal)
        }



        /**
         * url地址的转换，为日志
         */
        private fun uriToLog(url: Uri?) =
            url?.run {
                when {
                    toString().contains("contact") -> "联系人"
                    toString().contains("calendar") -> "日历"
                    toString().contains("calls") -> "通话"
                    toString().contains("sms") -> "短信"
                    else -> this.toString()
                }
            } ?: ""
    }
}
