package app

import android.content.Intent

/**
 * 热启动时宿主页面暂存的跳转 Intent（如推送、快捷方式带来的），闪屏结束后取走
 */
interface HotStartBridge {
    /** 取走暂存的 Intent；没有时为 null，取走后清空 */
    fun consumeIntentTask(): Intent?
}
