/*
 * Sets up the process at start. onCreate first publishes the instance, then initialises routing,
 * the database, sharing, casting and, when an app id is configured, Bugly, in that order. A nested
 * receiver holds an in-memory switch for website debugging, which a matching command turns on.
 */
package com.jalsaria.app

import android.app.Application
import app.cast.DeviceConnector
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import app.config.AppConfig
import app.database.DatabaseProvider
import com.tencent.bugly.Bugly

/**
 * The app's one Application. Callers reach it as SnailApplication.instance (Kotlin) or
 * SnailApplication.getInstance() (Java); it starts what the parts need.
 */
class SnailApplication : Application() {

    /** The proxy-change receiver handed to ProxyUtils; it also holds the website-debug switch. */
    val proxyReceiver = ProxyReceiver()

    /** True for a debuggable build. */
    val isDebug: Boolean
        get() = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    fun isWebsiteDebugOn(): Boolean = proxyReceiver.isWebsiteDebugOn()

    override fun onCreate() {
        super.onCreate()
        // Set first, so anything the initialisers below run can already reach the instance.
        // Reading it before onCreate throws UninitializedPropertyAccessException.
        instance = this
        // router (ARouter with the app's route table)
        Router.init(this)
        // database
        DatabaseProvider.init(this)
        // the share SDK (the WebView proxy starts from AppBootstrap)
        app.share.ShareHelper.initShareSdk(this)
        // casting (device discovery, the phone as the current device)
        DeviceConnector.getInstance().init(this)
        // Bugly, the crash report and upgrade SDK (About's update check), under the app id it is registered with
        if (AppConfig.buglyAppId.isNotEmpty()) Bugly.init(this, AppConfig.buglyAppId, false)
    }

    /**
     * Receives the proxy change that ProxyUtils announces to WebView, and takes the debug command
     * typed into the browser's address bar (DEBUG_COMMAND turns website debugging on).
     */
    class ProxyReceiver : BroadcastReceiver() {
        private var websiteDebugOn = false

        override fun onReceive(context: Context?, intent: Intent?) {
        }

        fun handleDebugCommand(url: String?): Boolean {
            // Surrounding whitespace is ignored, but otherwise the match is exact: " debug:website
            // " turns the switch on, while "Debug:website" and null return false.
            if (url?.trim() != DEBUG_COMMAND) return false
            // Nothing resets the flag, and it lives only in memory, so once on it stays on until
            // the process ends.
            websiteDebugOn = true
            return true
        }

        fun isWebsiteDebugOn(): Boolean = websiteDebugOn
    }

    companion object {
        const val DEBUG_COMMAND = "debug:website"

        @JvmStatic
        lateinit var instance: SnailApplication
            private set
    }
}
