package com.jf.camera.beautyshow.ui.web

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.location.client.config.core.StatusBarHelper
import app.location.client.config.core.ViewClickBinder
import com.jf.camera.beautyshow.R
import com.jf.camera.beautyshow.ui.base.BaseMHActivity

/**
 * 网页页面：显示 extras 中 url 指向的页面，标题为 title
 */
class MHH5Activity : BaseMHActivity() {
    private var url: String? = null
    private var pageTitle: String? = null

    override fun getLayoutId(): Int = R.layout.mh_activity_h5

    override fun initData(savedInstanceState: Bundle?) {
        url = intent.getStringExtra("url")
        pageTitle = intent.getStringExtra("title")
    }

    override fun initView() {
        StatusBarHelper.setup(this, findViewById<View>(R.id.rl_h5_top))
        ViewClickBinder.bind(findViewById<View>(R.id.iv_back)) { finish() }
        findViewById<TextView>(R.id.tv_title).text = pageTitle
        val webView = findViewById<WebView>(R.id.web_view)
        // 链接在本页内打开
        webView.webViewClient = WebViewClient()
        url?.let { webView.loadUrl(it) }
    }
}
