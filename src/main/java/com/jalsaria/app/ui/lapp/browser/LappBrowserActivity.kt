/*
 * Builds its only view in code, a full-screen WebView, and loads the URL passed in the launch
 * intent.
 */
package com.jalsaria.app.ui.lapp.browser

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.lapp.bridge.JsBridge

/**
 * The page JsBridge serves: a WebView showing the "targetUrl" extra, with window.LAPP attached.
 * Route "/page/lappbrowser".
 */
class LappBrowserActivity : AppCompatActivity() {

    lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.webViewClient = WebViewClient()
        JsBridge(webView, this)
        // A missing extra falls back to the empty string rather than null.
        webView.loadUrl(intent.getStringExtra("targetUrl") ?: "")
    }
}
