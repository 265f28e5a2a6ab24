/*
 * A single instance guards start with a flag. Only the first call launches the startup thread, and
 * later calls, with their listeners, do nothing.
 */
package app.lib.core.net.boot

import android.content.Context
import app.http.ProxyHttpClient
import app.http.ProxyServer

/**
 * Starts the app's local network services once, off the main thread: the OkHttp clients of the
 * WebView proxy (ProxyHttpClient) and the proxy server on the first free port of 18819..18829.
 * The listener, if any, runs on that thread when both are up.
 */
class AppBootstrap private constructor() {
    @Volatile
    private var started = false

    @Synchronized
    fun start(context: Context, listener: Runnable?) {
        if (started) return
        started = true
        Thread({
            // The clients are set up before the port search, and the listener runs only after both
            // return.
            ProxyHttpClient.init(null)
            ProxyServer.INSTANCE.findPort()
            listener?.run()
        }, "AppBootstrap").start()
    }

    companion object {
        private val INSTANCE = AppBootstrap()

        @JvmStatic
        fun instance(): AppBootstrap = INSTANCE
    }
}
