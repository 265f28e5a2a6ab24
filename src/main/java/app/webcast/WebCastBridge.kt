/*
 * Connects a web page in a WebView to the casting stack. The page calls methods on the CastApi
 * object registered as "CASTAPI". Most of these post their work to the main thread through a
 * shared Handler and end in castUrl. castUrl turns a URL into a VideoItem built from the
 * fragment's page data, then either opens the device picker or passes the item to castVideo2,
 * which asks the current DeviceConnector device to play it. The device listener then calls
 * onCastSuccess or onCastFailure, which report back to the page through replaceVideoDiv and may
 * update preferences, save history or start PushVideoActivity.
 */
package app.webcast

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import app.resource.ids.ad.AdLoadCallbacks
import app.api.HttpClient
import app.cast.DeviceConnector
import app.cast.DeviceListDialogFragment
import app.cast.SnailCastDevice
import app.cast.base.CastListener
import app.database.DatabaseProvider
import app.lapp.model.VideoItem as VideoHistory
import app.http.handler.AsyncHttpHandler
import app.http.handler.FileAsyncHandler
import app.http.handler.HttpHeader
import app.media.model.MediaBase
import app.media.model.VideoItem
import app.util2.ChannelUtil
import app.util2.DebugLog
import app.util2.HttpUtil
import app.util2.Miscellaneous
import app.util2.SystemUtils
import app.util2.getBoolean
import app.util2.getInt
import app.util2.putBoolean
import app.util2.putInt
import app.util2.putString
import app.webcast.resolve.MediaType
import app.webcast.resolve.ResolvedMetadata
import cast.executor.LocalPlayServer
import cast.executor.ProxyVideoCache
import com.jalsaria.app.R
import com.jalsaria.app.SnailApplication
import com.jalsaria.app.ad.PlayVideoStatus
import com.jalsaria.app.ad.PushVideoActivity
import com.jalsaria.app.ui.browser.BrowserActivity
import com.jalsaria.app.ui.browser.WebViewFragment
import com.jalsaria.app.ui.normalbrowser.NormalBrowserActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

class WebCastBridge(private val webView: WebView, private val webViewFragment: WebViewFragment) {
    /**
     * Main-thread handler. JavascriptInterface methods are called on a WebView background thread,
     * so the bridge methods that touch the fragment or views post their work through this handler.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Set when a cast goes through the local proxy. onCastSuccess reads it to open the proxy guide
     * page once, and the error path in castVideo2 clears it.
     */
    private var proxyGuideShown = false
    /**
     * Holds the page's last video-tag search result; a null from the page is stored as false.
     */
    private var pendingPlay: Boolean = false

    init {
        // Exposes a new CastApi to scripts in this WebView under the global name CASTAPI.
        webView.addJavascriptInterface(CastApi(), "CASTAPI")
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by every bridge. When it is set and non-empty it
         * replaces the generated script URL.
         */
        var pageUrl: String? = null
        /**
         * Example: with pageUrl null and the clock at 1000, the result is "/" + fakeName +
         * "?r=1000". The timestamp query makes each call return a different URL.
         */
        fun getScriptUrl(): String? {
            return if (TextUtils.isEmpty(pageUrl)) {
                "/$fakeName?r=${System.currentTimeMillis()}"
            } else {
                pageUrl
            }
        }

        private const val fakeName = "cat_master_23478912348974982670187.js"
        /**
         * Matches any URL that contains the fixed script name after a slash, whatever query
         * follows. So it recognises the URLs built by getScriptUrl.
         */
        fun isMasterPlaylist(url: String): Boolean {
            return url.contains("/$fakeName")
        }
    }

