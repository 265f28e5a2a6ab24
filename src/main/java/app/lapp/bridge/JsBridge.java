/*
 * Gives JavaScript in the WebView a global object named LAPP whose methods read local databases
 * and report host and player settings. Each query method checks the callback name, then reads up
 * to limit rows from a DAO on a background thread with AsyncTask.execute. It turns the rows into a
 * JSONArray with the matching to...Json method and posts a javascript: URL to the main-thread
 * Handler. That URL calls the page's callback with a tag and the JSON text. The other methods
 * answer at once, or forward to the router, the play-mode manager or a toast. The one Handler is
 * created lazily on first use and shared by every callback.
 */
package app.lapp.bridge;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.jalsaria.app.Router;
import app.database.DatabaseProvider;
import app.lapp.model.LappEntry;
import app.lapp.model.LappRecord;
import app.lapp.model.LappStatus;
import app.lapp.model.MediaEntry;
import app.lapp.model.MediaRecord;
import app.lapp.model.UrlItem;
import app.lapp.model.VideoItem;
import app.player.PlayModeManager;
import app.util2.ChannelUtil;
import app.util2.Miscellaneous;

import android.app.Activity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridge {
    /**
     * Matches one identifier that starts with a letter, underscore or dollar sign, followed by any
     * number of ".identifier" parts. For example, "app.onData" and "$cb" match, while
     * "app.onData()", "a b" and "1x" do not. The string spliced into the javascript: URL is
     * therefore always a bare name or a property path.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    /**
     * Context for the channel and version lookups, for routing and for toasts; it is also reached
     * from the JsInterface methods.
     */
    public Activity activity;
    /**
     * Wraps the main-thread Handler. It is created by MainHandlerProvider on the first
     * getMainHandler call, and every loadUrl callback is posted through it because WebView must be
     * driven from the UI thread.
     */
    public final Lazy<Handler> mainHandler;
    /**
     * The page whose callbacks receive the query results. The same instance is given to
     * addJavascriptInterface in the constructor.
     */
    public WebView webView;

    public final class JsInterface {

        /**
         * Query methods follow one pattern. A null callback name makes checkNotNullParameter
         * throw. An invalid name returns at once. Otherwise the result arrives later through the
         * callback, never as a return value.
         */
        @JavascriptInterface
        public final void getCastBookmark(String callbackName, int limit) {
            Intrinsics.checkNotNullParameter(callbackName, "callbackName");
            // Rejected names get no reply and no error, so the page's callback is simply never
            // called.
            if (!isCallbackName(callbackName)) {
                return;
            }
            // The static AsyncTask.execute runs the Runnable on AsyncTask's serial executor, so
            // all bridge queries run one after another in the order they are submitted.
            AsyncTask.execute(() -> {
                List<UrlItem> dbModel = DatabaseProvider.getBookmarkDao().getLatest(limit);
                String json = toBookmarkJson(dbModel).toString();
                Intrinsics.checkNotNullExpressionValue(json, "toCastBookmark(dbModel).toString()");
                // JSONObject.quote turns the JSON text into a double-quoted JS string literal. An
                // empty list therefore produces callbackName('castBookmark', "[]"), and the
                // callback receives a string it must parse, not an array.
                getMainHandler().post(() -> webView.loadUrl("javascript: " + callbackName + "('castBookmark', " + JSONObject.quote(json) + ")"));
            });
        }

        /**
         * Same flow as getCastBookmark. The rows are video history and the reply tag is
         * 'castVideoHistory'.
         */
        @JavascriptInterface
        public final void getCastVideoHistory(String callbackName, int limit) {
            Intrinsics.checkNotNullParameter(callbackName, "callbackName");
            if (!isCallbackName(callbackName)) {
                return;
            }
            AsyncTask.execute(() -> {
                List<VideoItem> dbModel = DatabaseProvider.getVideoHistoryDao().getLatest(limit);
                String json = toVideoHistoryJson(dbModel).toString();
                Intrinsics.checkNotNullExpressionValue(json, "toCastVideoHistory(dbModel).toString()");
                getMainHandler().post(() -> webView.loadUrl("javascript: " + callbackName + "('castVideoHistory', " + JSONObject.quote(json) + ")"));
            });
        }

        /**
         * Same flow, with collected app records; the reply tag is 'lappCollectApply'.
         */
        @JavascriptInterface
        public final void getLappCollectApply(String callbackName, int limit) {
            Intrinsics.checkNotNullParameter(callbackName, "callbackName");
            if (!isCallbackName(callbackName)) {
                return;
            }
            AsyncTask.execute(() -> {
                List<LappRecord> dbModel = DatabaseProvider.getLappCollectDao().getLatest(limit);
                String json = toCollectApplyJson(dbModel).toString();
                Intrinsics.checkNotNullExpressionValue(json, "toLappCollectApply(dbModel).toString()");
                getMainHandler().post(() -> webView.loadUrl("javascript: " + callbackName + "('lappCollectApply', " + JSONObject.quote(json) + ")"));
            });
        }

        /**
         * Same flow, with collected media records; the reply tag is 'lappCollectMedia'.
         */
        @JavascriptInterface
        public final void getLappCollectMedia(String callbackName, int limit) {
            Intrinsics.checkNotNullParameter(callbackName, "callbackName");
            if (!isCallbackName(callbackName)) {
                return;
            }
            AsyncTask.execute(() -> {
                List<MediaRecord> dbModel = DatabaseProvider.getRecordDao().getLatest(limit);
                String json = toCollectMediaJson(dbModel).toString();
                Intrinsics.checkNotNullExpressionValue(json, "toLappCollectMedia(dbModel).toString()");
                getMainHandler().post(() -> webView.loadUrl("javascript: " + callbackName + "('lappCollectMedia', " + JSONObject.quote(json) + ")"));
            });
        }

        /**
         * Same flow, but the rows come from the history DAO's getRecent rather than getLatest; the
         * reply tag is 'lappHistoryApply'.
         */
        @JavascriptInterface
        public final void getLappHistoryApply(String callbackName, int limit) {
            Intrinsics.checkNotNullParameter(callbackName, "callbackName");
            if (!isCallbackName(callbackName)) {
                return;
            }
            AsyncTask.execute(() -> {
                List<LappEntry> dbModel = DatabaseProvider.getHistoryDao().getRecent(limit);
                String json = toHistoryApplyJson(dbModel).toString();
                Intrinsics.checkNotNullExpressionValue(json, "toLappHistoryApply(dbModel).toString()");
                getMainHandler().post(() -> webView.loadUrl("javascript: " + callbackName + "('lappHistoryApply', " + JSONObject.quote(json) + ")"));
            });
        }

        /**
         * Same flow over media history read with getRecent; the reply tag is 'lappHistoryMedia'.
         */
        @JavascriptInterface
        public final void getLappHistoryMedia(String callbackName, int limit) {
            Intrinsics.checkNotNullParameter(callbackName, "callbackName");
            if (!isCallbackName(callbackName)) {
                return;
            }
            AsyncTask.execute(() -> {
                List<MediaEntry> dbModel = DatabaseProvider.getLappDao().getRecent(limit);
                String json = toHistoryMediaJson(dbModel).toString();
                Intrinsics.checkNotNullExpressionValue(json, "toLappHistoryMedia(dbModel).toString()");
                getMainHandler().post(() -> webView.loadUrl("javascript: " + callbackName + "('lappHistoryMedia', " + JSONObject.quote(json) + ")"));
            });
        }

        /**
         * Same flow over search-engine rows, whose JSON adds a "status" key; the reply tag is
         * 'lappSearchEngine'.
         */
        @JavascriptInterface
        public final void getLappSearchEngine(String callbackName, int limit) {
            Intrinsics.checkNotNullParameter(callbackName, "callbackName");
            if (!isCallbackName(callbackName)) {
                return;
            }
            AsyncTask.execute(() -> {
                List<LappStatus> dbModel = DatabaseProvider.getSearchEngineDao().getLatest(limit);
                String json = toSearchEngineJson(dbModel).toString();
                Intrinsics.checkNotNullExpressionValue(json, "toLappSearchEngine(dbModel).toString()");
                getMainHandler().post(() -> webView.loadUrl("javascript: " + callbackName + "('lappSearchEngine', " + JSONObject.quote(json) + ")"));
            });
        }

        /**
         * Answers synchronously. Script gets the current play mode as the tag string produced by
         * PlayModeManager.toTag, which setPlayerManager accepts back.
         */
        @JavascriptInterface
        public final String getPlayerManager() {
            return PlayModeManager.INSTANCE.toTag(PlayModeManager.INSTANCE.getMode());
        }

        /**
         * Returns the host channel straight to script. If ChannelUtil gives null,
         * checkNotNullExpressionValue throws instead of returning null.
         */
        @JavascriptInterface
        public final String getHostChannel() {
            String channel = ChannelUtil.getChannel(activity);
            Intrinsics.checkNotNullExpressionValue(channel, "ChannelUtil.getChannel(activity)");
            return channel;
        }

        /**
         * The host version code is returned as a JS number.
         */
        @JavascriptInterface
        public final int getHostVersion() {
            return Miscellaneous.getVersionCode(activity);
        }

        /**
         * Like getHostChannel, a null version name raises an exception instead of reaching script.
         */
        @JavascriptInterface
        public final String getHostVersionName() {
            String hostVersionName = Miscellaneous.getHostVersionName(activity);
            Intrinsics.checkNotNullExpressionValue(hostVersionName, "Miscellaneous.getHostVersionName(activity)");
            return hostVersionName;
        }

        /**
         * The string from script goes unchanged to Router.open, with the activity as context.
         */
        @JavascriptInterface
        public final void openPage(String params) {
            Intrinsics.checkNotNullParameter(params, "params");
            Uri.parse(params);
            Router.INSTANCE.open(params, activity);
        }

        /**
         * The tag is passed straight to PlayModeManager.setTag; only the null check happens here.
         */
        @JavascriptInterface
        public final void setPlayerManager(String tag) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            PlayModeManager.INSTANCE.setTag(tag);
        }

        /**
         * Shows the message for Toast.LENGTH_SHORT using the activity as context.
         */
        @JavascriptInterface
        public final void showToast(String message) {
            Intrinsics.checkNotNullParameter(message, "message");
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The fields are assigned before addJavascriptInterface, so no script call can see them unset.
     * Page code then reaches the bridge as, for example, LAPP.getHostVersion().
     */
    public JsBridge(WebView webView, Activity activity) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Only the lazy wrapper is built here; the Handler itself is created on the first posted
        // callback.
        this.mainHandler = LazyKt.lazy(MainHandlerProvider.INSTANCE);
        this.webView = webView;
        this.activity = activity;
        webView.addJavascriptInterface(new JsInterface(), "LAPP");
    }

    /**
     * The first call runs MainHandlerProvider.invoke. Kotlin's default lazy is synchronized, so
     * concurrent background threads still share one Handler.
     */
    public final Handler getMainHandler() {
        return (Handler) this.mainHandler.getValue();
    }

    // A callback name is a JavaScript identifier or a dotted path of identifiers.
    private static boolean isCallbackName(String name) {
        // matches() requires the whole string to fit the pattern, so a valid prefix followed by
        // other characters is rejected.
        return CALLBACK_NAME.matcher(name).matches();
    }

    /**
     * Builds one object per item in list order, and an empty list gives an empty array. With
     * Android's org.json, put with a null value removes the key, so a null URL or title leaves
     * that key out.
     */
    public final JSONArray toBookmarkJson(List<UrlItem> list) {
        try {
            JSONArray jSONArray = new JSONArray();
            for (UrlItem urlItem : list) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", urlItem.getSortKey());
                jSONObject.put("url", urlItem.getUrl());
                jSONObject.put("title", urlItem.getTitle());
                jSONObject.put("urlMd5", urlItem.getMd5());
                jSONArray.put(jSONObject);
            }
            return jSONArray;
        } catch (JSONException e) {
            // sneakyThrow never returns. The throw keyword here only satisfies the compiler, and
            // the caught JSONException itself is what propagates.
            throw sneakyThrow(e);
        }
    }

    /**
     * Same building pattern as toBookmarkJson, with eight keys per video item.
     */
    public final JSONArray toVideoHistoryJson(List<VideoItem> list) {
        try {
            JSONArray jSONArray = new JSONArray();
            for (VideoItem videoItem : list) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", videoItem.getSortKey());
                jSONObject.put("isValid", videoItem.isSelected());
                jSONObject.put("md5", videoItem.getMd5());
                jSONObject.put("time", videoItem.getCreatedTime());
                jSONObject.put("type", videoItem.getState());
                jSONObject.put("videoPic", videoItem.getLappId());
                jSONObject.put("videoTitle", videoItem.getTitle());
                jSONObject.put("videoUrl", videoItem.getUrl());
                jSONArray.put(jSONObject);
            }
            return jSONArray;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes the same ten keys as toHistoryApplyJson and the first ten of toSearchEngineJson, so
     * the page can read collected apps, history apps and search engines with one layout.
     */
    public final JSONArray toCollectApplyJson(List<LappRecord> list) {
        try {
            JSONArray jSONArray = new JSONArray();
            for (LappRecord lappRecord : list) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", lappRecord.getSerial());
                jSONObject.put("lappId", lappRecord.getLappId());
                jSONObject.put("lappName", lappRecord.getLappName());
                jSONObject.put("lappDesc", lappRecord.getLappDesc());
                jSONObject.put("lappIcon", lappRecord.getLappIcon());
                jSONObject.put("lappMd5", lappRecord.getLappMd5());
                jSONObject.put("lappSort", lappRecord.getVersion());
                jSONObject.put("lappCount", lappRecord.getSize());
                jSONObject.put("isValid", lappRecord.isEnabled());
                jSONObject.put("time", lappRecord.getInstallTime());
                jSONArray.put(jSONObject);
            }
            return jSONArray;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes the same twelve keys as toHistoryMediaJson, so collected and history media share one
     * JSON layout.
     */
    public final JSONArray toCollectMediaJson(List<MediaRecord> list) {
        try {
            JSONArray jSONArray = new JSONArray();
            for (MediaRecord mediaRecord : list) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", mediaRecord.getSerial());
                jSONObject.put("lappId", mediaRecord.getLappId());
                jSONObject.put("lappName", mediaRecord.getLappName());
                jSONObject.put("mediaUrl", mediaRecord.getMediaUrl());
                jSONObject.put("mediaName", mediaRecord.getMediaName());
                jSONObject.put("mediaPic", mediaRecord.getMediaPic());
                jSONObject.put("mediaKey", mediaRecord.getMediaKey());
                jSONObject.put("mediaMd5", mediaRecord.getMediaMd5());
                jSONObject.put("mediaSort", mediaRecord.getDuration());
                jSONObject.put("mediaCount", mediaRecord.getDownloadTime());
                jSONObject.put("isValid", mediaRecord.isPlayable());
                jSONObject.put("time", mediaRecord.getLastPlayed());
                jSONArray.put(jSONObject);
            }
            return jSONArray;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * App-history counterpart of toCollectApplyJson with an identical key set.
     */
    public final JSONArray toHistoryApplyJson(List<LappEntry> list) {
        try {
            JSONArray jSONArray = new JSONArray();
            for (LappEntry lappEntry : list) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", lappEntry.getSerial());
                jSONObject.put("lappId", lappEntry.getLappId());
                jSONObject.put("lappName", lappEntry.getLappName());
                jSONObject.put("lappDesc", lappEntry.getLappDesc());
                jSONObject.put("lappIcon", lappEntry.getLappIcon());
                jSONObject.put("lappMd5", lappEntry.getLappMd5());
                jSONObject.put("lappSort", lappEntry.getVersion());
                jSONObject.put("lappCount", lappEntry.getSize());
                jSONObject.put("isValid", lappEntry.isEnabled());
                jSONObject.put("time", lappEntry.getInstallTime());
                jSONArray.put(jSONObject);
            }
            return jSONArray;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Media-history counterpart of toCollectMediaJson with an identical key set.
     */
    public final JSONArray toHistoryMediaJson(List<MediaEntry> list) {
        try {
            JSONArray jSONArray = new JSONArray();
            for (MediaEntry mediaEntry : list) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", mediaEntry.getSerial());
                jSONObject.put("lappId", mediaEntry.getLappId());
                jSONObject.put("lappName", mediaEntry.getLappName());
                jSONObject.put("mediaUrl", mediaEntry.getMediaUrl());
                jSONObject.put("mediaName", mediaEntry.getMediaName());
                jSONObject.put("mediaPic", mediaEntry.getMediaPic());
                jSONObject.put("mediaKey", mediaEntry.getMediaKey());
                jSONObject.put("mediaMd5", mediaEntry.getMediaMd5());
                jSONObject.put("mediaSort", mediaEntry.getDuration());
                jSONObject.put("mediaCount", mediaEntry.getDownloadTime());
                jSONObject.put("isValid", mediaEntry.isPlayable());
                jSONObject.put("time", mediaEntry.getLastPlayed());
                jSONArray.put(jSONObject);
            }
            return jSONArray;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The app layout of toCollectApplyJson plus a "status" key taken from isFavorite.
     */
    public final JSONArray toSearchEngineJson(List<LappStatus> list) {
        try {
            JSONArray jSONArray = new JSONArray();
            for (LappStatus lappStatus : list) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", lappStatus.getSerial());
                jSONObject.put("lappId", lappStatus.getLappId());
                jSONObject.put("lappName", lappStatus.getLappName());
                jSONObject.put("lappDesc", lappStatus.getLappDesc());
                jSONObject.put("lappIcon", lappStatus.getLappIcon());
                jSONObject.put("lappMd5", lappStatus.getLappMd5());
                jSONObject.put("lappSort", lappStatus.getVersion());
                jSONObject.put("lappCount", lappStatus.getSize());
                jSONObject.put("isValid", lappStatus.isEnabled());
                jSONObject.put("status", lappStatus.isFavorite());
                jSONObject.put("time", lappStatus.getInstallTime());
                jSONArray.put(jSONObject);
            }
            return jSONArray;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased, so no check happens at run time and the original exception
        // escapes unchanged. Callers infer T as RuntimeException, so nothing has to be declared.
        throw (T) throwable;
    }
}
