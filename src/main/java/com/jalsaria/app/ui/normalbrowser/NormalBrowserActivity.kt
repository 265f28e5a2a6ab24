/*
 * Shows a single web page in an ARouter-routed WebView screen. open() builds the route with the
 * URL and title; onCreate injects those fields, configures the WebView and its clients, then loads
 * targetUrl or finishes when it is not an http URL. The resumed flag, toggled by onResume and
 * onPause, decides whether JavaScript alerts, confirms and prompts may surface. Link clicks are
 * filtered: configured schemes go to other apps, http(s) loads in place and anything else is
 * dropped. Downloads are handed to an external viewer only when allowDownload is true.
 */
package com.jalsaria.app.ui.normalbrowser

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.DownloadListener
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jalsaria.app.R
import com.gyf.immersionbar.ImmersionBar
import app.api.ConfigManager
import app.util2.UrlUtils

@Route(path = "/page/normalbrowser")
class NormalBrowserActivity  : AppCompatActivity(), View.OnClickListener, DownloadListener {

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var webTitle: TextView
    private lateinit var immersionBar: ImmersionBar
    /**
     * ARouter.inject fills these from route extras with the same names; when an extra is absent,
     * the defaults shown here stay.
     */
    @JvmField
    @Autowired()
    var title = ""
    @JvmField
    @Autowired()
    var targetUrl = ""
    @JvmField
    @Autowired()
    var allowDownload = false
    /**
     * True only between onResume and onPause; the chrome client reads it so that JavaScript
     * dialogs are not shown while the screen is in the background.
     */
    private var resumed = false

    /**
     * JavaScript and DOM storage are on, while file access is off. Wide viewport plus overview
     * mode fits the page to the screen width. The mixed-content setting is applied only on API 21
     * and above.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(webView: WebView) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.allowContentAccess = true
        settings.useWideViewPort = true
        settings.builtInZoomControls = true
        settings.loadWithOverviewMode = true
        settings.textSize = WebSettings.TextSize.NORMAL
        settings.domStorageEnabled = true
        settings.allowFileAccess = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        if (Build.VERSION.SDK_INT >= 21) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.about_actionbar_back) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the routed fields are set before any later step
        // reads them.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal_browser)
        // 沉浸式状态栏
        immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarColor(R.color.white)
        immersionBar.statusBarAlpha(0.0f)
        immersionBar.statusBarDarkFont(true, 0.2f)
        immersionBar.init()
        // webView
        webView = findViewById(R.id.webview)
        configureWebView(webView)
        // 后退 退出
        progressBar = findViewById(R.id.progress)
        webTitle = findViewById(R.id.title)
        findViewById<ImageView>(R.id.about_actionbar_back).setOnClickListener(this)
        webView.webChromeClient = object : WebChromeClient() {
            // While resumed, an alert is shown as a long toast rather than a dialog. Returning
            // true tells the WebView the alert was handled, so it shows no dialog of its own.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                if (resumed) {
                    Toast.makeText(this@NormalBrowserActivity, message, Toast.LENGTH_LONG).show()
                    result?.confirm()
                }
                result?.cancel()
                return true
            }

            // When not resumed, the dialog is cancelled at once so the page's confirm call returns
            // false instead of waiting; when resumed, the WebView's default behaviour applies.
            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return if (resumed) {
                    super.onJsConfirm(view, url, message, result)
                } else {
                    result?.cancel()
                    true
                }
            }

            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                return if (resumed) {
                    super.onJsPrompt(view, url, message, defaultValue, result)
                } else {
                    result?.cancel()
                    true
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Mirrors the WebView's 0–100 load progress onto the bar.
                progressBar.progress = newProgress
            }

            override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
                super.onReceivedIcon(view, icon)
            }

            // A title from the page replaces the header only when no title was passed in and the
            // page title is non-empty.
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if(TextUtils.isEmpty(this@NormalBrowserActivity.title) && !TextUtils.isEmpty(title)) {
                    webTitle.text = title
                }
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.VISIBLE
            }

            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                var override = false
                val schema = ConfigManager.instance.getUrlScheme().value
                if (url != null && !TextUtils.isEmpty(url)) {
                    var isOpenApp = false
                    // URLs starting with one of the configured comma-separated schemes are handed to other apps
                    if (!TextUtils.isEmpty(schema)) {
                        val array = schema.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val list: MutableList<String> = mutableListOf()
                        for(item in array){
                            if(!TextUtils.isEmpty(item) && url.startsWith(item)) {
                                list.add(item)
                            }
                        }
                        isOpenApp = !list.isEmpty()
                    } else {
                        isOpenApp = false
                    }
                    if (isOpenApp) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                            override = true
                        } catch (ignored: Exception) {
                            override = false
                        }
                    } else {
                        if (url.startsWith("http") || url.startsWith("https")) {
                            override = false
                        } else {
                            override = true
                        }
                    }
                }
                return override
            }
        }
        //添加下载支持
        webView.setDownloadListener(this@NormalBrowserActivity)
        // An explicit "title" extra overwrites the injected value.
        if(intent.hasExtra("title")) {
            title = intent.getStringExtra("title")!!
        }
        webTitle.text = title
        // An empty or non-http targetUrl closes the screen without loading anything.
        if(TextUtils.isEmpty(targetUrl) || !UrlUtils.hasHttpPrefix(targetUrl)) {
            finish()
        } else {
            webView.loadUrl(targetUrl)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only the URL is used: it is handed to whichever app handles ACTION_VIEW, and the agent,
     * disposition, type and length are ignored. When allowDownload is false, nothing happens.
     */
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        if (allowDownload) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    companion object {

        /**
         * An empty URL is ignored and nothing is launched; otherwise the route carries the
         * targetUrl and title extras that onCreate injects.
         */
        fun open(url: String, title: String) {
            if (!TextUtils.isEmpty(url)) {
                val postcard = ARouter.getInstance().build("/page/normalbrowser")
                postcard.withString("targetUrl", url)
                postcard.withString("title", title)
                postcard.navigation()
            }
        }
    }
}
