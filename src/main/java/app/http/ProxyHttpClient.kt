/*
 * Holds two shared OkHttp clients and a MIME filter for them. init must run before either client
 * is read, because both are lateinit. okHttpClient is the one used for intercepted page loads, and
 * its GzipProxyInterceptor decompresses responses so that their bodies can be rewritten later.
 * That interceptor consults isSkippedMime together with WebResourceLoader's extension and host
 * lists to decide which responses to leave alone.
 */
package app.http

import android.text.TextUtils
import android.util.Log
import app.webcast.WebResourceLoader
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders
import okhttp3.internal.http.RealResponseBody
import okio.GzipSource
import okio.Okio
import java.net.Proxy
import java.net.URL
import java.util.concurrent.TimeUnit

object ProxyHttpClient {
    /**
     * No proxy and no redirect following, so a 3xx response comes back to the caller as it is; the
     * optional network interceptor runs after the gzip interceptor in the chain.
     */
    lateinit var okHttpClient: OkHttpClient
    lateinit var pureHttpClient: OkHttpClient
    /**
     * Entries are matched as substrings of the lowercased Content-Type, so "application" also
     * matches types such as "application/xhtml+xml".
     */
    private val skipMimeTypes: MutableList<String> = arrayListOf("javascript", "css", "video", "image",
            "audio", "font", "application" , "text/plain")
    fun init(networkInterceptor: Interceptor?) {
        okHttpClient = OkHttpClient.Builder().apply {
            proxy(Proxy.NO_PROXY)
            followSslRedirects(false)
            followRedirects(false)
            addInterceptor(GzipProxyInterceptor())
            if (networkInterceptor != null) {
                addNetworkInterceptor(networkInterceptor)
            }
        }.build()

        pureHttpClient = OkHttpClient.Builder().apply {
            connectTimeout(8000, TimeUnit.MILLISECONDS)
            // A timeout of 0 means reads and writes never time out; only connecting is limited to
            // 8 seconds.
            readTimeout(0, TimeUnit.MILLISECONDS)
            writeTimeout(0, TimeUnit.MILLISECONDS)
        }.build()
    }


    /**
     * For example, "text/JavaScript; charset=utf-8" lowercases to a string containing "javascript"
     * and returns true, while "text/html" returns false.
     */
    fun isSkippedMime(mime: String?): Boolean {
        if (mime != null && !TextUtils.isEmpty(mime)) {
            val mimeStr = mime.toLowerCase()
            if (mimeStr.indexOfAny(skipMimeTypes) > -1) return true
        }
        return false
    }

    /**
     * Unpacks gzip-encoded page responses so that their body can be read and changed later on.
     */
    class GzipProxyInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            // Responses that are not gzip, have no body, or carry a skipped MIME type pass through
            // untouched.
            if ("gzip" != response.header("Content-Encoding") || !HttpHeaders.hasBody(response)
                    || response.body() == null || isSkippedMime(response.header("Content-Type"))) {
                return response
            }
            try {

                val url = URL(response.request().url().toString())
                val path = url.path.toLowerCase()
                val host = url.host.toLowerCase()
                // The path is already lowercased, so this case-sensitive endsWith still matches
                // ".JS".
                for (extension in WebResourceLoader.skipExtensions) {
                    if (path.endsWith(extension)) {
                        return response
                    }
                }
                if (host.indexOfAny(WebResourceLoader.blockedHosts) > -1) {
                    //skip Hosts
                    return response
                }

                Log.i("proxylog", "gzip : " + response.request().url())
                val responseBuilder = response.newBuilder()
                responseBuilder.request(chain.request())
                val gzipBody = GzipSource(response.body()!!.source())
                // Both headers are dropped because the body is now served decompressed, so the old
                // encoding and length would be wrong; the body length is therefore given as -1
                // (unknown).
                val newHeaders = response.headers().newBuilder()
                        .removeAll("Content-Encoding")
                        .removeAll("Content-Length")
                        .build()
                responseBuilder.headers(newHeaders)
                val contentType = response.header("Content-Type")
                val contentLength = HttpHeaders.contentLength(response)
                responseBuilder.body(RealResponseBody(contentType, -1L, Okio.buffer(gzipBody)))
                return responseBuilder.build()
            } catch (ex: java.lang.Exception) {
            }
            // A malformed URL or any other failure falls back to the original compressed response.
            return response
        }

    }


}
