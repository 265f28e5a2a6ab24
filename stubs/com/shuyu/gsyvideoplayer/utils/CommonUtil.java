// Stand-in for GSYVideoPlayer's CommonUtil (GSYVideoPlayer is not served): time text and the activity behind a context.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

public class CommonUtil {
    /** Milliseconds as "mm:ss", or "h:mm:ss" from one hour up. */
    public static String stringForTime(long timeMs) {
        if (timeMs <= 0 || timeMs >= 24L * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static Context getActivityContext(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return context;
    }
}
