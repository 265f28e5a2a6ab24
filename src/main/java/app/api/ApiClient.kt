/*
 * Wraps the app's backend endpoints as one-call helpers that build request parameters and hand
 * them, with the caller's JsonHttpHandler, to the shared HttpClient. init must run once before any
 * request, because it fills the device and app fields that baseParams copies into every call;
 * until then those fields stay empty or zero. Read calls use GET with the base parameters, plus a
 * sign where one is taken. Save calls POST the given JSON as one form field, with the same base
 * parameters alongside. search is the only call that returns its result directly, as parsed
 * suggestions, instead of through a handler.
 */
package app.api

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Base64
import app.http.handler.JsonHttpHandler
import app.http.handler.RequestParams
import app.config.AppConfig
import app.util2.ChannelUtil
import app.util2.PmWrapper
import app.util2.SearchKeyHelper
import app.util2.UrlHelper
import app.util2.UrlUtils
import okhttp3.FormBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * API请求客户端
 */
object ApiClient {
    /**
     * Distribution channel, sent as c by baseParams; empty until init runs.
     */
    @JvmField
    var channel = ""
    @JvmField
    var versionCode = 0
    /**
     * Telephony device id, sent as deviceid; it stays empty if init cannot read it.
     */
    @JvmField
    var deviceId = ""
    @JvmField
    var model = ""
    @JvmField
    var osVersion = ""
    @JvmField
    var packageNameBase64 = ""

    /**
     * Steps run in a fixed order so that a failure stops the rest. channel is set outside the try,
     * so it is always filled. If reading the version code or label throws, the outer catch leaves
     * packageNameBase64, deviceId, model and osVersion at their defaults. The device id read has
     * its own catch, so a refused telephony read still lets the model and OS version be recorded.
     */
    @SuppressLint("MissingPermission")
    fun init(context: Context) {
        channel = ChannelUtil.getChannel(context)
        try {
            versionCode = PmWrapper.getInstance().getVersionCode(context, context.packageName)
            val appName = PmWrapper.getInstance().getAppLabel(context, context.packageName)
            // The app label, not the package name, is what gets encoded. Android's Base64.DEFAULT
            // adds line breaks, including a trailing newline, to the value sent as vm.
            packageNameBase64 = Base64.encodeToString(appName.toByteArray(), Base64.DEFAULT)
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            try {
                deviceId = tm.getDeviceId()
            } catch (ignored: Exception) {
            }
            model = Build.MODEL
            osVersion = Build.VERSION.RELEASE
        } catch (ignored: Exception) {
        }
    }

    //获取es列表
    fun getSearchEngineList(handler: JsonHttpHandler) {
        HttpClient.getInstance().get(
            AppConfig.apiUrl("http://api.service.example/app/v2/searchengine.php"),
            baseParams(), handler
        )
    }

    //获取es
    fun getSearchEngine(sign: String, handler: JsonHttpHandler) {
        // The sign goes onto a fresh copy of the base parameters, so it never appears in any other
        // request.
        val params = baseParams()
        params.put("sign", sign)
        HttpClient.getInstance().get(
            AppConfig.apiUrl("http://api.service.example/app/v2/lapp/getSearchEngine.php"),
            params, handler
        )
    }

    //保存es
    fun saveSearchEngine(jsonObject: JSONObject, handler: JsonHttpHandler) {
        // The whole object travels as one string form field named engine, while the device fields
        // still go out through baseParams.
        val builder = FormBody.Builder()
        builder.add("engine", jsonObject.toString())
        val requestBody = builder.build()
        HttpClient.getInstance().post(
            AppConfig.apiUrl("http://api.service.example/app/v2/lapp/saveSearchEngine.php"),
            baseParams(), requestBody, handler
        )
    }

    //获取收集源
    fun getCollectApply(sign: String, handler: JsonHttpHandler) {
        val params = baseParams()
        params.put("sign", sign)
        HttpClient.getInstance().get(
            AppConfig.apiUrl("http://api.service.example/app/v2/lapp/getCollectApply.php"),
            params, handler
        )
    }

    //获取收集的媒体
    fun getCollectMedia(sign: String, handler: JsonHttpHandler) {
        val params = baseParams()
        params.put("sign", sign)
        HttpClient.getInstance().get(
            AppConfig.apiUrl("http://api.service.example/app/v2/lapp/getCollectMedia.php"),
            params, handler
        )
    }

    //保存收集的媒体
    fun saveCollectMedia(jsonObject: JSONObject, handler: JsonHttpHandler) {
        val builder = FormBody.Builder()
        builder.add("media", jsonObject.toString())
        val requestBody = builder.build()
        HttpClient.getInstance().post(
            AppConfig.apiUrl("http://api.service.example/app/v2/lapp/saveCollectMedia.php"),
            baseParams(), requestBody, handler
        )
    }

    //保存收集源
    fun saveCollectApply(jsonObject: JSONObject, handler: JsonHttpHandler) {
        val builder = FormBody.Builder()
        builder.add("apply", jsonObject.toString())
        val requestBody = builder.build()
        HttpClient.getInstance().post(
            AppConfig.apiUrl("http://api.service.example/app/v2/lapp/saveCollectApply.php"),
            baseParams(), requestBody, handler
        )
    }

