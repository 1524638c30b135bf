/*
 * Activity counterpart of SecretsFragment: a WebView fills the whole content, and back walks its
 * page history first.
 */
package com.ly.fivefullwifi.component

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 协议页（/module_mine/index/secrets_hw）：启动页弹窗里的协议链接打开它，在 WebView 里显示 Intent 的 url
 */
@Route(path = "/module_mine/index/secrets_hw")
class SecretsHwActivity : AppCompatActivity() {
    private var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        web.webViewClient = WebViewClient()
        setContentView(web)
        webView = web
        // With no url extra the page stays blank.
        intent.getStringExtra("url")?.let { web.loadUrl(it) }
    }

    override fun onBackPressed() {
        val web = webView
        // Only when there is no earlier page does back close the activity as usual.
        if (web != null && web.canGoBack()) web.goBack() else super.onBackPressed()
    }
}
