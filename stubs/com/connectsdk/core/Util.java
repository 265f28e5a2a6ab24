/*
 * Stand-in for ConnectSDK's com.connectsdk.core.Util (ConnectSDK is not served by any registry):
 * the log tag, the main-thread poster and the background runner the library and the app use.
 */
package com.connectsdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Util {
    public static final String T = "Connect SDK";

    private static Handler handler;
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ConnectSDK");
        t.setDaemon(true);
        return t;
    });

    public static void runOnUI(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }
}
