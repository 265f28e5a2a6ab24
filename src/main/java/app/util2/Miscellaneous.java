/*
 * Static helpers that hash text to a hex md5 and report the app's version code and name by
 * delegating to AppUtils.
 */
package app.util2;

import android.content.Context;

import okio.ByteString;

public class Miscellaneous {

    /** Lowercase hex md5 of the text's UTF-8 bytes, as the script bundle's md5 (okio). */
    public static String string2md5(String text) {
        return ByteString.encodeUtf8(text).md5().hex();
    }

    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    /**
     * Returns the same value as getVersionCode, because both make the same AppUtils call.
     */
    public static int getHostVersion(Context context) {
        return AppUtils.getVersionCode(context);
    }

    public static String getHostVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }
}
