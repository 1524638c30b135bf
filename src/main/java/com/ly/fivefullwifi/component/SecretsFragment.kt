/*
 * Shows a web page in a WebView that is itself the fragment's view, and steps back through its
 * history before giving up the back press.
 */
package com.ly.fivefullwifi.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment

/**
 * 协议页（/module_mine/index/secrets）：在 WebView 里打开参数 url 给的网页（用户协议、隐私政策）
 */
@Route(path = "/module_mine/index/secrets")
class SecretsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val webView = WebView(requireContext())
        // With a client set, links open inside this WebView rather than in another app.
        webView.webViewClient = WebViewClient()
        // Without a url argument the view stays blank.
        arguments?.getString("url")?.let { webView.loadUrl(it) }
        return webView
    }

    override fun onBackPressed(): Boolean {
        // Returns true only after stepping back in the page history.
        val webView = view as? WebView ?: return false
        if (!webView.canGoBack()) return false
        webView.goBack()
        return true
    }
}
