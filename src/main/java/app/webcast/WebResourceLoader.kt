/*
 * Fetches WebView resource requests through ProxyHttpClient.okHttpClient, copying over the
 * Referer, User-Agent, WebView cookies and caller headers. When the start of a successful response
 * looks like HTML, the body is combined with a hidden iframe and a script tag. The result is then
 * returned as a WebResourceResponse, after any Set-Cookie headers have been written back to
 * CookieManager. Every other outcome returns null. The extension and host lists are shared with
 * GzipProxyInterceptor and with isAllowedUrl.
 */
package app.webcast

import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.http.ProxyHttpClient
import app.util2.AsciiSanitizer
import app.util2.MediaTypeChecker
import app.webcast.proxy.io.CombineSource
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSource
import okio.Okio
import java.net.URL

object WebResourceLoader {
    val skipExtensions = arrayOf(
        ".js"
        , ".css"
        , ".jpg"
        , ".gif"
        , ".webp"
        , ".png"
        , ".ico"
        , ".woff"
        , ".ttf"
        , ".m3u"
        , ".m3u8"
        , ".mp4"
        , ".webm"
        , ".json"
        , ".svg",".mkv",".avi",".mpd"
    )
    /**
     * Matched by substring, so an entry also matches any host that merely contains it.
     */
    val blockedHosts: MutableList<String> = arrayListOf(
        "passport.bilibili.com",
        "api.geetest.com",
        "account.youku.com",
        "pay.huya.com",
        "payplf-gate.yy.com",
        "wx.tenpay.com",
        "udb3lgn.huya.com",
        "ui.ptlogin2.qq.com",
        "ssl.ptlogin2.qq.com",
        "api.weibo.com",
        "upload.api.weibo.com",
        "cnzz.com",
        "changyan.sohu.com",
        "lemaotv.com"
    )