    inner class CastApi {
        @JavascriptInterface
        fun setUrlFilter(rule: String?) {
            handler.post { }
        }

        @JavascriptInterface
        fun setFavicon(favicon: String) {
            handler.post {
                webViewFragment.setCurrentUrl(favicon)
            }
        }

        @JavascriptInterface
        fun castVideo(src: String?) {
            handler.post {
                if (!TextUtils.isEmpty(src)) {
                    castUrl(src!!)
                } else {
                    onCastFailure("null src", "play_web_video_failed")
                }

            }
        }

        @JavascriptInterface
        fun downloadAndPlay(src: String?, option: String?, confidence: String?) {
            handler.post {
                if (!TextUtils.isEmpty(src)) {
                    castWithHeaders(src!!, option, !(confidence?.contains("sureIsM3U8") ?: false))
                } else {
                    onCastFailure("null src", "play_web_video_failed")
                }
            }
        }

        @JavascriptInterface
        fun onCastVideoStart() {
            handler.post {
                webViewFragment.startCasting()
            }
        }

        @JavascriptInterface
        fun onCastVideoFailure(error: String?) {
            handler.post {
                onCastFailure(error ?: "", "play_web_video_failed")
            }
        }

        @JavascriptInterface
        fun getHostVersionName(): String {
            return Miscellaneous.getHostVersionName(webViewFragment.activity)
        }

        @JavascriptInterface
        fun getHostVersion(): Int {
            return Miscellaneous.getHostVersion(webViewFragment.activity)
        }

        @JavascriptInterface
        fun getHostChannel(): String {
            return ChannelUtil.getChannel(webViewFragment.activity)
        }

        @JavascriptInterface
        fun castVideoRedirect(src: String?) {
            // The null check runs on the bridge thread; the empty check runs later on the main
            // thread.
            if (null == src)
                return;

            handler.post {
                if (!TextUtils.isEmpty(src)) {
                    castVideoRedirectInternal(src, 0)
                }
            }
        }

        @JavascriptInterface
        fun castVideoRedirectInternal(retry: String, count: Int) {
            HttpClient.getInstance().get(
                retry,
                object : Callback {
                    override fun onResponse(call: Call, response: Response?) {
                        response?.apply {
                            // In OkHttp, response.request() is the last request made, so this is
                            // the final URL after any redirects the client followed.
                            val url = request().url().toString()

                            response.close()

                            // follow the saveitoffline redirect page at most three times
                            if ((url.startsWith("https://www.saveitoffline.com") || url.startsWith("http://www.saveitoffline.com")) && count < 3) {
                                castVideoRedirectInternal(url, count + 1)
                            } else {
                                Log.v("castVideoRedirect", "cast: $url")
                                // castVideo posts to the main thread itself, so this call from the
                                // HTTP callback thread still starts the cast there.
                                castVideo(url)
                            }
                        }
                    }

                    override fun onFailure(call: Call, e: IOException) {
                        // Network errors are reported on the main thread under their own stat key.
                        handler.post {
                            onCastFailure(e.toString(), "play_redirect_failure")
                        }
                    }
                })
        }

        @JavascriptInterface
        fun getCookie(): String {
            // Returns the fragment's last cast URL, or an empty string when there is none.
            return webViewFragment.getLastCastUrl() ?: ""
        }

        @JavascriptInterface
        fun getUserInfo(): String {
            return "not user"
        }

        /**
         * Returns true at the first null argument. With no arguments it returns false.
         */
        fun anyNull(vararg objs: String?): Boolean {
            for (obj in objs) {
                if (obj == null)
                    return true
            }
            return false
        }

        @JavascriptInterface
        fun castJsonP(url: String?, method: String?, body: String?, headers: String?, callback: String?) {
            // A null in any argument drops the call silently, and the page's callback is never
            // called.
            if (anyNull(url, method, body, headers, callback)) {
                return
            }
            handler.post {
                // Only the page's own origin may be asked, as the page itself could.
                val page = Uri.parse(webView.url ?: "")
                val target = Uri.parse(url)
                if (page.scheme != target.scheme || page.host != target.host || page.port != target.port) {
                    return@post
                }
                // A null or empty body gives a request without a body.
                var reqBody = if (TextUtils.isEmpty(body)) {
                    null
                } else {
                    RequestBody.create(okhttp3.MediaType.parse(""), body!!)
                }

                try {
                    // The builder starts as GET, and a non-empty method replaces it. OkHttp's
                    // method() throws for GET with a body or POST without one; the outer catch
                    // swallows that and no request is made.
                    val builder = Request.Builder().url(url!!).get()
                    if (!TextUtils.isEmpty(method)) {
                        builder.method(method!!, reqBody)
                    }

                    if (!TextUtils.isEmpty(headers)) {
                        try {
                            // Each key of the headers JSON object becomes a header, and addHeader
                            // keeps duplicate names. If the JSON is malformed, the error is logged
                            // and the request is sent with no extra headers.
                            val jsonObj = JSONObject(headers!!)
                            val iterator = jsonObj.keys()
                            while (iterator.hasNext()) {
                                val key = iterator.next()
                                val value = jsonObj.getString(key)
                                builder.addHeader(key, value)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }

                    HttpClient.getInstance()
                        .execute(builder.build(), object : AsyncHttpHandler() {
                            // A failure is only logged, and the page's callback is not called.
                            override fun onFailure(status: Int, headers: Array<HttpHeader>?, responseBody: ByteArray?, error: Throwable?) {
                                Log.v("castJsonP", "error")
                            }

                            override fun onSuccess(status: Int, headers: Array<HttpHeader>?, responseBody: ByteArray?) {
                                if (!TextUtils.isEmpty(callback) && responseBody != null) {
                                    // The response bytes go to the named page function as a Base64
                                    // string inside a javascript: URL.
                                    webView.loadUrl("javascript:$callback('${Base64.encodeToString(responseBody, 0)}')")
                                }
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        @JavascriptInterface
        fun localProxyPlay(src: String?, option: String?, confidence: String?) {
            handler.post {
                if (!TextUtils.isEmpty(src)) {
                    if (DeviceConnector.getInstance().currentDevice is SnailCastDevice) {
                        try {
                            val jsonObj = JSONObject(option ?: "{}")
                            val iterator = jsonObj.keys()
                            while (iterator.hasNext()) {
                                val key = iterator.next()
                                var value = jsonObj.getString(key)
                                // Each value is replaced under its own key by its
                                // HttpUtil.urlDecode form before the object is serialised again.
                                value = HttpUtil.urlDecode(value)

                                Log.i("jdoe", "key: $key");
                                Log.i("jdoe", "value:$value");
                                jsonObj.put(key, value)
                            }

                            castUrl(src!!, jsonObj.toString())

                        } catch (e: JSONException) {
                            // Malformed option JSON is logged only. Nothing is cast and no failure
                            // is reported.
                            e.printStackTrace()
                        }
                        // Returning here stops the SnailCastDevice path from falling through to
                        // the proxy path.
                        return@post
                    }
                    val realurl = ProxyVideoCache.getLocalPlayUri(src!!, option ?: "{}")
                    proxyGuideShown = true
                    castUrl(realurl)

                    // The keep-screen-on flag is added here and is not cleared anywhere in this
                    // class.
                    webViewFragment.activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        }

        @JavascriptInterface
        fun onFindVideoTagResult(value: Boolean?) {
            handler.post {
                pendingPlay = value ?: false
            }
        }

        @JavascriptInterface
        fun onVideoReady() {
            handler.post {
                // The lead-play dialog appears only in BrowserActivity, but markCasting runs for
                // any host activity.
                if (webViewFragment.activity is BrowserActivity) {
                    (webViewFragment.activity as BrowserActivity).showLeadPlayDialog()
                }
                webViewFragment.markCasting()
            }
        }
    }

    /**
     * Turns the options JSON into headers, then runs a CastTask off the main thread to find out
     * whether the URL is an M3U8 video. If it is, the playlist is downloaded with those headers
     * into temp.m3u8 and served through LocalPlayServer. If not, the URL is cast directly. Errors
     * thrown while the task is being set up, such as bad JSON, go to onCastFailure.
     */
    fun castWithHeaders(url: String, options: String?, sure: Boolean) {
        try {
            val headers = ArrayList<HttpHeader>()
            val jsonObj = JSONObject(options ?: "{}")
            val iterator = jsonObj.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = jsonObj.getString(key)
                headers.add(HttpHeader(key, value))
            }

            val castTask = CastTask { isMasterList ->
                if (isMasterList) {
                    // The fixed file name means each playlist download overwrites the previous
                    // one.
                    val file = File(webViewFragment.activity?.filesDir, "temp.m3u8")
                    HttpClient.getInstance().get(url, headers, object : FileAsyncHandler(file) {
                        override fun onFailure(statusCode: Int, headers: Array<out HttpHeader>?, responseBody: ByteArray?, error: Throwable?) {
                            // The HTTP status code becomes the error code shown to the user.
                            onCastFailure(statusCode.toString(), "play_web_video_failed")
                        }

                        override fun onSuccess(statusCode: Int, headers: Array<out HttpHeader>?, responseBody: ByteArray?) {
                            castUrl(LocalPlayServer.Companion.getInstance().createLocalUri(file))
                        }
                    })
                } else {
                    castUrl(url)
                }
            }

            // THREAD_POOL_EXECUTOR lets detection run alongside other AsyncTasks instead of
            // queuing on the default serial executor.
            castTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url)

        } catch (e: Exception) {
            onCastFailure(e.toString(), "play_web_video_failed")
        }
    }

    /**
     * Wraps a single history insert so that it can run off the main thread.
     */
    class SaveHistoryTask(private val video: VideoHistory) : Runnable {
        override fun run() {
            DatabaseProvider.getVideoHistoryDao().insert(video)
        }
    }

    /**
     * doInBackground resolves the media type of the first argument. onPostExecute then runs the
     * block on the main thread, and a null result counts as false.
     */
    class CastTask(private var block: (Boolean) -> Unit) : AsyncTask<String, Void, Boolean>() {
        override fun doInBackground(vararg strings: String): Boolean {
            val mediaType = ResolvedMetadata.resolveMediaType(strings[0])
            return mediaType == MediaType.IS_VIDEO_M3U8
        }

        override fun onPostExecute(result: Boolean?) {
            block(result ?: false)
        }
    }

    /**
     * Builds the VideoItem from the fragment's page URL as referrer (empty when missing), its
     * title, its current URL and the given header JSON. It also asks the page to run
     * window.getFavicon(). If DeviceConnector.disconnect(this) returns true, the device picker is
     * shown; otherwise the item goes to castVideo2.
     */
    fun castUrl(url: String, header: String = "") {
        webViewFragment.activity?.apply {
            val ref = if (!TextUtils.isEmpty(webViewFragment.getWebViewUrl())) webViewFragment.getWebViewUrl()!! else ""
            val name = webViewFragment.getPageTitle()
            webView.loadUrl("javascript: window.getFavicon();")
            val video = VideoItem(url, name, "video/mp4", header, ref, webViewFragment.getCurrentUrl(), 0L, ArrayList())
            val i = DeviceConnector.getInstance()
            if (i.disconnect(this)) {
                showCastDialog(video)
            } else {
                castVideo2(video)
            }
        }
    }

    /**
     * Does nothing once the activity is destroyed. When website debugging is on, the URL is
     * logged, copied and shown, and any exception there is swallowed. With no current device,
     * nothing is cast and no failure is reported.
     */
    fun castVideo2(video: VideoItem) {
        if (!SystemUtils.isActivityDestroyed(webViewFragment.activity)) {
            try {
                //for debug cast url
                if (SnailApplication.instance.isWebsiteDebugOn()) {
                    val url = video.url
                    DebugLog.error("cast url: " + url)
                    copyToClipboard(webViewFragment.activity, url)
                    Toast.makeText(webViewFragment.activity, url, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
            }

            val device = DeviceConnector.getInstance().currentDevice

            if (device != null) {
                device!!.castVideo(webViewFragment.activity!!, video, object : CastListener {
                    override fun onNotConnected() {

                    }

                    override fun onError(media: MediaBase?, errCode: Int) {
                        // Clearing the flag means a later success will not open the proxy guide on
                        // behalf of this failed cast.
                        proxyGuideShown = false
                        onCastFailure(errCode.toString(), "play_web_video_failed")
                    }

                    override fun onSuccess() {
                        onCastSuccess("play_web_video_succeed")
                    }
                }, "play_web_video")
            }
        }
    }

    /**
     * After a connection, the video is cast only if the fragment is resumed. Devices that are not
     * a SnailCastDevice also start PushVideoActivity with mode 0 and no status. Dismissing the
     * picker cancels the cast dialog with true.
     */
    private fun showCastDialog(video: VideoItem) {
        val fragment = DeviceListDialogFragment()
        fragment.setConnectedListener(object : DeviceListDialogFragment.ConnectedListener {
            override fun onConnected() {
                if (webViewFragment.isResumed) {
                    castVideo2(video)
                    if (DeviceConnector.getInstance().currentDevice !is SnailCastDevice) {
                        PushVideoActivity.start(webViewFragment.activity!!, 0, null)
                    }
                }
            }
        })
        fragment.setDismissListener(object : DeviceListDialogFragment.DismissListener {
            override fun onDismiss() {
                webViewFragment.cancelCastDialog(true)
            }
        })
        val fm = webViewFragment.activity!!.supportFragmentManager
        fragment.show(fm, "device")
    }

    /**
     * For devices other than SnailCastDevice, PushVideoActivity gets a status of 1. The remaining
     * steps run only while the fragment is resumed: the page is saved as the last visited video
     * page, the page is told of the success, a success dialog, the one-time proxy guide or an
     * interstitial ad is shown, history is saved and the success count is updated.
     */
    fun onCastSuccess(statKey: String) {
        webViewFragment.activity?.apply {
            var activity: Activity? = this
            val videoPage = webViewFragment.getWebViewUrl()
            val pageTitle = webViewFragment.getPageTitle()
            val device = DeviceConnector.getInstance().currentDevice
            if (device != null && device !is SnailCastDevice) {
                PushVideoActivity.start(this, 1, PlayVideoStatus(1, "", statKey, videoPage, pageTitle, webViewFragment.getCurrentUrl()))
            }
            if (webViewFragment.isResumed) {
                if (videoPage != null) {
                    putString(this, "lastvisitvidoepage", videoPage)
                    putString(this, "lastvisitvideopagetitle", pageTitle)
                }
                Toast.makeText(webViewFragment.activity, webViewFragment.getString(R.string.cast_success), Toast.LENGTH_LONG).show()
                val videoSuccess = webViewFragment.getString(R.string.cast_success)
                replaceVideoDiv(videoSuccess)
                var showDialog = false
                if (activity is BrowserActivity) {
                    showDialog = (activity as BrowserActivity).showPlaySuccessDialog()
                }
                var showPushGuide = false
                // The preference flag makes the proxy guide appear at most once. It is set to true
                // the first time the guide opens.
                val clickProxyReceiver = getBoolean(this, "local_proxy_video_guide", false)
                if (proxyGuideShown && !clickProxyReceiver) {
                    showPushGuide = true
                    putBoolean(this, "local_proxy_video_guide", true)
                    NormalBrowserActivity.open("http://static.castapp.example/cast/help/baiduyun.html", "")
                    proxyGuideShown = false
                }
                // the interstitial ad is only tried when neither dialog nor guide was shown
                showDialog = if (!showDialog && !showPushGuide) webViewFragment.showInterstitialAd() else false
                webViewFragment.cancelCastDialog(showDialog)
                // save history
                if (!TextUtils.isEmpty(videoPage) && !TextUtils.isEmpty(webViewFragment.getPageTitle())) {
                    val video = VideoHistory(webViewFragment.getCurrentUrl(), videoPage!!, pageTitle, true, System.currentTimeMillis())
                    AsyncTask.execute(SaveHistoryTask(video))
                }

                // PushVideoActivity counts the success itself when it was started above.
                if (device == null || device is SnailCastDevice) {
                    // Example: a stored count of 4 becomes 5. With no stored value the count
                    // starts from 0, so the first success stores 1.
                    val successNumber = getInt(this, "PUSH_VIDEO_SUCCESS", 0)
                    putInt(this, "PUSH_VIDEO_SUCCESS", successNumber + 1)
                }
            }
        }
    }

    /**
     * A null device also passes the "!is SnailCastDevice" test, so PushVideoActivity opens with
     * status 2 whenever no ad is loaded. The toast, page message and dialog cancel follow only
     * while the fragment is resumed.
     */
    fun onCastFailure(errorCode: String, statKey: String) {
        webViewFragment.activity?.apply {
            val device = DeviceConnector.getInstance().currentDevice
            if (device !is SnailCastDevice) {
                if (!AdLoadCallbacks.isAdLoaded(this)) {
                    PushVideoActivity.start(this, 2, PlayVideoStatus(2, errorCode, statKey, "", "", ""))
                }
            }
            if (webViewFragment.isResumed) {
                Toast.makeText(this, webViewFragment.getString(R.string.cast_failure, errorCode), Toast.LENGTH_SHORT).show()
                // The same formatted failure text is used for both the toast and the page.
                val videoFailure = webViewFragment.getString(R.string.cast_failure, errorCode)
                replaceVideoDiv(videoFailure)
                webViewFragment.cancelCastDialog(false)
                if (this is BrowserActivity) {
                    (this as BrowserActivity).onCastFailed()
                }
            }
        }
    }

    /**
     * The message is URL-encoded so that it fits inside the percent-encoded javascript: URL as the
     * quoted argument of the page's replaceVideoDiv.
     */
    fun replaceVideoDiv(message: String) {
        val encoded = URLEncoder.encode(message, "UTF-8")
        webView.loadUrl("javascript:(function()%7BreplaceVideoDiv(%22$encoded%22)%7D)()")
    }

    /**
     * Adds a script element whose src is getScriptUrl(), evaluated on each call, to the document
     * head. The id QCAST_JS is checked first, so repeated calls add the script only once.
     */
    fun injectScriptToHead() {
        try {
            webView.loadUrl("javascript:(function()%7Bjavascript%3A(function()%7Bscript%3Ddocument.createElement('script')%3Bscript.src%3D'${getScriptUrl()}'%3Bscript.setAttribute('id'%2C%20'QCAST_JS')%3Bif(!document.getElementById('QCAST_JS'))%7Bdocument.getElementsByTagName('head')%5B0%5D.appendChild(script)%7D%7D)()%7D)()")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clearCallbacks() {
        // Passing null as the token removes every pending posted task and message from this
        // handler.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Same injection as injectScriptToHead with the same QCAST_JS guard, but the script is
     * appended to the document body.
     */
    fun injectScriptToBody() {
        try {
            webView.loadUrl("javascript:(function()%7Bjavascript%3A(function()%7Bscript%3Ddocument.createElement('script')%3Bscript.src%3D'${getScriptUrl()}'%3Bscript.setAttribute('id'%2C%20'QCAST_JS')%3Bif(!document.getElementById('QCAST_JS'))%7Bdocument.body.appendChild(script)%7D%7D)()%7D)()")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun playVideoInPage() {
        try {
            // Calls the page's own window.playVideoInThisPage function; any exception from loadUrl
            // is only logged.
            webView.loadUrl("javascript:(function()%7Bwindow.playVideoInThisPage()%7D)()")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun copyToClipboard(activity: Activity?, url: String?) {
        if (activity != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.setText(url)
            } else {
                val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                val clip = android.content.ClipData.newPlainText("Cast Url", url)
                cmb.setPrimaryClip(clip)
            }
        }
    }
}
