/*
 * Holds the app's remotely configurable settings as static entries and keeps them in step with two
 * sources: local preferences and a server config object. refresh runs at most once per two
 * minutes. It reloads every registered entry from preferences, then asks ApiClient for the home
 * config, whose handler calls apply. applyOnlineConfig merges extra video suffixes, lets every
 * entry read and persist its own key, and then preloads three background images. All state is
 * static and shared: the registry, the suffix list and the last fetch time.
 */
package app.api;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigManager {
    @NotNull
    public static final StringSetting urlScheme;
    /**
     * Every setting built in the static block lands here through the ConfigItem constructor. This
     * includes the ones not kept in a field (the two ADVERT ids, VIDEO_RECMD_SWITCH,
     * TIP_TIME_INTERVAL), so they still take part in load and read.
     */
    public static final ArrayList<ConfigItem> registry;
    public static final ConfigManager instance;
    /**
     * Only ever grows: applyOnlineConfig appends new entries and nothing removes them, so suffixes
     * added by the server stay for the life of the process.
     */
    public static final ArrayList<String> videoSuffixes;
    public static final StringSetting qqKey;
    public static final StringSetting engineSearchUrl;
    public static final IntSetting liveSwitch;
    public static final StringSetting feedbackUrl;
    public static final StringSetting courseUrl;
    public static final StringSetting shareUrl;
    public static final StringSetting shareTitle;
    public static final StringSetting shareMsg;
    public static final StringSetting shareIcon;
    public static final StringSetting renewBg;
    public static final StringSetting shareNewUserBg;
    public static final StringSetting shareOldUserBg;
    public static final StringSetting shareBookmarkUrl;
    public static final StringSetting shareBookmarkTitle;
    public static final StringSetting shareBookmarkMsg;
    public static final StringSetting shareBookmarkIcon;
    public static final StringSetting shareLappCaUrl;
    public static final StringSetting shareLappCaTitle;
    public static final StringSetting shareLappCaMsg;
    public static final StringSetting shareLappCaIcon;
    public static final StringSetting shareLappCmUrl;
    public static final StringSetting shareLappCmTitle;
    public static final StringSetting shareLappCmMsg;
    public static final StringSetting shareLappCmIcon;
    public static final StringSetting shareLappSeUrl;
    public static final StringSetting shareLappSeTitle;
    public static final StringSetting shareLappSeMsg;
    public static final StringSetting shareLappSeIcon;
    /**
     * Time in milliseconds of the last refresh that went through. It starts at 0, so the first
     * refresh always passes the two-minute gate.
     */
    public static long lastFetchTime;

    static {
        instance = new ConfigManager();
        // Must exist before any setting below is built, because each setting's constructor adds
        // itself to this list and would otherwise receive a null list.
        registry = new ArrayList<ConfigItem>();
        new StringSetting("ADVERT_GDT_ID", "YOUR_GDT_APP_ID", ConfigManager.registry);
        new StringSetting("ADVERT_CSJ_ID", "YOUR_CSJ_APP_ID", ConfigManager.registry);
        engineSearchUrl = new StringSetting("ENGINE_SEARCH_URL", "https://www.baidu.com/s?wsd=%s", ConfigManager.registry);
        // Not a ConfigItem, so it is neither loaded from preferences nor read by key. Only
        // CANDIDATE_URL_FILTER in applyOnlineConfig extends it.
        videoSuffixes = CollectionsKt.arrayListOf(new String[]{".mp4", "m3u8", ".m3u", "st/mp4"});
        urlScheme = new StringSetting("URL_SCHEME", "mediaplay:", ConfigManager.registry);
        qqKey = new StringSetting("QQ_KEY", "", ConfigManager.registry);
        feedbackUrl = new StringSetting("FEEDBACK", "http://static.media-app.example/cast/help/feedback.html", ConfigManager.registry);
        courseUrl = new StringSetting("COURSE", "http://static.media-app.example/cast/help/cast.html", ConfigManager.registry);
        shareUrl = new StringSetting("SHARE_URL", "http://share.media-app.example/dist/down?c=share", ConfigManager.registry);
        shareTitle = new StringSetting("SHARE_TITLE", "\u770b\u7247\u52a9\u624b", ConfigManager.registry);
        shareMsg = new StringSetting("SHARE_MSG", "\u5168\u7f511000\u4e07\u5f71\u89c6\uff0c\u514d\u8d39\u7545\u4eab\u89c2\u770b, \u6233\u8fd9\u91cc\u67e5\u770b\u8be6\u60c5\uff01", ConfigManager.registry);
        shareIcon = new StringSetting("SHARE_ICON", "http://static.media-app.example/images/app/icon.png", ConfigManager.registry);
        shareBookmarkUrl = new StringSetting("SHARE_BOOKMARK_URL", "http://share.media-app.example/cast/bookmark/index.html?sign=", ConfigManager.registry);
        shareBookmarkTitle = new StringSetting("SHARE_BOOKMARK_TITLE", "\u770b\u7247\u52a9\u624b", ConfigManager.registry);
        shareBookmarkMsg = new StringSetting("SHARE_BOOKMARK_MSG", "\u5168\u7f511000\u4e07\u5f71\u89c6\uff0c\u514d\u8d39\u7545\u4eab\u89c2\u770b, \u6233\u8fd9\u91cc\u67e5\u770b\u8be6\u60c5\uff01", ConfigManager.registry);
        shareBookmarkIcon = new StringSetting("SHARE_BOOKMARK_ICON", "http://static.media-app.example/images/app/icon.png", ConfigManager.registry);
        shareLappCaUrl = new StringSetting("SHARE_LAPP_CA_URL", "http://share.media-app.example/lapp/collect/apply/index.html?sign=", ConfigManager.registry);
        shareLappCaTitle = new StringSetting("SHARE_LAPP_CA_TITLE", "\u770b\u7247\u52a9\u624b", ConfigManager.registry);
        shareLappCaMsg = new StringSetting("SHARE_LAPP_CA_MSG", "\u5168\u7f511000\u4e07\u5f71\u89c6\uff0c\u514d\u8d39\u7545\u4eab\u89c2\u770b, \u6233\u8fd9\u91cc\u67e5\u770b\u8be6\u60c5\uff01", ConfigManager.registry);
        shareLappCaIcon = new StringSetting("SHARE_LAPP_CA_ICON", "http://static.media-app.example/images/app/icon.png", ConfigManager.registry);
        shareLappCmUrl = new StringSetting("SHARE_LAPP_CM_URL", "http://share.media-app.example/lapp/collect/media/index.html?sign=", ConfigManager.registry);
        shareLappCmTitle = new StringSetting("SHARE_LAPP_CM_TITLE", "\u770b\u7247\u52a9\u624b", ConfigManager.registry);
        shareLappCmMsg = new StringSetting("SHARE_LAPP_CM_MSG", "\u5168\u7f511000\u4e07\u5f71\u89c6\uff0c\u514d\u8d39\u7545\u4eab\u89c2\u770b, \u6233\u8fd9\u91cc\u67e5\u770b\u8be6\u60c5\uff01", ConfigManager.registry);
        shareLappCmIcon = new StringSetting("SHARE_LAPP_CM_ICON", "http://static.media-app.example/images/app/icon.png", ConfigManager.registry);
        shareLappSeUrl = new StringSetting("SHARE_LAPP_SE_URL", "http://share.media-app.example/lapp/search/engine/index.html?sign=", ConfigManager.registry);
        shareLappSeTitle = new StringSetting("SHARE_LAPP_SE_TITLE", "\u770b\u7247\u52a9\u624b", ConfigManager.registry);
        shareLappSeMsg = new StringSetting("SHARE_LAPP_SE_MSG", "\u5168\u7f511000\u4e07\u5f71\u89c6\uff0c\u514d\u8d39\u7545\u4eab\u89c2\u770b, \u6233\u8fd9\u91cc\u67e5\u770b\u8be6\u60c5\uff01", ConfigManager.registry);
        shareLappSeIcon = new StringSetting("SHARE_LAPP_SE_ICON", "http://static.media-app.example/images/app/icon.png", ConfigManager.registry);
        new BoolSetting("VIDEO_RECMD_SWITCH", false, ConfigManager.registry);
        new LongSetting("TIP_TIME_INTERVAL", 0L, ConfigManager.registry);
        liveSwitch = new IntSetting("LIVE_SWITCH", 0, ConfigManager.registry);
        // These three start empty and are the URLs that applyOnlineConfig preloads after each
        // server read.
        renewBg = new StringSetting("RENEW_BG", "", ConfigManager.registry);
        shareNewUserBg = new StringSetting("SHARE_NEW_USER_BG", "", ConfigManager.registry);
        shareOldUserBg = new StringSetting("SHARE_OLD_USER_BG", "", ConfigManager.registry);
    }

    /**
     * Static bridge that ConfigResponseHandler uses to run applyOnlineConfig on the given manager,
     * which it passes as instance.
     */
    public static final void apply(final ConfigManager manager, final JSONObject object, final Context context) throws JSONException {
        manager.applyOnlineConfig(object, context);
    }

    /**
     * The getters below only return the static fields, so code using instance and code using the
     * fields directly share the same setting objects.
     */
    @NotNull
    public final StringSetting getCourseUrl() {
        return ConfigManager.courseUrl;
    }

    @NotNull
    public final StringSetting getEngineSearchUrl() {
        return ConfigManager.engineSearchUrl;
    }

    @NotNull
    public final StringSetting getFeedbackUrl() {
        return ConfigManager.feedbackUrl;
    }

    @NotNull
    public final IntSetting getLiveSwitch() {
        return ConfigManager.liveSwitch;
    }

    @NotNull
    public final StringSetting getQqKey() {
        return ConfigManager.qqKey;
    }

    @NotNull
    public final StringSetting getShareBookmarkIcon() {
        return ConfigManager.shareBookmarkIcon;
    }

    @NotNull
    public final StringSetting getShareBookmarkMsg() {
        return ConfigManager.shareBookmarkMsg;
    }

    @NotNull
    public final StringSetting getShareBookmarkTitle() {
        return ConfigManager.shareBookmarkTitle;
    }

    @NotNull
    public final StringSetting getShareBookmarkUrl() {
        return ConfigManager.shareBookmarkUrl;
    }

    @NotNull
    public final StringSetting getShareIcon() {
        return ConfigManager.shareIcon;
    }

    @NotNull
    public final StringSetting getShareLappCaIcon() {
        return ConfigManager.shareLappCaIcon;
    }

    @NotNull
    public final StringSetting getShareLappCaMsg() {
        return ConfigManager.shareLappCaMsg;
    }

    @NotNull
    public final StringSetting getShareLappCaTitle() {
        return ConfigManager.shareLappCaTitle;
    }

    @NotNull
    public final StringSetting getShareLappCaUrl() {
        return ConfigManager.shareLappCaUrl;
    }

    @NotNull
    public final StringSetting getShareLappCmIcon() {
        return ConfigManager.shareLappCmIcon;
    }

    @NotNull
    public final StringSetting getShareLappCmMsg() {
        return ConfigManager.shareLappCmMsg;
    }

    @NotNull
    public final StringSetting getShareLappCmTitle() {
        return ConfigManager.shareLappCmTitle;
    }

    @NotNull
    public final StringSetting getShareLappCmUrl() {
        return ConfigManager.shareLappCmUrl;
    }

    @NotNull
    public final StringSetting getShareLappSeIcon() {
        return ConfigManager.shareLappSeIcon;
    }

    @NotNull
    public final StringSetting getShareLappSeMsg() {
        return ConfigManager.shareLappSeMsg;
    }

    @NotNull
    public final StringSetting getShareLappSeTitle() {
        return ConfigManager.shareLappSeTitle;
    }

    @NotNull
    public final StringSetting getShareLappSeUrl() {
        return ConfigManager.shareLappSeUrl;
    }

    @NotNull
    public final StringSetting getShareMsg() {
        return ConfigManager.shareMsg;
    }

    @NotNull
    public final StringSetting getShareTitle() {
        return ConfigManager.shareTitle;
    }

    @NotNull
    public final StringSetting getShareUrl() {
        return ConfigManager.shareUrl;
    }

    @NotNull
    public final StringSetting getUrlScheme() {
        return ConfigManager.urlScheme;
    }

    /**
     * Returns the live list itself, so entries that applyOnlineConfig adds later are visible
     * through any reference already handed out.
     */
    @NotNull
    public final ArrayList<String> getVideoSuffixes() {
        return ConfigManager.videoSuffixes;
    }

    /**
     * Receives the onlineConfig object from a server response. The entries read before the
     * preloads run, so the preloads use the freshly read URLs rather than the previous ones.
     */
    public final void applyOnlineConfig(final JSONObject object, final Context context) throws JSONException {
        final JSONArray filters = object.optJSONArray("CANDIDATE_URL_FILTER");
        if (filters != null) {
            final int length = filters.length();
            for (int i = 0; i < length; i++) {
                // The fallback "m3u8" is already in the list, so the contains check drops it
                // whenever it is used. For example, ["flv", ".mp4"] adds only "flv".
                final String filter = filters.optString(i, "m3u8");
                if (!ConfigManager.videoSuffixes.contains(filter)) {
                    ConfigManager.videoSuffixes.add(filter);
                }
            }
        }
        // Each entry looks up only its own key, and absent keys are skipped inside read. A partial
        // config therefore updates and persists just the keys it carries.
        for (final ConfigItem item : ConfigManager.registry) {
            item.read(object, context);
        }
        // Request the background images with full disk caching
        final RequestBuilder<android.graphics.drawable.Drawable> renewBgRequest = Glide.with(context.getApplicationContext()).load(ConfigManager.renewBg.getValue());
        renewBgRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        // preload fetches into Glide's caches without a target view, so later loads of the same
        // URL can be served from the disk cache.
        renewBgRequest.preload();
        final RequestBuilder<android.graphics.drawable.Drawable> newUserBgRequest = Glide.with(context.getApplicationContext()).load(ConfigManager.shareNewUserBg.getValue());
        newUserBgRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        newUserBgRequest.preload();
        final RequestBuilder<android.graphics.drawable.Drawable> oldUserBgRequest = Glide.with(context.getApplicationContext()).load(ConfigManager.shareOldUserBg.getValue());
        oldUserBgRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        oldUserBgRequest.preload();
    }

    /**
     * Throttled entry point: within 120000 ms (two minutes) of the last accepted call it does
     * nothing. For example, calls at t=0 s and t=90 s run once, and a call at t=130 s runs again.
     */
    public final void refresh(@NotNull final Context context) {
        Intrinsics.checkParameterIsNotNull((Object)context, "context");
        if (System.currentTimeMillis() - ConfigManager.lastFetchTime >= 120000L) {
            // The timestamp is set before the network request, so a failed or slow fetch still
            // blocks retries for the next two minutes.
            ConfigManager.lastFetchTime = System.currentTimeMillis();
            // Preferences are loaded first so that settings hold the last persisted server values
            // even if the request below fails. A later successful response overwrites them through
            // apply.
            final Iterator<ConfigItem> iterator = ConfigManager.registry.iterator();
            while (iterator.hasNext()) {
                iterator.next().load(context);
            }
            // The handler keeps this context and uses it to persist values and start the preloads
            // when the response arrives.
            ApiClient.INSTANCE.getHomeConfig(new ConfigResponseHandler(context));
        }
    }
}
