/*
 * Turns a site's JSON connection description into a Jsoup request and returns the parsed page.
 * requestWithParams copies the description and fills ${...} placeholders in its fields and in the
 * URL from a parameter map, through fillTemplate and TemplateEngine. It then hands the result to
 * request, which maps each known key onto a Jsoup Connection before executing it. Cookie, header
 * and data entries are arrays of objects whose key/value pairs are filled by resolveTemplateParam
 * and applied by applyConnectionParam. The userAgents table doubles as template values, so a user
 * agent field can name one of its keys.
 */
package app.html.transform

import android.os.Build
import android.text.TextUtils
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.Connection
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.net.Proxy
import java.util.Locale

object JsoupRequest {
    /**
     * Named browser user agent strings. The Android-style entries embed the device's OS release,
     * read when the object is first loaded. Once resolveTemplateParam merges this map into params,
     * its keys also work as template variables.
     */
    @JvmField
    val userAgents = hashMapOf<String, Any>(
        "uc" to "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; zh-cn) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 " +
                "UCBrowser/12.8.4.1064 Mobile Safari/537.36",
        "qq" to "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; zh-cn) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 MQQBrowser/9.9 " +
                "Mobile Safari/537.36",
        "wx" to "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; zh-cn) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1 " +
                "MicroMessenger/4.5.255",
        "android" to "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; zh-cn) " +
                "AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30",
        "iphone" to "Mozilla/5.0 (iPhone; CPU iPhone OS 5_1_1 like Mac OS X) " +
                "AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9B206 Safari/7534.48.3",
        "chrome" to "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/535.1 " +
                "(KHTML, like Gecko) Chrome/14.0.835.163 Safari/535.1",
        "safari" to "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/534.50 " +
                "(KHTML, like Gecko) Version/5.1 Safari/534.50",
        "firefox" to "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:6.0) " +
                "Gecko/20100101 Firefox/6.0",
        "opera" to "Opera/9.80 (Windows NT 6.1; U; zh-cn) Presto/2.9.168 Version/11.50"
    )

    fun getUserAgents(): HashMap<String, Any> {
        return userAgents
    }

    /**
     * Only strings containing $, { and } go to TemplateEngine. Anything else, including an empty
     * template, is returned unchanged, so plain URLs skip rendering.
     */
    fun fillTemplate(template: String, params: HashMap<String, Any>): String {
        if (!TextUtils.isEmpty(template) && template.contains("\$") && template.contains("{") && template.contains("}")) {
            return TemplateEngine.render(template, params)
        }
        return template
    }

    /**
     * Matching ignores case: for example, post gives POST. Any other name, including an empty
     * string, throws IllegalArgumentException, which propagates out of request.
     */
    fun parseMethod(method: String): Connection.Method {
        return when (method.uppercase(Locale.getDefault())) {
            "GET" -> Connection.Method.GET
            "PUT" -> Connection.Method.PUT
            "POST" -> Connection.Method.POST
            "HEAD" -> Connection.Method.HEAD
            "TRACE" -> Connection.Method.TRACE
            "DELETE" -> Connection.Method.DELETE
            "OPTIONS" -> Connection.Method.OPTIONS
            "PATCH" -> Connection.Method.PATCH
            else -> throw IllegalArgumentException("create error as method")
        }
    }

    fun request(parseUrl: String, jSONObject: JSONObject): Document {
        val createConnect = Jsoup.connect(parseUrl)
        // NO_PROXY makes the connection go direct, whatever the system proxy setting.
        createConnect.proxy(Proxy.NO_PROXY)
        // Keys are applied in the JSON object's iteration order. Unrecognised keys such as url are
        // ignored, and absent keys leave Jsoup's defaults in place.
        for (next in jSONObject.keys()) {
            when (next) {
                "cookie" -> applyConnectionParam(jSONObject, "cookie", createConnect)
                "data" -> applyConnectionParam(jSONObject, "data", createConnect)
                "header" -> applyConnectionParam(jSONObject, "header", createConnect)
                "method" -> createConnect.method(parseMethod(jSONObject.optString("method")))
                "redirect" -> createConnect.followRedirects(jSONObject.optBoolean("redirect"))
                "timeOut" -> createConnect.timeout(jSONObject.optInt("timeOut"))
                "userAgent" -> createConnect.userAgent(jSONObject.optString("userAgent"))
                else -> {
                }
            }
        }
        Log.v("createConnect execute: ", "parseUrl: $parseUrl - $jSONObject")
        // execute blocks until the response arrives. It throws on network errors and, under
        // Jsoup's default settings, on non-2xx status codes; nothing here catches either.
        val response = createConnect.execute()
        Log.v("createConnect finish: ", "parseUrl: $parseUrl - $jSONObject")
        return response.parse()
    }

