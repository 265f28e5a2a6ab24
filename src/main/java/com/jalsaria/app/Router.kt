/*
 * Starts ARouter with a prepared route cache and sends string targets to activities. open sends
 * web addresses to the browser page and everything else to navigate, which hands the parsed Uri to
 * ARouter.
 */
package com.jalsaria.app

import android.app.Application
import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The app's one router: http(s) URLs open in the browser, "/page/..." paths (with an optional
 * query, passed on as extras) open the activity the route table
 * (com.alibaba.android.arouter.routes.ARouter$$Group$$page) names for them.
 */
object Router {
    /**
     * ARouter finds its route classes by scanning the APK's dex, unless the app version is unchanged
     * and ARouter is not in debug mode: then it reads their names from its cache
     * (SharedPreferences "SP_AROUTER_CACHE"). The names are written there first, so the routes load
     * the same way on a device and under Robolectric, which has no dex.
     */
    private val ROUTE_CLASSES = setOf(
        "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi",
        "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$arouterapi",
        "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$app"
    )

    @JvmStatic
    fun init(app: Application) {
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        // commit, unlike apply, finishes the write before ARouter.init runs and reads these keys.
        app.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
            .putStringSet("ROUTER_MAP", ROUTE_CLASSES)
            .putString("LAST_VERSION_NAME", info.versionName)
            .putInt("LAST_VERSION_CODE", info.versionCode)
            .commit()
        ARouter.init(app)
    }

    @JvmStatic
    fun open(url: String?, context: Context?) {
        if (url.isNullOrEmpty()) return
        if (url.startsWith("http://") || url.startsWith("https://")) {
            ARouter.getInstance().build("/page/browser").withString("targetUrl", url).navigation(context)
        } else {
            navigate(url, context)
        }
    }

    @JvmStatic
    fun navigate(path: String, context: Context?) {
        // Example: "/page/bookmark?sign=abc" opens BookmarkActivity with the String extra
        // sign=abc. A null context makes ARouter start the activity from its application context.
        ARouter.getInstance().build(Uri.parse(path)).navigation(context)
    }
}
