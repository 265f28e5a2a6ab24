package app.util2;

import android.util.Patterns;

import java.util.Locale;

public final class UrlUtils {

    /**
     * 是不是网址
     *
     * @param url 输入的网址，可能要有 http:// 或者 https://
     * @return 返回 Boolean
     */
    public static boolean isWebUrl(String url) {
        // The prefix test runs first and short-circuits the pattern match; a null url throws.
        return hasHttpPrefix(url) || Patterns.WEB_URL.matcher(url.toLowerCase(Locale.ROOT)).matches();
    }

    public static boolean hasHttpPrefix(String url) {
        String urlLower = url.toLowerCase(Locale.ROOT);
        return kotlin.text.StringsKt.startsWith(urlLower, "http://", false) || kotlin.text.StringsKt.startsWith(urlLower, "https://", false);
    }

    public static String addHttpPrefix(String tobeWrapped) {
        return (!kotlin.text.StringsKt.startsWith(tobeWrapped, "http://", false) && !kotlin.text.StringsKt.startsWith(tobeWrapped, "https://", false)) ? "http://" + tobeWrapped : tobeWrapped;
    }

    public static final UrlUtils INSTANCE = new UrlUtils();
}
