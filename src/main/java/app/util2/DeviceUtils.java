/*
 * Static helpers that query the Android framework on each call: a brand-and-model label, a process
 * name looked up by pid among the running app processes, and whether an activity counts as gone.
 */
package app.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class DeviceUtils {

    public static String getDeviceModel() {
        return Build.BRAND + "  " + Build.MODEL;
    }

    public static String getProcessName(Context context, int pid) {
        // A pid of -1 stands for the calling process itself.
        if (pid == -1) {
            pid = android.os.Process.myPid();
        }
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }

        // The first entry with a matching pid wins; if none matches, the result stays null.
        for (ActivityManager.RunningAppProcessInfo item : processInfoList) {
            if (item.pid == pid) {
                processName = item.processName;
                break;
            }
        }
        return processName;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // isDestroyed exists only from API 17, so on older devices only a null or finishing
        // activity counts as gone.
        return activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }
}
