// Stand-in for GSYVideoPlayer's Debuger (GSYVideoPlayer is not served): the player's switchable log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static final String TAG = "GSYVideoPlayer";
    /**
     * On from the start; the library's stays off until enable().
     */
    private static boolean debug = true;

    public static void enable() {
        debug = true;
    }

    public static void disable() {
        debug = false;
    }

    public static void printfLog(String log) {
        if (debug && log != null) {
            Log.i(TAG, log);
        }
    }

    public static void printfWarning(String log) {
        if (debug && log != null) {
            Log.w(TAG, log);
        }
    }
}