    fun shouldInterceptRequest(
        webView: WebView,
        url: String,
        frameUrl: String,
        userAgent: String,
        headers: Map<String, String>?
    ): WebResourceResponse? {
        var response: Response
        val request = Request.Builder().url(url)
            .header("Referer", frameUrl.trim())
            .header("User-Agent", userAgent.trim())
        if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 21) {
            //无视这个版本的cookie头
        } else {
            // OkHttp rejects header values that contain control or non-ASCII characters, so the
            // cookie string is first passed through AsciiSanitizer.escapeNonPrintable; a null
            // result means no Cookie header is sent.
            val cookies = CookieManager.getInstance().getCookie(url)
            if (cookies != null) {
                val ckVal = AsciiSanitizer.escapeNonPrintable(cookies)
                if (ckVal != null)
                    request.addHeader("Cookie", ckVal)
            }
        }
        // Caller headers are applied last with header(), so they replace the Referer and
        // User-Agent set above; a null value is sent as an empty string.
        headers?.forEach { (k, v) ->
            request.header(k, v ?: "")
        }
        try {
            response = ProxyHttpClient.okHttpClient.newCall(request.build()).execute()
        } catch (ex: java.lang.Exception) {
            return null
        }
        // Only 2xx responses that have a body are rewritten; because redirects are not followed, a
        // 3xx response falls through to the close below.
        if (response.isSuccessful() && response.body() != null) {
            val responseBody = response.body()!!
            val contentLength = responseBody.contentLength()
            val bodySource = responseBody.source()
            val bodySource2 = appendInjectedHtml(response, contentLength, bodySource)
            // Getting the body's own source back means nothing was injected, so the body is closed
            // and null lets the WebView load the URL itself.
            if (bodySource2 == responseBody.source()) {
                responseBody.close()
                return null//不是真正还回
            }
            // The charset parameter is split off into encoding, which is an empty string when none
            // is given; a missing Content-Type is treated as "text/html".
            val mineType = responseBody.contentType()?.let {
                it.type() + "/" + it.subtype()
            } ?: "text/html"
            val encoding = responseBody.contentType()?.charset()?.name() ?: ""
            try {
                // Errors while storing cookies are swallowed so that the page is still served.
                if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
                } else {
                    for (cookieStr in response.headers("Set-Cookie")) {
                        CookieManager.getInstance().setCookie(url, cookieStr)
                    }
                    syncCookies()
                }
            } catch (ex: Throwable) {
            }
            // Before API 21, WebResourceResponse only takes a MIME type, an encoding and a stream,
            // so the status and headers cannot be passed.
            if (Build.VERSION.SDK_INT < 21) {
                return WebResourceResponse(mineType, encoding, bodySource2.inputStream())
            } else {
                val responseHeaders = hashMapOf<String, String>()
                // Transfer-Encoding is dropped because OkHttp has already de-chunked the stream,
                // and Content-Type goes in through mineType; only one value is kept for each
                // header name.
                response.headers().names().filterNot {
                    it.equals("Transfer-Encoding", true) ||
                            it.equals("Content-Type", true)
                }.forEach {
                    val v = response.header(it)
                    if (!v.isNullOrEmpty())
                        responseHeaders[it] = v
                }
                Log.v("responseHeaders", "" + responseHeaders)
                val wr = WebResourceResponse(
                    mineType,
                    encoding,
                    response.code(),
                    if (TextUtils.isEmpty(response.message()))
                        "OK"
                    else
                        response.message(),
                    responseHeaders,
                    bodySource2.inputStream()
                )
                return wr
            }
        }
        response.body()?.close()
        return null
    }

    fun appendInjectedHtml(
        resp: Response,
        contentLength: Long,
        fs: BufferedSource
    ): BufferedSource {
        try {
            // peekBody reads up to 512 bytes without consuming fs, so the full page is still
            // streamed afterwards.
            if (ProxyHttpClient.isSkippedMime(resp.header("Content-Type"))) return fs;
            val firstKb = MediaTypeChecker.instance.isHtmlResponse(
                resp.peekBody(512L).string()
                    .toLowerCase()
            )
            if (firstKb) {
                Log.i("cat", "appendHtml : " + resp.request().url())
                // fs itself is returned unchanged in every case where nothing is injected, and
                // shouldInterceptRequest relies on that for its identity check.
                val ret = Okio.buffer(
                    CombineSource(
                        fs, Okio.source(getInjectBytes().inputStream())
                    )
                )
                return ret
            }
        } catch (ex: java.lang.Exception) {
        }
        return fs
    }

    fun isAllowedUrl(webView: WebView, url: String): Boolean {
        // A malformed url throws from the URL constructor, which sits outside the try blocks
        // below.
        val urll = URL(url)
        var path = try {
            urll.path.toLowerCase()
        } catch (e: Exception) {
            ""
        }
        var host = try {
            urll.host.toLowerCase()
        } catch (e: Exception) {
            ""
        }
        for (extension in skipExtensions) {
            if (path.endsWith(extension, true)) {
                return false
            }
        }
        // Hosts under this domain are refused unless they contain one of the two listed
        // subdomains.
        if (host.contains(".baidu.com")) {
            if (host.indexOfAny(listOf("pan.baidu.com", "yun.baidu.com")) == -1)
                return false
        }

        if (host.indexOfAny(blockedHosts) > -1) {
            //skip Hosts
            return false
        }
        return true
    }


    /**
     * Builds a zero-size borderless iframe marked with a class, an empty inline script, and an
     * external script whose src comes from WebCastBridge.getScriptUrl(), then encodes them as
     * UTF-8 bytes.
     */
    fun getInjectBytes(): ByteArray {
        val strBuilder = StringBuilder()
        strBuilder.append("<")
        strBuilder.append("iframe class=\"QCAST_IFRAME\" style=\"height: 0px;width: 0px\" frameborder=\"0\"")
        strBuilder.append('>')
        strBuilder.append("<")
        strBuilder.append("/iframe>")
        strBuilder.append("<script>//workaround for bad html</script>")
        strBuilder.append("<")
        strBuilder.append("script id=\"QCAST_IFRAME_SCRIPT\" src=\"")
        strBuilder.append(WebCastBridge.getScriptUrl())
        strBuilder.append("\"")
        strBuilder.append('>')
        strBuilder.append("<")
        strBuilder.append("/script>")
        return strBuilder.toString().toByteArray()
    }


    fun syncCookies() {
        // Pushes cookie changes to persistent storage, using CookieSyncManager before Lollipop and
        // CookieManager.flush from then on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            CookieManager.getInstance().flush()
        }
    }
}