    fun requestWithParams(
        parseUrl: String,
        connect: JSONObject,
        params: HashMap<String, Any>
    ): Document {
        // Filled on a copy, so the site's connector keeps its ${...} placeholders for the next request.
        val jSONObject = JSONObject(connect.toString())
        // Only the value under each existing key is replaced, so writing while iterating never
        // adds or removes top-level entries.
        for (next in jSONObject.keys()) {
            when (next) {
                "cookie", "timeOut", "header" -> resolveTemplateParam(jSONObject, next, params)
                "data", "userAgent", "url" -> resolveTemplateParam(jSONObject, next, params)
                "method" -> jSONObject.optString("method")
                "redirect" -> jSONObject.optBoolean("redirect")
                else -> {
                }
            }
        }
        return request(fillTemplate(parseUrl, params), jSONObject)
    }

    /**
     * Rewrites the value under key inside connect in place. Keys outside the handled cases are
     * left untouched.
     */
    fun resolveTemplateParam(connect: JSONObject, key: String, params: HashMap<String, Any>) {
        when (key) {
            "cookie", "header", "data" -> {
                if (connect.opt(key) is JSONArray) {
                    val array = connect.optJSONArray(key)
                    if (array != null) {
                        for (z in 0 until array.length()) {
                            // The keys are snapshotted into a list first, because each entry is
                            // removed and reinserted under its filled name during the loop. For
                            // example, {"${k}":"${v}"} with k=a and v=1 becomes {"a":"1"}.
                            val keys2 = array.optJSONObject(z).keys().asSequence().toList().iterator()
                            while (keys2.hasNext()) {
                                val child = keys2.next()
                                val fillTemplate = fillTemplate(child, params)
                                val optString = array.optJSONObject(z).optString(child)
                                array.optJSONObject(z).remove(child)
                                array.optJSONObject(z).put(fillTemplate, fillTemplate(optString, params))
                            }
                        }
                    }
                }
            }
            "timeOut" -> {
                if (connect.opt(key) is Int) {
                    val optInt = connect.optInt("timeOut")
                    if (optInt <= 0) {
                        // A non-positive timeout becomes 8000 ms: 0 turns into 8000, while 5000
                        // stays 5000. A timeout given as a string is not touched.
                        connect.put(key, 8000)
                    } else {
                        connect.put(key, optInt)
                    }
                }
            }
            "url" -> {
                if (connect.opt(key) is String) {
                    connect.put(key, fillTemplate(connect.optString(key), params))
                }
            }
            "userAgent" -> {
                if (connect.opt(key) is String) {
                    val optString2 = connect.optString("userAgent")
                    // The user agent table is merged into the caller's own map, so ${uc} resolves
                    // to the UC string. Any same-named entries the caller had are overwritten and
                    // remain changed after this call.
                    params.putAll(userAgents)
                    connect.put(key, fillTemplate(optString2, params))
                }
            }
        }
    }

    fun applyConnectionParam(connect: JSONObject, type: String, createConnect: Connection) {
        // Only a JSONArray is applied; a single object or a string under the key is skipped. Each
        // key/value pair of every array element becomes one cookie, header or form field on the
        // connection.
        if (connect.opt(type) is JSONArray) {
            val array = connect.optJSONArray(type)
            if (array != null) {
                for (z in 0 until array.length()) {
                    val keys2 = array.optJSONObject(z).keys()
                    while (keys2.hasNext()) {
                        val optString = keys2.next()
                        when (type) {
                            "cookie" -> createConnect.cookie(optString, array.optJSONObject(z).optString(optString))
                            "header" -> createConnect.header(optString, array.optJSONObject(z).optString(optString))
                            "data" -> createConnect.data(optString, array.optJSONObject(z).optString(optString))
                        }
                    }
                }
            }
        }
    }
}
