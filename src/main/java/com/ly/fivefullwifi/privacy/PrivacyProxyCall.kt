/*
 * Gives each watched platform call a static replacement that takes the receiver as its first
 * argument, logs a name and a description through PrivacyProxyUtil, and then makes the real call.
 * Each annotation names the platform class, the method and the call opcode it replaces. The
 * results come back as the platform gives them, except where a null list is turned into an empty
 * one.
 */
package com.ly.fivefullwifi.privacy

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Environment

import androidx.annotation.Keep

import com.yl.lib.privacy_annotation.PrivacyClassProxy
import com.yl.lib.privacy_annotation.PrivacyMethodProxy
import com.yl.lib.sentry.hook.util.PrivacyProxyUtil

import java.io.File

import kotlin.jvm.JvmStatic

/**
 * 隐私合规代理：每个代理先记录调用，再原样转发给系统 API（同 PrivacyProxyResolver 的做法）
 */
@Keep
open class PrivacyProxyCall {

    @PrivacyClassProxy
    @Keep
    object Proxy {

        /**
         * Every proxy logs before forwarding, so a call is recorded even if the real one then
         * throws.
         */
        private fun record(funName: String, desc: String) {
            PrivacyProxyUtil.Util.doFilePrinter(funName, desc)
        }

        /**
         * Opcode 182 is the JVM's invokevirtual, an instance call, which is why the manager comes
         * first.
         */
        @JvmStatic
        @PrivacyMethodProxy(originalClass = ActivityManager::class, originalMethod = "getRunningTasks", originalOpcode = 182)
        fun getRunningTasks(manager: ActivityManager, maxNum: Int): List<ActivityManager.RunningTaskInfo> {
            record("getRunningTasks", "当前运行中的任务")
            // A null list from the platform becomes an empty one, so callers never get null.
            return manager.getRunningTasks(maxNum) ?: emptyList()
        }

        @JvmStatic
        @PrivacyMethodProxy(originalClass = ActivityManager::class, originalMethod = "getRunningAppProcesses", originalOpcode = 182)
        fun getRunningAppProcesses(manager: ActivityManager): List<ActivityManager.RunningAppProcessInfo>? {
            record("getRunningAppProcesses", "当前运行中的进程")
            // Unlike the task proxy, this one passes null through unchanged.
            return manager.runningAppProcesses
        }

        @JvmStatic
        @PrivacyMethodProxy(originalClass = PackageManager::class, originalMethod = "getPackageInfo", originalOpcode = 182)
        fun getPackageInfo(manager: PackageManager, packageName: String?, flags: Int): PackageInfo {
            // Only this proxy writes a call argument into the log; a null name appears as "null".
            record("getPackageInfo", "安装包-getPackageInfo-$packageName")
            // A null package name throws NullPointerException here, after the log; an unknown name
            // throws the platform's NameNotFoundException.
            return manager.getPackageInfo(packageName!!, flags)
        }

        @JvmStatic
        @PrivacyMethodProxy(originalClass = PackageManager::class, originalMethod = "getInstalledPackages", originalOpcode = 182)
        fun getInstalledPackages(manager: PackageManager, flags: Int): List<PackageInfo> {
            record("getInstalledPackages", "安装包-getInstalledPackages")
            return manager.getInstalledPackages(flags)
        }

        @JvmStatic
        @PrivacyMethodProxy(originalClass = PackageManager::class, originalMethod = "queryIntentActivities", originalOpcode = 182)
        fun queryIntentActivities(manager: PackageManager, intent: Intent, flags: Int): List<ResolveInfo> {
            record("queryIntentActivities", "读安装列表-queryIntentActivities")
            return manager.queryIntentActivities(intent, flags)
        }

        /**
         * Opcode 184 is invokestatic: the original method is static, so there is no receiver
         * argument.
         */
        @JvmStatic
        @PrivacyMethodProxy(originalClass = Environment::class, originalMethod = "getExternalStorageDirectory", originalOpcode = 184)
        fun getExternalStorageDirectory(): File {
            record("getExternalStorageDirectory", "外部存储目录")
            return Environment.getExternalStorageDirectory()
        }

        @JvmStatic
        @SuppressLint("MissingPermission")
        @PrivacyMethodProxy(originalClass = WifiManager::class, originalMethod = "getConfiguredNetworks", originalOpcode = 182)
        fun getConfiguredNetworks(manager: WifiManager): List<WifiConfiguration> {
            record("getConfiguredNetworks", "已保存的 WiFi 配置")
            // As with running tasks, null becomes an empty list.
            return manager.configuredNetworks ?: emptyList()
        }

        @JvmStatic
        @PrivacyMethodProxy(originalClass = WifiInfo::class, originalMethod = "getSSID", originalOpcode = 182)
        fun getSSID(info: WifiInfo): String? {
            record("getSSID", "当前 WiFi 名称")
            return info.ssid
        }

        @JvmStatic
        @PrivacyMethodProxy(originalClass = ClipboardManager::class, originalMethod = "setPrimaryClip", originalOpcode = 182)
        fun setPrimaryClip(manager: ClipboardManager, clip: ClipData) {
            record("setPrimaryClip", "设置剪贴板内容")
            manager.setPrimaryClip(clip)
        }
    }
}
