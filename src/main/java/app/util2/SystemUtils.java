/*
 * Static pass-throughs to DeviceUtils for the device model name and for whether an activity has
 * been destroyed.
 */
package app.util2;

import android.app.Activity;

public class SystemUtils {

    public static String getPhoneName() {
        return DeviceUtils.getDeviceModel();
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return DeviceUtils.isActivityDestroyed(activity);
    }
}
