/*
 * Runs an in-app browser: a WebView with toolbar buttons, a bookmark toast, several ad slots, and
 * casting of videos found in pages. onCreateView wires it all together. It configures the WebView
 * and installs a chrome client and a WebViewClient that intercepts GET requests, blocks resources
 * by per-site rules, queues candidate media URLs for background resolution, and sends https loads
 * through WebResourceLoader while ProxyServer runs. A resolved media URL leaves castPending,
 * resolvedCastUrl and castHeaders set; the cast button reads these to hand the URL to
 * WebCastBridge, and every page start clears them again. URLs given while webViewReady is false
 * wait in pendingUrl, and the hosts of visited pages are saved to preferences on pause and read
 * back on resume.
 */
package com.jalsaria.app.ui.browser

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet
import com.jalsaria.app.R
import com.jalsaria.app.ad.BaseNativeAd
import com.jalsaria.app.ad.PushVideoActivity
import com.jalsaria.app.ad.chuanshanji.CSJAd
import com.jalsaria.app.ad.chuanshanji.CSJNativeExpressAd
import com.jalsaria.app.ui.browser.bookmark.EditBookmarkActivity
import com.jalsaria.app.widget.ObservableWebView
import androidx.transition.TransitionManager
import com.bumptech.glide.Glide
import com.squareup.otto.Subscribe
import common.dialog.loading.LoadingDialog
import com.jalsaria.app.Router
import app.resource.ids.SimpleAsyncTask
import app.resource.ids.WeakFragmentHandler
import app.resource.ids.ad.AdLoadCallbacks
import app.resource.ids.ad.AdManager
import app.resource.ids.ad.AdRules
import app.cast.DeviceConnector
import app.cast.SnailCastDevice
import app.webcast.ImageListener
import app.webcast.JsScriptManager
import app.webcast.WebCastBridge
import app.webcast.WebResourceLoader
import app.webcast.resolve.MediaType
import app.webcast.resolve.ResolvedMetadata
import app.api.ConfigManager
import app.http.ProxyServer
import app.database.DatabaseProvider
import app.lapp.model.UrlItem
import lib.media.core.ui.dialog.CastSelectionDialog
import app.util2.DebugLog
import app.util2.Miscellaneous
import app.util2.UrlUtils
import app.util2.getString
import app.util2.putString
import java.io.ByteArrayInputStream
import org.json.JSONObject

/**
 * Acts as the click listener for every toolbar view it wires up and as the scroll callback of its
 * own ObservableWebView, so both paths end in this class.
 */
class WebViewFragment : Fragment(), View.OnClickListener, ObservableWebView.OnScrollChangedCallback {
    // Joins the saved cast hosts into one preference value
    private val domainSeparator = "___"
    /**
     * Message codes for toastHandler; ToastHandler compares message.what against them through the
     * getters, the hide code dismissing the bookmark toast and the show code sliding the ad layout
     * in.
     */
    private val toastHideWhat = 0x10
    private val toastShowWhat = 0x1
    /**
     * Built when the instance is created, with the device's Android release inserted;
     * configureWebView applies it to the WebView and interceptRequest passes it on for proxied
     * fetches.
     */
    private val userAgent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE +
            "; zh-cn) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/53.0.2785.146 Mobile Safari/537.36 ExampleApp"

