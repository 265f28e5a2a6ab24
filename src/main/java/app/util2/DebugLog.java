/*
 * Static wrappers over android.util.Log at the verbose, debug, info and error levels. Every call
 * is gated by the enabled flag through isEnabled. The untagged methods use a fixed tag, and the
 * WithTag methods take the caller's tag.
 */
package app.util2;

import android.util.Log;

public class DebugLog {

    public static boolean enabled = true;

    public static void debug(String log) {
        if (isEnabled()) {
            Log.d("", log);
        }
    }

    public static void debugWithTag(String tag, String log) {
        if (isEnabled()) {
            Log.d(tag, log);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void error(String log) {
        if (isEnabled()) {
            Log.e("", log);
        }
    }

    public static void infoWithTag(String tag, String log) {
        if (isEnabled()) {
            Log.i(tag, log);
        }
    }

    public static void verbose(String log) {
        if (isEnabled()) {
            Log.v("", log);
        }
    }
}
