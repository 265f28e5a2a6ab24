package app.util2;

import android.content.Context;

public class Miscellaneous {

    /** Lowercase hex md5 of the text, as AppUtils.md5. */
    public static String string2md5(String text) {
        return AppUtils.md5(text);
    }

    public static int getVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    public static int getHostVersion(Context context) {
        return AppUtils.getVersionCode(context);
    }

    public static String getHostVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }
}