    private lateinit var webView: ObservableWebView
    private lateinit var mToastView: View
    private var eventListener: ImageListener? = null
    private var currentUrl = ""
    /**
     * Latest page URL, set by loadPageUrl and on every progress update; interceptRequest matches
     * block-rule keys against it.
     */
    private var pageUrl = ""
    /**
     * Holds a URL from loadPageUrl that arrived while the WebView wasn't ready; onCreateView loads
     * it and clears it, so only the latest such URL is loaded.
     */
    private var pendingUrl: String? = null
    /**
     * True from the end of onCreateView until onDestroyView starts; loadPageUrl uses it to choose
     * between loading now and deferring.
     */
    private var webViewReady = false
    private lateinit var webAdLayout: RelativeLayout
    private lateinit var adCloseLayout: RelativeLayout
    private lateinit var webAdGdt: FrameLayout
    private lateinit var mFloatADViewLayout: RelativeLayout
    private lateinit var containerLayout: RelativeLayout
    /**
     * Custom view supplied by the page for full-screen playback; exitFullScreen does nothing while
     * this is null.
     */
    private var fullView: View? = null
    private var castDialog: LoadingDialog? = null
    private lateinit var mAlphaIn: Animation
    private lateinit var mAlphaOut: Animation
    private lateinit var buttonHome: ImageView
    private lateinit var buttonBack: ImageView
    private lateinit var buttonCast: ImageView
    private lateinit var buttonForward: ImageView
    private var floatAd: ImageView? = null
    private lateinit var mWebFloatAd: ImageView
    private lateinit var fullVideo: FrameLayout
    /**
     * Set in onPageFinished to the cookie string CookieManager holds for the finished URL.
     */
    private var lastCastUrl: String? = null
    /**
     * JSON text carrying a Referer, set only for M3U8 results whose request had one; when it is
     * null the cast button uses castUrl without headers.
     */
    private var castHeaders: String? = null
    private var resolvedCastUrl = ""
    /**
     * True once a ResolveTask has accepted a media URL on the current page; resetCastState clears
     * it on each page start.
     */
    private var castPending = false
    /**
     * Set by markCasting; while true, the cast button only calls playVideoInPage.
     */
    private var castSelected = false
    /**
     * Reaches the fragment through weakReference and ignores messages once the fragment is gone.
     */
    private val toastHandler = ToastHandler(this)
    /**
     * Runs the delayed script injection, queued media resolutions and download handling; onPause
     * removes every callback and message on it.
     */
    private val handler = Handler()
    /**
     * A request URL that contains any of these, ignoring case, is queued for media resolution.
     */
    private val adUrlPatterns: List<String> = ConfigManager.instance.getVideoSuffixes()
    /**
     * Hosts of pages started in this fragment; saveCastDomains and restoreCastDomains move them to
     * and from preferences.
     */
    private var castDomains = HashSet<String>()
    /**
     * Maps a fragment of the page URL to the resource substrings that get blocked on such pages;
     * replaced from AdRules in onCreateView.
     */
    private var blockRules = HashMap<String, ArrayList<String>>()
    /**
     * Banner manager: loaded in onCreateView and shown by updateAdForHost; its ready and closed
     * callbacks have empty bodies.
     */
    private val webAdHelper = object : AdManager() {
        override fun onAdReady() {
        }

        override fun onAdClosed() {
        }
    }

    /**
     * Injects the body script; onReceivedTitle reposts it each time, so a quick run of title
     * changes produces one body injection 1500 ms after the last change.
     */
    private val hideRunnable = Runnable {
        jsMaster.injectScriptToBody()
    }
    /**
     * Host whose banner was last requested. Starting from empty means a null or host-less first
     * URL requests nothing, while the first real host does.
     */
    private var lastAdHost = ""
    /**
     * Created in onCreateView; because it is lateinit, any method that touches it before then
     * throws.
     */
    private lateinit var jsMaster: WebCastBridge

    /**
     * Returns an empty string while not resumed, for example when startCasting runs from a
     * download callback after the fragment has paused.
     */
    fun getResourceString(id: Int): String {
        return if (isResumed) {
            getString(id)
        } else {
            ""
        }
    }

    /**
     * Forwards the WebView's scroll offsets to the activity's ImageListener as onSizeChanged.
     */
    override fun onScrolled(scrollX: Int, scrollY: Int) {
        eventListener?.onSizeChanged(scrollX, scrollY)
    }

