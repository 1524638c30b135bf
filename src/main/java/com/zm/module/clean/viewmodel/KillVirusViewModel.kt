package com.zm.module.clean.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel

/**
 * Drives the two steps of the virus scan page: a progress from 0 to 100 spread over the given time,
 * and the names of the checks shown while scanning (privacy checks in the first half, network
 * checks in the second), cutLength at a time.
 */
class KillVirusViewModel : ViewModel() {

    private val handler = Handler(Looper.getMainLooper())

    private val privacyItems = listOf(
        "通讯录隐私", "短信隐私", "通话记录", "相册隐私",
        "位置信息", "剪贴板", "麦克风权限", "摄像头权限",
        "设备信息", "账号信息", "浏览记录", "应用列表",
        "悬浮窗权限", "通知读取", "后台自启", "存储读写"
    )

    private val networkItems = listOf(
        "DNS安全", "ARP攻击", "钓鱼WiFi", "SSL证书",
        "网页篡改", "恶意网址", "流量劫持", "代理设置",
        "WiFi加密", "热点安全", "网关安全", "端口扫描",
        "远程控制", "木马通信", "广告劫持", "网络监听"
    )

    /** Progress 0..100 of the scan over [duration] ms, then [onEnd]. */
    fun scanProgress(duration: Long, onProgress: (Int) -> Unit, onEnd: () -> Unit) {
        runProgress(duration, onProgress, onEnd)
    }

    /** Progress 0..100 of the kill step over [duration] ms, then [onEnd]. */
    fun killProgress(duration: Long, onProgress: (Int) -> Unit, onEnd: () -> Unit) {
        runProgress(duration, onProgress, onEnd)
    }

    /** Window [index] (of [size] items) of the privacy checks. */
    fun getScanItems(index: Int, size: Int): List<String> =
        privacyItems.drop(index * size).take(size)

    /** Window [index] (of [size] items) of the network checks. */
    fun getNextScanItems(index: Int, size: Int): List<String> =
        networkItems.drop(index * size).take(size)

    /** Stops a running progress; its callbacks are not called any more. */
    fun cancelTasks() {
        handler.removeCallbacksAndMessages(null)
    }

    override fun onCleared() {
        cancelTasks()
    }

    private fun runProgress(duration: Long, onProgress: (Int) -> Unit, onEnd: () -> Unit) {
        cancelTasks()
        val step = duration / 100
        for (progress in 0..100) {
            handler.postDelayed({
                onProgress(progress)
                if (progress == 100) onEnd()
            }, step * progress)
        }
    }
}
