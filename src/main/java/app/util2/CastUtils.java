/*
 * getCastTag passes the literal "cast" to resolveCastTag, which returns its second argument
 * unchanged.
 */
package app.util2;

import android.content.Context;

public class CastUtils {

    public static String getCastTag(Context context) {
        return resolveCastTag(context,"cast");
    }

    public static String resolveCastTag(Context context,String cast) {
        return cast;
    }
}