    /**
     * Acts only inside a BrowserActivity: moves the page's custom view into fullVideo on top of
     * everything, makes the window full-screen, hides both bars and forces landscape;
     * exitFullScreen reverses each step.
     */
    fun enterFullScreen(view: View?) {
        val activity = activity
        val window = activity?.window
        if (activity != null && window != null && activity is BrowserActivity) {
            fullView = view
            fullVideo.visibility = View.VISIBLE
            fullVideo.addView(fullView)
            fullVideo.bringToFront()
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            val actionBar = activity.actionBar
            actionBar?.hide()
            activity.hideCastToolbar()
            if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView(wv: WebView) {
        wv.settings.run {
            wv.settings.javaScriptEnabled = true
            wv.settings.domStorageEnabled = true
            wv.settings.builtInZoomControls = true
            wv.settings.allowContentAccess = true
            wv.settings.loadWithOverviewMode = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wv.settings.safeBrowsingEnabled = false
            }
            wv.settings.useWideViewPort = true
            wv.settings.allowFileAccess = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // With this set, page media does not start playing until the user makes a gesture.
                wv.settings.mediaPlaybackRequiresUserGesture = true
            }
            wv.settings.userAgentString = this@WebViewFragment.userAgent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wv.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            CookieManager.getInstance().setAcceptCookie(true)
            if (Build.VERSION.SDK_INT >= 21) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            }
        }
    }

    /**
     * Adds only a real host; an empty URL or one without a host, such as about:blank, leaves the
     * set unchanged.
     */
    fun recordCastHost(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            val uri = Uri.parse(url)
            val host = uri.host
            if (host != null) {
                castDomains.add(host)
            }
        }
    }

    /**
     * Returns false when no dialog exists. Otherwise it dismisses the dialog (immediately when
     * force is true) and clears the field, so the next startCasting builds a new one.
     */
    fun cancelCastDialog(force: Boolean): Boolean {
        val castDialog = castDialog
        if (castDialog == null) {
            return false
        }
        if (force) {
            castDialog.dismissImmediately()
        } else {
            castDialog.dismiss()
        }
        this.castDialog = null
        return true
    }

    fun stopJs() {
        // Makes the same bridge call the cast button uses when nothing castable is pending.
        jsMaster.playVideoInPage()
    }

    /**
     * Ignores empty URLs. pageUrl is set even when the load is deferred, so block rules use the
     * right page from the first request onward.
     */
    fun loadPageUrl(url: String) {
        if (!TextUtils.isEmpty(url)) {
            if (webViewReady) {
                webView.loadUrl(url)
            } else {
                pendingUrl = url
            }
            pageUrl = url
        }
    }

    /**
     * Does nothing unless resumed. A SnailCastDevice as the current device gets the phone icons
     * (pressed when cast is true, normal when false); any other device gets the normal icon when
     * cast is true and the disabled icon when false.
     */
    fun updateCastIcon(cast: Boolean) {
        if (!isResumed) {
            return
        }
        val phone = DeviceConnector.getInstance().getCurrentDevice() is SnailCastDevice
        buttonCast.setImageResource(if (cast) {
            if (phone) {
                R.drawable.icon_cast_phone_pressed
            } else {
                R.drawable.ic_cast_normal
            }
        } else if (phone) {
            R.drawable.icon_cast_phone_normal
        } else {
            R.drawable.ic_cast_disable
        })
    }

    /**
     * Fades the toast out and hides it when the fade ends, then drops any queued hide message so a
     * later timed hide doesn't fade it again.
     */
    fun hideToast() {
        mToastView.startAnimation(mAlphaOut)
        mAlphaOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                mToastView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        toastHandler.removeMessages(toastHideWhat)
    }

    /**
     * A null or host-less URL counts as an empty host. Going from a.example/x to a.example/y keeps
     * the banner; going to b.example requests it again. In the callback, CSJNativeExpressAd
     * renders into webAdGdt directly and CSJAd renders with the ad_native_like_banner layout, both
     * after the ad layouts are made visible.
     */
    fun updateAdForHost(url: String?) {
        var host = ""
        val uri = Uri.parse(url ?: "")
        if (uri.host != null) {
            host = uri.host as String
        }
        if (lastAdHost != host) {
            lastAdHost = host
            webAdHelper.showInto(webAdLayout, object : AdLoadCallbacks.NativeAdListener {
                override fun onAd(baseNativeAd: BaseNativeAd?) {
                    if (baseNativeAd is CSJNativeExpressAd) {
                        webAdLayout.visibility = View.VISIBLE
                        adCloseLayout.visibility = View.VISIBLE
                        webAdGdt.visibility = View.VISIBLE
                        webAdHelper.showInto(webAdGdt)
                    }
                    if (baseNativeAd is CSJAd) {
                        DebugLog.debug("render CSJ AD.")
                        val container = webAdLayout
                        container.visibility = View.VISIBLE
                        adCloseLayout.visibility = View.VISIBLE
                        webAdGdt.visibility = View.VISIBLE
                        webAdHelper.showInto(webAdGdt, R.layout.ad_native_like_banner)
                    }
                }
            })
        }
    }

    fun setCastPending(pending: Boolean) {
        castPending = pending
    }

    fun getAdUrlPatterns(): List<String> {
        return adUrlPatterns
    }

    fun setLastCastUrl(lastCastUrl: String?) {
        this.lastCastUrl = lastCastUrl
    }

    /**
     * With true, slides webAdLayout in from the bottom and shows its close area; with false,
     * animates the ad layout out and hides both. ToastHandler calls this with true for the show
     * message.
     */
    fun toggleAdLayout(reserved: Boolean) {
        if (reserved) {
            val set = TransitionSet()
            val transition: Transition = Slide(Gravity.BOTTOM)
            transition.addTarget(webAdLayout)
            set.addTransition(transition)
            set.addTransition(ChangeBounds())
            set.addTransition(ChangeTransform())
            set.setDuration(500)
            TransitionManager.beginDelayedTransition(containerLayout, transition)
            webAdLayout.visibility = View.VISIBLE
            adCloseLayout.visibility = View.VISIBLE
        } else {
            val set = TransitionSet()
            val transition: Transition = Slide()
            transition.addTarget(webAdLayout)
            set.addTransition(transition)
            set.addTransition(ChangeBounds())
            set.addTransition(ChangeTransform())
            set.setDuration(500)
            TransitionManager.beginDelayedTransition(webAdLayout, set)
            webAdLayout.visibility = View.GONE
            adCloseLayout.visibility = View.GONE
        }
    }

    fun getLastCastUrl(): String? {
        return lastCastUrl
    }

    fun setPageUrl(pageUrl: String) {
        this.pageUrl = pageUrl
    }

    fun getPageUrl(): String {
        return pageUrl
    }

    fun setCurrentUrl(currentUrl: String) {
        this.currentUrl = currentUrl
    }

    fun getCurrentUrl(): String {
        return currentUrl
    }

    fun setCastHeaders(castHeaders: String?) {
        this.castHeaders = castHeaders
    }

    fun getToastHideWhat(): Int {
        return toastHideWhat
    }

    fun setResolvedCastUrl(resolvedCastUrl: String) {
        this.resolvedCastUrl = resolvedCastUrl
    }

    fun getToastShowWhat(): Int {
        return toastShowWhat
    }

    /**
     * Returns an empty string while the WebView has no title.
     */
    fun getPageTitle(): String {
        return if (webView.title != null) {
            webView.title as String
        } else ""
    }

    fun getWebViewUrl(): String? {
        return webView.url
    }

    fun getBlockRules(): HashMap<String, ArrayList<String>> {
        return blockRules
    }

    /**
     * Stops the current load before going back. Returns false when there is no earlier history
     * entry.
     */
    fun goBackIfPossible(): Boolean {
        if (webView.canGoBack()) {
            webView.stopLoading()
            webView.goBack()
            return true
        }
        return false
    }

    /**
     * Acts only after enterFullScreen has stored a view. Removing the view and clearing the flag
     * happen for any activity, while restoring the bars and portrait happens only for
     * BrowserActivity.
     */
    fun exitFullScreen() {
        val activity = activity
        val window = activity?.window
        if (fullView != null && activity != null && window != null) {
            fullVideo.removeView(fullView!!)
            fullVideo.visibility = View.GONE
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            if (activity is BrowserActivity) {
                val actionBar = activity.actionBar
                actionBar?.show()
                activity.showCastToolbar()
                if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }

    /**
     * From now on, cast taps call playVideoInPage, and the icon shows the pressed state.
     */
    fun markCasting() {
        castSelected = true
        updateCastIcon(true)
    }

    /**
     * Dispatches by view id; a null view or an unknown id does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ad_close_layout -> {
                // The close area of the banner opens the pay page through Router.
                Router.navigate("/page/pay", activity)
            }
            R.id.refresh -> {
                webView.reload()
            }
            R.id.back -> {
                goBackIfPossible()
            }
            R.id.home -> {
                activity?.finish()
            }
            // Uses the URL as the title when the title is empty. The insert runs on AsyncTask's
            // serial background executor, and the toast that follows lets the user edit the entry.
            R.id.bookmark -> {
                val url = webView.url
                val title = if (TextUtils.isEmpty(webView.title)) {
                    url
                } else {
                    webView.title
                }
                if (url != null) {
                    AsyncTask.execute(BookmarkSaver(title, url))
                    showToast()
                }
            }
            // Tapping the toast opens the bookmark editor for the current page, with
            // Miscellaneous.string2md5 of the URL as the last argument.
            R.id.toast -> {
                val url = webView.url
                val title = if (TextUtils.isEmpty(webView.title)) {
                    url
                } else {
                    webView.title
                }
                if (title != null && url != null) {
                    EditBookmarkActivity.start(
                        activity!!,
                        title,
                        url,
                        Miscellaneous.string2md5(url)
                    )
                }
            }
            // Three cases. If casting is already selected, the page video plays. If a resolved URL
            // is pending, the casting dialog is shown and the URL is cast, with headers when an
            // M3U8 Referer was captured. Otherwise the page video plays.
            R.id.cast -> {
                if (castSelected) {
                    jsMaster.playVideoInPage()
                } else {
                    if (castPending) {
                        startCasting()
                        val headers = castHeaders
                        if (headers != null) {
                            jsMaster.castWithHeaders(resolvedCastUrl, headers, false)
                        } else {
                            jsMaster.castUrl(resolvedCastUrl)
                        }
                    } else {
                        jsMaster.playVideoInPage()
                    }
                }
            }
            // canGoBackOrForward(1) is true only when a forward history entry exists.
            R.id.forward -> if (webView.canGoBackOrForward(1)) {
                webView.stopLoading()
                webView.goForward()
            }
        }
    }

    @SuppressLint("AddJavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_webview, container, false)
        // Throws ClassCastException if the host activity doesn't implement ImageListener.
        eventListener = activity as ImageListener
        containerLayout = rootView.findViewById(R.id.container)
        webAdHelper.loadBanner(requireActivity(), "web_bottom_ad", -1, 0)
        blockRules = AdRules.getInstance().getBlockRules()
        webView = rootView.findViewById(R.id.webview)
        webView.setOnScrollChangedCallback(this)
        fullVideo = rootView.findViewById(R.id.fl_full_video)
        configureWebView(webView)
        // On API 27 and later, puts one host on the safe-browsing allowlist; NoOpValueCallback
        // ignores the result.
        if (Build.VERSION.SDK_INT >= 27) {
            val urls = ArrayList<String>()
            urls.add("static.example")
            if (Build.VERSION.SDK_INT >= 27) {
                WebView.setSafeBrowsingWhitelist(urls, NoOpValueCallback)
            }
        }
        val progressBar: ProgressBar = rootView.findViewById(R.id.progress)
        buttonBack = rootView.findViewById(R.id.back)
        buttonForward = rootView.findViewById(R.id.forward)
        buttonHome = rootView.findViewById(R.id.home)
        val buttonBookmark: ImageView = rootView.findViewById(R.id.bookmark)
        buttonCast = rootView.findViewById(R.id.cast)
        val buttonRefresh: ImageView = rootView.findViewById(R.id.refresh)
        webAdLayout = rootView.findViewById(R.id.web_ad_layout)
        webAdGdt = rootView.findViewById(R.id.web_ad_gdt)
        adCloseLayout = rootView.findViewById(R.id.ad_close_layout)
        buttonBack.setOnClickListener(this)
        buttonForward.setOnClickListener(this)
        buttonHome.setOnClickListener(this)
        buttonBookmark.setOnClickListener(this)
        buttonCast.setOnClickListener(this)
        buttonRefresh.setOnClickListener(this)
        adCloseLayout.setOnClickListener(this)
        mToastView = rootView.findViewById(R.id.toast)
        mToastView.setOnClickListener(this)
        mAlphaIn = AnimationUtils.loadAnimation(activity, R.anim.alpha_in)
        mAlphaOut = AnimationUtils.loadAnimation(activity, R.anim.alpha_out)
        floatAd = rootView.findViewById(R.id.float_ad)
        mFloatADViewLayout = rootView.findViewById(R.id.float_ad_layout)
        // The float ad, its layout and the forward button stay hidden until the float ad arrives.
        mFloatADViewLayout.visibility = View.GONE
        floatAd?.visibility = View.GONE
        buttonForward.visibility = View.GONE
        mWebFloatAd = rootView.findViewById(R.id.web_float_ad)
        // When the ad arrives, Glide loads its image into floatAd, and tapping it loads the
        // web_float_ad slot into the same view.
        AdLoadCallbacks.loadAd(requireActivity(), "web_float_ad",
            object : AdLoadCallbacks.AdEventListener {
                override fun onLoaded() {}
                override fun onAd(baseNativeAd: BaseNativeAd) {
                    floatAd?.visibility = View.VISIBLE
                    mFloatADViewLayout.visibility = View.VISIBLE
                    buttonForward.visibility = View.VISIBLE
                    Glide.with(requireActivity()).load(baseNativeAd.imageUrl)
                        .into(floatAd!!)
                    floatAd?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            AdLoadCallbacks.loadAd(requireActivity(), floatAd, "web_float_ad")
                        }
                    })
                    baseNativeAd.switchToNext()
                }

                override fun onFailed() {
                }
            }, 0)


        webView.webChromeClient = object : WebChromeClient() {
            // Shows the message as a long toast while attached; returning true keeps the WebView
            // from drawing its own alert dialog.
            override fun onJsAlert(webView: WebView, url: String, message: String, jsResult: JsResult?): Boolean {
                if (activity != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                    if (jsResult != null) {
                        jsResult.confirm()
                    }
                }
                if (jsResult != null) {
                    jsResult.cancel()
                }
                return true
            }

            // Uses default handling while attached. Once detached, the dialog is cancelled and
            // reported as handled, so the page's confirm() returns false instead of waiting.
            override fun onJsConfirm(webView: WebView, url: String, message: String, jsResult: JsResult?): Boolean {
                return if (activity != null) {
                    super.onJsConfirm(webView, url, message, jsResult)
                } else {
                    if (jsResult == null) {
                        return true
                    }
                    jsResult.cancel()
                    true
                }
            }

            // Same as confirm: once detached, the prompt is cancelled, so the page's prompt()
            // returns null.
            override fun onJsPrompt(webView: WebView, url: String, message: String, defaultValue: String, jsPromptResult: JsPromptResult?): Boolean {
                return if (activity != null) {
                    super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult)
                } else {
                    if (jsPromptResult == null) {
                        return true
                    }
                    jsPromptResult.cancel()
                    true
                }
            }

            // On each title, passes it to the activity, injects the head script at once, restarts
            // the 1500 ms timer for the body script and updates the back and forward buttons.
            override fun onReceivedTitle(webView: WebView, title: String?) {
                super.onReceivedTitle(webView, title)
                eventListener?.onString(title)
                jsMaster.injectScriptToHead()
                handler.removeCallbacks(hideRunnable)
                handler.postDelayed(hideRunnable, 1500)
                updateNavButtons()
            }

            // Keeps pageUrl in step with redirects while loading. The bar hides above 90, so a
            // value of 95 hides it before onPageFinished.
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)
                setPageUrl(getWebViewUrl() ?: "")
                progressBar.progress = newProgress
                if (newProgress > 90) {
                    progressBar.visibility = View.GONE
                }
            }

            override fun onReceivedIcon(webView: WebView, bitmap: Bitmap?) {
                eventListener?.onBitmap(bitmap)
            }

            // Full-screen video from the page goes into fullVideo, and leaving full screen undoes
            // it.
            override fun onShowCustomView(view: View, customViewCallback: CustomViewCallback) {
                enterFullScreen(view)
            }

            override fun onHideCustomView() {
                exitFullScreen()
            }
        }
        // The client gets the progress bar because onPageStarted shows it and onPageFinished hides
        // it.
        webView.webViewClient = BrowserWebViewClient(progressBar)
        webView.setDownloadListener(DownloadHandler())
        jsMaster = WebCastBridge(webView, this)
        webViewReady = true
        // Until the proxy has its port (0 before findPort), the WebView keeps its direct connection.
        if (ProxyServer.isRunning()) ProxyServer.setProxy(webView)
        // Loads the URL that loadPageUrl deferred and gives focus to the WebView.
        if (pendingUrl != null) {
            webView.loadUrl(pendingUrl!!)
            pendingUrl = null
            requestWebViewFocus()
        }
        resetCastState()
        return rootView
    }

    override fun onDestroyView() {
        // Cleared first, so a loadPageUrl call from here on goes to pendingUrl instead of the
        // WebView being torn down.
        webViewReady = false
        super.onDestroyView()
        ProxyServer.clearProxy(webView)
        jsMaster.clearCallbacks()
        // Detaching the WebView from its parent lets a later onCreateView start with a fresh one.
        val viewGroup = webView.parent as ViewGroup?
        viewGroup?.removeView(webView)
    }

    override fun onPause() {
        super.onPause()
        // Removing every callback cancels the pending body injection, queued media resolutions and
        // posted download handling for this page.
        handler.removeCallbacksAndMessages(null)
        webView.onPause()
        saveCastDomains()
    }

    @Subscribe
    fun onPlayControlVisibilityChange() {
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        // A casting dialog left from before the pause is dismissed at once.
        cancelCastDialog(true)
        val device = DeviceConnector.getInstance().getCurrentDevice()
        // With no current device, the icon is left as it is.
        if (device != null) {
            updateCastIcon(device.isConnected())
        }
        restoreCastDomains()
    }

    /**
     * Joins the hosts with domainSeparator and no separator after the last, so {a.example,
     * b.example} is stored as a.example___b.example in the set's iteration order. An empty set
     * stores an empty string.
     */
    fun saveCastDomains() {
        val list = castDomains.toList()
        val builder = StringBuilder()
        for (i in list.indices) {
            builder.append(if (i != list.size - 1) list[i] + domainSeparator else list[i])
        }
        putString(
            requireActivity(),
            "SAVED_CAST_DOMAIN",
            builder.toString()
        )
    }

    /**
     * Called on each page start and at view creation, so a URL resolved on one page is never cast
     * from the next.
     */
    fun resetCastState() {
        castSelected = false
        castPending = false
        updateCastIcon(false)
    }

    fun updateNavButtons() {
        buttonBack.isEnabled = webView.canGoBack()
        buttonForward.isEnabled = webView.canGoForward()
    }

    /**
     * Skipped when detached or not resumed; the result is checked against isResumed again because
     * it arrives later.
     */
    fun showCenterFloatAd() {
        if (activity == null || !isResumed) {
            return
        }
        AdLoadCallbacks.loadAd(requireActivity(), "web_center_float_ad", object : AdLoadCallbacks.AdEventListener {
            override fun onLoaded() {}
            override fun onAd(baseNativeAd: BaseNativeAd) {
                if (isResumed) {
                    Glide.with(activity!!)
                        .load(baseNativeAd.imageUrl).into(
                        mWebFloatAd
                    )
                    mWebFloatAd.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            AdLoadCallbacks.loadAd(
                                requireActivity(),
                                floatAd,
                                "web_center_float_ad"
                            )
                        }
                    })
                    baseNativeAd.switchToNext()
                }
            }

            override fun onFailed() {}
        }, 0)
    }

    fun requestWebViewFocus() {
        webView.requestFocus()
    }

    /**
     * a.example___b.example splits back to {a.example, b.example}. An empty saved value leaves the
     * current in-memory set untouched.
     */
    fun restoreCastDomains() {
        val dataSaved = getString(
            requireActivity(),
            "SAVED_CAST_DOMAIN",
            ""
        )
        if (!TextUtils.isEmpty(dataSaved)) {
            castDomains = dataSaved.split(domainSeparator).toHashSet()
        }
    }


    fun showInterstitialAd(): Boolean {
        val activity = activity
        if (activity != null) {
            AdLoadCallbacks.loadAd(activity, "Interstitial_ad", object : AdLoadCallbacks.AdEventListener {
                override fun onLoaded() {}
                override fun onAd(baseNativeAd: BaseNativeAd) {
                    if (isResumed) {
                    }
                }

                override fun onFailed() {}
            }, 2)
        }
        return false
    }

    /**
     * When disconnect returns false and the current device is not a SnailCastDevice, it opens
     * PushVideoActivity and the device chooser and returns. When disconnect returns false with a
     * SnailCastDevice, the text becomes the playing string. The loading dialog is created only if
     * none exists, so a second call while it is showing changes nothing.
     */
    fun startCasting() {
        val activity = activity
        if (activity != null) {
            var castText = getResourceString(R.string.casting)
            val deviceConnector = DeviceConnector.getInstance()
            if (!deviceConnector.disconnect(activity)) {
                if (DeviceConnector.getInstance()
                        .getCurrentDevice() !is SnailCastDevice
                ) {
                    PushVideoActivity.start(activity, 0, null)
                    showCastDialog()
                    return
                }
                castText = getResourceString(R.string.playing)
            }
            if (castDialog == null) {
                castDialog = LoadingDialog(activity)
                castDialog!!.show(castText, LoadingDialog.Mode.ClearCancel)
            }
        }
    }

    /**
     * Shows the shared device chooser only when CastSelectionDialog.canShow allows it for this
     * activity.
     */
    fun showCastDialog() {
        if (CastSelectionDialog.canShow(activity)) {
            CastSelectionDialog.getInstance().show(activity, requireFragmentManager())
        }
    }

    /**
     * Acts only when the toast is hidden. It fades in, becomes visible as the animation starts,
     * and schedules the hide 2000 ms later, replacing any earlier hide message.
     */
    fun showToast() {
        if (mToastView.visibility == View.GONE) {
            mToastView.startAnimation(mAlphaIn)
            mAlphaIn.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    mToastView.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
            })
            toastHandler.removeMessages(toastHideWhat)
            toastHandler.sendEmptyMessageDelayed(toastHideWhat, 2000)
        }
    }

    /**
     * Message codes that match neither getter are ignored.
     */
    private class ToastHandler(fragment: WebViewFragment) :
        WeakFragmentHandler<WebViewFragment>(fragment) {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            val fragment = weakReference.get()
            if (fragment != null) {
                if (message.what == fragment.getToastHideWhat()) {
                    fragment.hideToast()
                } else if (message.what == fragment.getToastShowWhat()) {
                    fragment.toggleAdLayout(true)
                }
            }
        }
    }

    /**
     * Resolves params[0] off the main thread, passing params[1] when given (the Referer from
     * ResolveRunnable) and null otherwise. By default dropped does nothing.
     */
    private class ResolveTask(private val dropped: () -> Unit = {}, private val block: (ResolvedMetadata, Boolean) -> Unit) :
        SimpleAsyncTask<String?, Void?, ResolvedMetadata?>() {
        override fun doInBackground(vararg params: String?): ResolvedMetadata? {
            return ResolvedMetadata.resolve(params[0], if (params.size <= 1) null else params[1])
        }

        /**
         * Results of 32000 or less, and null results, never reach the callback; they run dropped
         * instead. The callback's Boolean is always false.
         */
        override fun onPostExecute(resolvedMetadata: ResolvedMetadata?) {
            // Only results above this size are worth casting
            if (resolvedMetadata != null && resolvedMetadata.size > 32000) {
                block(resolvedMetadata, false)
            } else dropped()
        }
    }

    /**
     * title cannot be null here, because onClick substitutes the non-null URL when the title is
     * empty.
     */
    private class BookmarkSaver(private val title: String?, private val pageUrl: String) :
        Runnable {
        override fun run() {
            DatabaseProvider.getBookmarkDao().insert(UrlItem(title!!, pageUrl))
        }
    }

    private object NoOpValueCallback : ValueCallback<Boolean?> {
        override fun onReceiveValue(boolean: Boolean?) {}
    }

    /**
     * Posts each download event to the main handler, where it becomes a cast attempt rather than a
     * file download.
     */
    private inner class DownloadHandler : DownloadListener {
        override fun onDownloadStart(
            url: String?,
            agent: String,
            contentDisposition: String?,
            mimeType: String?,
            contentLength: Long
        ) {
            handler.post(DownloadRunnable(mimeType, url))
        }

        /**
         * A video MIME type is cast as it is. Any other web URL is resolved first; it is cast only
         * if ResolveTask accepts it, and otherwise the casting dialog is dismissed. Other URLs are
         * ignored.
         */
        private inner class DownloadRunnable(
            private val mimeType: String?,
            private val url: String?
        ) : Runnable {
            override fun run() {
                if (mimeType != null && mimeType.contains("video") && url != null) {
                    startCasting()
                    jsMaster.castUrl(url)
                } else if (!TextUtils.isEmpty(url) && UrlUtils.isWebUrl(url!!)) {
                    startCasting()
                    ResolveTask({ cancelCastDialog(false) }) { resolvedMetadata, _ ->
                        jsMaster.castUrl(
                            resolvedMetadata.url
                        )
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url)
                }
            }
        }
    }

    private inner class BrowserWebViewClient(private val progressBar: ProgressBar) : WebViewClient() {

        /**
         * When ResolveTask accepts the URL, it records it for the cast button. For example, an
         * M3U8 with Referer r stores {"Referer":"r"}, while an MP4 stores null headers. A rejected
         * result leaves the earlier pending state as it was.
         */
        internal inner class ResolveRunnable(private val url: String, private val headers: Map<String, String>?) : Runnable {
            override fun run() {
                val referer = headers?.get("Referer")
                ResolveTask { metadata: ResolvedMetadata, _ ->
                        setCastPending(true)
                        setResolvedCastUrl(metadata.url)
                        setCastHeaders(if (metadata.type == MediaType.IS_VIDEO_M3U8 && !TextUtils.isEmpty(
                                referer
                            )
                        ) JSONObject().put("Referer", referer).toString() else null)
                    }.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    url,
                    referer
                )
            }
        }

        /**
         * Checks in order. URLs accepted by isMasterPlaylist get JsScriptManager's script. Block
         * rules come next. Then each matching ad pattern queues its own ResolveRunnable 200 ms
         * later, so a URL matching two patterns is resolved twice. Finally, allowed https loads go
         * through WebResourceLoader while the proxy runs. Returning null lets the WebView fetch
         * normally.
         */
        fun interceptRequest(url: String, headers: Map<String, String>?): WebResourceResponse? {
            if (WebCastBridge.isMasterPlaylist(url)) {
                return WebResourceResponse(
                    "text/javascript",
                    "utf-8",
                    JsScriptManager.INSTANCE.openStream()
                )
            } else if (!TextUtils.isEmpty(getPageUrl())) {
                // Block resources listed for the site of the current page
                for ((key, value) in blockRules) {
                    if (this@WebViewFragment.getPageUrl().contains(key)) {
                        if (value.isNotEmpty() && url.indexOfAny(value) > -1) {
                            return WebResourceResponse(
                                "text/html",
                                "UTF-8",
                                ByteArrayInputStream("not found".toByteArray())
                            )
                        }
                    }
                }
            }
            for (adUrlPattern in adUrlPatterns) {
                if (url.contains(adUrlPattern, true) && UrlUtils.isWebUrl(url)) {
                    handler.postDelayed(ResolveRunnable(url, headers), 200)
                }
            }
            // Without the proxy, everything else loads directly from the network.
            if (!ProxyServer.isRunning()) {
                return null
            }
            if (url.startsWith("https://") && WebResourceLoader.isAllowedUrl(webView, url)) {
                return WebResourceLoader.shouldInterceptRequest(
                    webView,
                    url,
                    getPageUrl(),
                    userAgent,
                    headers
                )
            }
            return null
        }

        override fun shouldInterceptRequest(
            webView: WebView,
            url: String
        ): WebResourceResponse? {
            // This overload gives no request headers, so resolutions queued from it carry no
            // Referer.
            return interceptRequest(url, null)
        }

        /**
         * On each navigation: shows progress, requests the center float ad, requests a banner when
         * the host changed, records the host and clears the previous page's cast state.
         */
        override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
            super.onPageStarted(webView, url, bitmap)
            progressBar.visibility = View.VISIBLE
            showCenterFloatAd()
            updateAdForHost(url)
            recordCastHost(url)
            resetCastState()
        }

        override fun onPageFinished(webView: WebView?, url: String?) {
            progressBar.visibility = View.GONE
            setLastCastUrl(CookieManager.getInstance().getCookie(url))
            eventListener?.onString(webView!!.title)
        }

        override fun shouldInterceptRequest(
            webView: WebView,
            webResourceRequest: WebResourceRequest
        ): WebResourceResponse? {
            // Non-GET requests always go straight to the network.
            return if (webResourceRequest.method != "GET") {
                null
            } else {
                interceptRequest(
                    webResourceRequest.url.toString(),
                    webResourceRequest.requestHeaders
                )
            }
        }

        override fun shouldOverrideUrlLoading(
            webView: WebView,
            webResourceRequest: WebResourceRequest?
        ): Boolean {
            return shouldOverrideUrlLoading(
                webView,
                webResourceRequest?.url?.toString()
            )
        }

        override fun shouldOverrideUrlLoading(webView: WebView, url: String?): Boolean {
            var openExternally = false
            val schemes = ConfigManager.instance.getUrlScheme().value
            if (!TextUtils.isEmpty(schemes)) {
                val split = schemes.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                // Counts the prefixes that match; empty entries and a null or empty URL never
                // match.
                val matchCount = split.filter { !TextUtils.isEmpty(it) && !TextUtils.isEmpty(url) && url!!.startsWith(it) }.size
                if (matchCount > 0) {
                    openExternally = true
                }
            }
            if (openExternally) {
                try {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                    startActivity(intent)
                    return true
                } catch (ignored: Exception) {
                }
            } else if (!UrlUtils.isWebUrl(url ?: "")) {
                return true
            }
            return false
        }
    }
}
