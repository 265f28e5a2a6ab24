/*
 * Builds and opens the URLs the app uses: a search URL from the current search source or a
 * fallback template, fixed API endpoints passed through AppConfig.apiUrl, a scan deep link built
 * from a key, and the feedback page from ConfigManager.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalsaria.app.R;
import com.jalsaria.app.ui.normalbrowser.NormalBrowserActivity;

import app.api.ConfigManager;
import app.config.AppConfig;
import app.tv.core.feature.browser.engine.SearchEngine;
import app.tv.core.feature.browser.engine.SearchSourceManager;

import java.net.URLEncoder;

/**
 * 统一管理统一资源定位器
 */
public final class UrlHelper {

    public static final UrlHelper INSTANCE = new UrlHelper();

    public static String getSearchUrl(Context context) {
        SearchEngine searchSource = SearchSourceManager.instance.getInstance().getSearchSource(context);
        String url = searchSource != null ? searchSource.getUrl() : null;
        // A missing source and a source without a URL both fall back to the built-in template,
        // whose %s marks where the query goes.
        return url == null ? "http://m.v.baidu.com/search?word=%s" : url;
    }

    /**
     * @param word 搜索的词
     * @return 这个词对应的搜索网址
     */
    public static String buildSearchUrl(Context context, String word) {
        try {
            // The word is URL-encoded as UTF-8 first, so a b becomes a+b and fills %s; a template
            // without %s comes back unchanged because String.format ignores extra arguments.
            return String.format(getSearchUrl(context), URLEncoder.encode(word, "utf-8"));
        } catch (Throwable t) {
            // The checked encoding exception from URLEncoder is rethrown as is, without a throws
            // clause on this method.
            throw sneakyThrow(t);
        }
    }

    public static String getInitUrl() {
        return AppConfig.apiUrl("http://api.streamhost.example/app/v2/init.php");
    }

    public static String getRouterUrl() {
        // The ts parameter is the current time in milliseconds, so each call yields a different
        // URL.
        return AppConfig.apiUrl("http://api.streamhost.example/app/v2/downsource.php?n=castrouterjs&ts=" + System.currentTimeMillis());
    }

    public static String getHostInfoUrl() {
        return AppConfig.apiUrl("http://api.streamhost.example/app/v2/hostinfo.php");
    }

    public static String getTpStartUrl() {
        return AppConfig.apiUrl("http://api.streamhost.example/app/v2/tpstart.php");
    }

    public static String getSearchPathUrl() {
        return AppConfig.apiUrl("http://api.streamhost.example/app/v2/searchpath.php");
    }

    public static boolean launchQqScan(String key, Context context) {
        Intent intent = new Intent();
        // The key is appended without further encoding after an already percent-encoded query.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any exception from startActivity, such as no app handling the scheme, turns into
            // false.
            return false;
        }
    }

    public static void launchDefaultQqScan(Context context) {
        // The boolean result of launchQqScan is dropped here.
        launchQqScan(ConfigManager.instance.getQqKey().getValue(), context);
    }

    public static void openProblemPage(Context activity) {
        String url = ConfigManager.instance.getFeedbackUrl().getValue();
        // The context supplies only the page title string; the URL comes from configuration.
        NormalBrowserActivity.Companion.open(url, activity.getString(R.string.problem));
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler asks for no throws
        // clause, and the cast goes unchecked at runtime, so the original throwable is thrown
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(t) to
        // end a branch.
        throw (T) thrown;
    }
}
