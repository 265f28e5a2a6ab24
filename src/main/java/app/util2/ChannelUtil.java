/*
 * Gives static access to the build channel that the app configuration holds.
 */
package app.util2;

import android.content.Context;

import app.config.AppConfig;

public class ChannelUtil {

    /** The channel the app was built for: the setting in AppConfig ("" unless set). */
    public static String getChannel(Context context) {
        return AppConfig.instance.getChannel();
    }
}
