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
    public boolean isWebUrl(String url) {
        return hasHttpPrefix(url) || Patterns.WEB_URL.matcher(url.toLowerCase(Locale.ROOT)).matches();
    }

    public boolean hasHttpPrefix(String url) {
        String urlLower = url.toLowerCase(Locale.ROOT);
        return g.g0.t.b(urlLower, "http://", false, 2, null) || g.g0.t.b(urlLower, "https://", false, 2, null);
    }

    public String addHttpPrefix(String tobeWrapped) {
        return (!g.g0.t.b(tobeWrapped, "http://", false, 2, null) && !g.g0.t.b(tobeWrapped, "https://", false, 2, null)) ? "http://" + tobeWrapped : tobeWrapped;
    }

    public static final UrlUtils INSTANCE = new UrlUtils();
}