    fun searchMedia(handler: JsonHttpHandler) {
        HttpClient.getInstance().get(
            AppConfig.apiUrl("http://api.service.example/app/v2/lapp/searchmedia.php"),
            baseParams(), handler
        )
    }

    /**
     * Builds a new RequestParams on every call, so callers can add keys without affecting each
     * other. Values come from the fields set by init; before init they are empty strings and
     * version 0. dev is always android.
     */
    fun baseParams(): RequestParams {
        val params = RequestParams()
        params.put("deviceid", deviceId)
        params.put("phonetype", model)
        params.put("osver", osVersion)
        params.put("c", channel)
        params.put("v", versionCode)
        params.put("dev", "android")
        params.put("vm", packageNameBase64)
        return params
    }

    //获取书签
    fun getBookmark(sign: String, handler: JsonHttpHandler) {
        val params = baseParams()
        params.put("sign", sign)
        HttpClient.getInstance().get(
            AppConfig.apiUrl("http://api.service.example/app/v2/bookmark/getBookMark.php"),
            params, handler
        )
    }

    //保存书签
    fun saveBookmark(jsonObject: JSONObject, handler: JsonHttpHandler) {
        val builder = FormBody.Builder()
        builder.add("bookmark", jsonObject.toString())
        val requestBody = builder.build()
        HttpClient.getInstance().post(
            AppConfig.apiUrl("http://api.service.example/app/v2/bookmark/saveBookMark.php"), baseParams(),
            requestBody, handler
        )
    }

    /**
     * The URL comes from UrlHelper rather than AppConfig.apiUrl, so the host for this call is
     * chosen there.
     */
    fun getAppConfig(handler: JsonHttpHandler) {
        HttpClient.getInstance().get(UrlHelper.getHostInfoUrl(), baseParams(), handler)
    }

    //保存源配置
    fun saveHostInfo(jsonObject: JSONObject, handler: JsonHttpHandler) {
        val builder = FormBody.Builder()
        builder.add("hosts", jsonObject.toString())
        val requestBody = builder.build()
        HttpClient.getInstance().post(
            AppConfig.apiUrl("http://api.service.example/app/v2/saveHostInfo.php"),
            baseParams(), requestBody, handler
        )
    }

    fun getAdConfig(handler: JsonHttpHandler) {
        HttpClient.getInstance().get(UrlHelper.getSearchPathUrl(), baseParams(), handler)
    }

    //获取搜索提示
    fun search(context: Context, searchKey: String): ArrayList<Pair<String, String>> {
        // The search fields type, app and key are added on top of the base parameters.
        val params = baseParams()
        params.put("type", "video")
        params.put("app", "cast-ios")
        params.put("key", searchKey)
        // Unlike the handler-based calls, the response is taken from the return value of getSync
        // and parsed here.
        val result = HttpClient.getInstance().getSync(
            "",
            params
        )
        // The expected shape is data.tips. If data or tips is missing, data stays null and the !!
        // throws; the catch then returns the empty list. Malformed JSON ends the same way.
        var data: JSONArray? = null
        val list = ArrayList<Pair<String, String>>()
        if (result != null) {
            try {
                val o = JSONObject(result).optJSONObject("data")
                if (o != null) {
                    data = o.optJSONArray("tips")
                }
                return SearchKeyHelper.parseSearchKeys(context, searchKey, data!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached when result is null or parsing failed, so callers always get a list, never null.
        return list
    }

    fun getTabConfig(handler: JsonHttpHandler) {
        HttpClient.getInstance().get(UrlHelper.getRouterUrl(), baseParams(), handler)
    }

    fun getExtraConfig(handler: JsonHttpHandler) {
        HttpClient.getInstance().get(UrlHelper.getTpStartUrl(), baseParams(), handler)
    }

    fun getHomeConfig(handler: JsonHttpHandler) {
        HttpClient.getInstance().get(UrlHelper.getInitUrl(), baseParams(), handler)
    }

    fun getSiteHideAds(handler: JsonHttpHandler) {
        // The current-millis suffix makes every request URL distinct. The extra true argument
        // selects a different HttpClient.get overload from the other calls.
        HttpClient.getInstance().get(
            AppConfig.apiUrl("http://api.service.example/app/v2/siteshideAd.php?tm=" + System.currentTimeMillis()),
            true, baseParams(), handler
        )
    }

    //获取热门搜索词
    fun getHotWords(handler: JsonHttpHandler) {
        HttpClient.getInstance().get(
            AppConfig.apiUrl("http://api.service.example/app/v2/hotwords.php"),
            baseParams(), handler
        )
    }

    //lappId本身是网址时直接请求
    fun getLapp(lappId: String, handler: JsonHttpHandler) {
        // An id that already has an http prefix is used as the whole URL. Any other id is put into
        // the getLapp.php query: for example, abc gives getLapp.php?lappId=abc. The id is inserted
        // without URL encoding.
        var url: String
        if (!UrlUtils.hasHttpPrefix(lappId)) {
            url = AppConfig.apiUrl("http://api.service.example/app/v2/lapp/getLapp.php?lappId=$lappId")
        } else {
            url = lappId
        }
        HttpClient.getInstance().get(url, baseParams(), handler)
    }
}
