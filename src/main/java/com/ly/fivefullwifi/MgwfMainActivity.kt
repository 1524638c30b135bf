/*
 * Hosts the app's pages, starting from the splash, and holds the latest re-entry intent until a
 * HotStartBridge caller takes it.
 */
package com.ly.fivefullwifi

import android.content.Intent
import android.os.Bundle
import app.HotStartBridge
import com.zm.common.BaseActivity

/**
 * 主页宿主：启动后先放闪屏页 /app/splash，闪屏依次换成开屏页和主页（APP_MAIN）。
 * 已在运行时再次带着 Intent（推送、快捷方式）进入，先暂存，热启动闪屏结束时取走。
 */
class MgwfMainActivity : BaseActivity(), HotStartBridge {
    private var pendingIntent: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start; after recreation the restored pages stay.
        if (savedInstanceState == null) {
            router.replace("/app/splash")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        pendingIntent = intent
    }

    override fun consumeIntentTask(): Intent? {
        // Clearing it hands each intent out once.
        val intent = pendingIntent
        pendingIntent = null
        return intent
    }
}
