/*
 * Static helpers: the calling package's version code and name through PmWrapper, dp-to-pixel
 * conversion, and a string digest.
 */
package app.util2;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {

    /**
     * 返回应用VersionCode
     */
    public static int getVersionCode(Context context) {
        // A null context yields 0 without calling PmWrapper.
        if (context == null) {
            return 0;
        }
        return PmWrapper.getInstance().getVersionCode(context, context.getPackageName());
    }

    /**
     * 将dp值转换为px的值
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5.
        return (int) (dpValue * scale + 0.5f);
    }


    public static String digestString(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(string.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder result = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns each signed byte into 0 to 255 before formatting.
                result.append(String.format("", 0xFF & aMessageDigest));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    public static String getVersionName(Context context) {
        // Any exception, including one from a null context, becomes an empty string.
        try {
            return PmWrapper.getInstance().getVersionName(context, context.getPackageName());
        } catch (Exception e) {
            return "";
        }
    }

}
