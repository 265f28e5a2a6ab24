/*
 * Sniffs media from a web page and routes what it finds to a player, a cast device or a copy
 * dialog. startSniffing restarts a timeout timer, clears the videos found so far, shows a loading
 * dialog and loads the URL in a WebSnifferView, which reports back through the SnifferListener
 * callbacks. Subclasses supply the PlayConfig through getSnifferModel, and initSnifferView must
 * run before startSniffing, or loadUrl is skipped because snifferView is still null.
 * onVideoSelected sends the first video of a run to the configured target and stops sniffing,
 * while later videos with new URLs are posted on the EventBus. The handler, timer and web view
 * follow the activity lifecycle in onPause, onResume and onDestroy.
 */
package com.jalsaria.app.ui.lapp.view.base;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import common.dialog.loading.LoadingDialog;
import app.api.ConfigManager;
import app.bus.EventBus;
import app.cast.DeviceConnector;
import app.cast.DeviceListDialogFragment;
import app.cast.SnailCastDevice;
import app.cast.base.CastDevice;
import app.cast.base.CastListener;
import app.media.model.MediaBase;
import app.media.model.VideoItem;
import app.data.model.PlayConfig;
import app.util2.AndroidUtils;
import app.util2.DebugLog;
import app.util2.DeviceUtils;
import app.util2.NetworkUtils2;
import app.ui.dialog.ConfirmDialog;

import com.jalsaria.app.SnailApplication;
import com.jalsaria.app.ad.VideoAdActivity;
import com.jalsaria.app.live.LivePlayUrl;
import com.jalsaria.app.ui.browser.BrowserActivity;
import com.jalsaria.app.ui.lapp.view.media.WebSnifferView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseLappSnifferActivity extends BaseLappDebugActivity implements WebSnifferView.SnifferListener {
    public WebSnifferView snifferView;
    /**
     * Maps view ids to views for findCachedView, and is created on first use.
     */
    public HashMap viewCache;

    /**
     * The loading dialog is built on the first getLoadingDialog call and is bound to this
     * activity.
     */
    public final Lazy loadingDialogLazy = LazyKt.lazy(new Function0<LoadingDialog>() {
        @Override
        public LoadingDialog invoke() {
            return new LoadingDialog(BaseLappSnifferActivity.this);
        }
    });
    /**
     * Videos found in the current run. startSniffing clears it, and whether it is empty decides if
     * onVideoSelected treats a find as the first one.
     */
    public final java.util.ArrayList<VideoItem> videoList = new java.util.ArrayList<>();
    /**
     * Starts as a copy of ConfigManager.videoSuffixes. mergeFoundUrls appends the model's media
     * entries, and initSnifferView passes the list to the view as keywords.
     */
    public java.util.ArrayList<String> foundUrls = new java.util.ArrayList<>(ConfigManager.videoSuffixes);
    public final Lazy timeoutTimerLazy = LazyKt.lazy(new Function0<CountDownTimer>() {
        @Override
        public CountDownTimer invoke() {
            // The duration is read from getTimeOut only once, when the timer is first created, so
            // later changes to the model do not reach this timer.
            return new CountDownTimer(BaseLappSnifferActivity.this.getSnifferModel().getTimeOut(), 1000L) {
                @Override
                public void onFinish() {
                    BaseLappSnifferActivity.this.onTimeout();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // It ticks every 1000 ms into onTimerTick, which is empty, and onFinish ends
                    // in onTimeout.
                    BaseLappSnifferActivity.this.onTimerTick();
                }
            };
        }
    });


    @Override
    public void onPageStarted(String url) {

    }

    @Override
    public void onMediaFound(String url, String header) {
        // Only logs the find to the debug log and the console; it does not select a video.
        DebugLog.debug("onFindVideo: " + url + " " + header);
        plusConsole("onFindVideo: " + url + " " + header, false, 0);
    }


    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onTitle(String title) {

    }

    @Override
    public void onPageFinished(String message) {
    }

    @Override
    public void onSniffed(String text, boolean success, int duration) {
        Intrinsics.checkNotNullParameter(text, "text");

        plusConsole(text, success, duration);
    }


    @Override
    public void onHttpError(String message) {

    }

    @Override
    public void onError(String url, int duration, String description) {
        String error;
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(description, "description");
        // Sniffing is stopped before the toast so the loading dialog and timer do not outlive the
        // error. The message depends only on whether a network is available.
        stopSniffing();

        if (NetworkUtils2.isNetworkAvailable(this)) {
            error = "嗅探视频错误, 请尝试切换资源";
        } else {
            error = "网络异常, 请检查网络连接";
        }
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        // A null result is stored but still reads back as a miss, so an id that is not found is
        // looked up again on every call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public final void onVideoSelected(final VideoItem video) {
        Intrinsics.checkNotNullParameter(video, "video");
        // A destroyed activity returns early, and the video is not recorded.
        if (DeviceUtils.isActivityDestroyed(this)) {
            return;
        }
        if (!this.videoList.isEmpty()) {
            // Later finds are only announced when their url has not been seen yet
            java.util.ArrayList<VideoItem> videos = this.videoList;
            boolean any = false;
            // Linear scan for a video with the same URL; Intrinsics.areEqual also treats two null
            // URLs as equal.
            if (!(videos instanceof Collection) || !videos.isEmpty()) {
                Iterator<VideoItem> it = videos.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    if (Intrinsics.areEqual((Object) it.next().getUrl(), (Object) video.getUrl())) {
                        any = true;
                        break;
                    }
                }
            }
            if (!any) {
                EventBus.getInstance().post(new LivePlayUrl(video.getUrl(), 0, video.getTitle(), video.getHeaderJson()));
            }
        } else {
            // The first find is handled by the configured target: player, cast or copy
            String device = getSnifferModel().getDevice();
            // The switch matches the hash and then confirms with equals. Any other value,
            // including one whose hash collides, falls back to launchVideoAd. For example, "cast"
            // reaches castVideo, while an unknown target opens the player.
            switch (device.hashCode()) {
                case -985752863:
                    if (device.equals("player")) {
                        launchVideoAd(video);
                        break;
                    }
                    launchVideoAd(video);
                    break;
                case 3046207:
                    if (device.equals("cast")) {
                        castVideo(video);
                        break;
                    }
                    launchVideoAd(video);
                    break;
                case 3059573:
                    if (device.equals("copy")) {
                        showCopyDialog(video);
                        break;
                    }
                    launchVideoAd(video);
                    break;
                default:
                    launchVideoAd(video);
                    break;
            }
            // The run ends after the first find, so the timeout toast will not fire for this run.
            stopSniffing();
        }
        // Every video is recorded, duplicates included, so the list stays non-empty until the next
        // startSniffing.
        this.videoList.add(video);
    }

    public final void showCopyDialog(final VideoItem video) {
        final ConfirmDialog confirmDialog = ConfirmDialog.show("媒体地址", "", "复制", "浏览器打开", video.getUrl(), 20, "", -1);
        Intrinsics.checkNotNullExpressionValue(confirmDialog, "ConfirmDialog.show(\"媒体地址…\", video.url, 20, \"\", -1)");
        // Confirm copies the URL and dismisses the dialog; cancel opens the URL in
        // BrowserActivity.
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
            public void onConfirm() {
                AndroidUtils.INSTANCE.copyToClipboard(BaseLappSnifferActivity.this, video.getUrl(), true);
                confirmDialog.dismiss();
            }

            public void onCancel() {
                BrowserActivity.Launcher.open(BaseLappSnifferActivity.this, video.getUrl());
            }
        });
        confirmDialog.show(getSupportFragmentManager(), "copy_dialog");
    }

    public final void launchVideoAd(final VideoItem video) {
        // The 200 ms delay goes through the handler, and onPause clears that handler, so pausing
        // within the delay drops the launch.
        getHandler().postDelayed((Runnable) (new Runnable() {
            public final void run() {
                VideoAdActivity.launcher.start((android.content.Context) BaseLappSnifferActivity.this, video.getUrl(), video.getTitle(), video.getHeaderJson(), video.getPlayUrlList());
            }
        }), 200L);
    }

    public final void castVideo(final VideoItem video) {
        // When disconnect returns true, only the device picker is shown and nothing is cast in
        // this call.
        if (DeviceConnector.Companion.getInstance().disconnect(this)) {
            (new DeviceListDialogFragment()).show(getSupportFragmentManager(), "device");
        } else if (!DeviceUtils.isActivityDestroyed(this)) {
            try {
                // The debug toast is optional, and any exception from this debug path is swallowed
                // so casting still goes ahead.
                if (SnailApplication.getInstance().isWebsiteDebugOn()) {
                    String url = video.getUrl();
                    DebugLog.debug("cast url: " + url);
                    Toast.makeText(this, url, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {

            }

            // A local device plays the video in the app's own player
            if (DeviceConnector.Companion.getInstance().getCurrentDevice() instanceof SnailCastDevice) {
                this.launchVideoAd(video);
            } else {
                CastDevice device = DeviceConnector.Companion.getInstance().getCurrentDevice();
                // With no current device, the video is neither cast nor played.
                if (device != null) {
                    // Success and failure are reported through showToast, and onNotConnected does
                    // nothing.
                    device.castVideo(this, video, (CastListener) (new CastListener() {
                        public void onSuccess() {
                            BaseLappSnifferActivity.this.showToast("投屏成功");
                        }

                        public void onError(MediaBase media, int errorCode) {
                            BaseLappSnifferActivity.this.showToast("投屏失败");
                        }

                        public void onNotConnected() {
                        }
                    }), "play_web_video");
                }
            }
        }
    }

    public final void showToast(final String toast) {
        Intrinsics.checkNotNullParameter(toast, "toast");
        // Posting through the handler runs the toast on the handler's thread; a pending toast is
        // also dropped by onPause.
        getHandler().post((java.lang.Runnable) (new java.lang.Runnable() {
            public final void run() {
                Toast.makeText(BaseLappSnifferActivity.this, toast, Toast.LENGTH_LONG).show();
            }
        }));
    }

    public final void startSniffing(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Cancel followed by start restarts the countdown from the full timeout on each new run.
        getTimeoutTimer().cancel();
        getTimeoutTimer().start();
        this.videoList.clear();
        // The dialog shows the model's dialog text in BlackCancel mode.
        getLoadingDialog().show(getSnifferModel().getDialog(), LoadingDialog.Mode.BlackCancel);
        WebSnifferView snifferView2 = this.snifferView;
        if (snifferView2 != null) {
            snifferView2.loadUrl(url);
        }
    }

    public final void stopSniffing() {
        getTimeoutTimer().cancel();
        getLoadingDialog().dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebSnifferView mSnifferWebView = this.snifferView;
        if (mSnifferWebView != null) {
            mSnifferWebView.destroy();
        }
        // getTimeoutTimer builds the timer if it was never used, which calls getSnifferModel while
        // the activity is being destroyed.
        getTimeoutTimer().cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending runnable on the handler, including delayed player launches and
        // queued toasts.
        getHandler().removeCallbacksAndMessages((Object) null);
        WebSnifferView mSnifferWebView = this.snifferView;
        if (mSnifferWebView != null) {
            mSnifferWebView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WebSnifferView mSnifferWebView = this.snifferView;
        if (mSnifferWebView != null) {
            mSnifferWebView.resume();
        }
    }

    public abstract PlayConfig getSnifferModel();

    public final java.util.ArrayList<String> getFoundUrls() {
        return this.foundUrls;
    }

    public final CountDownTimer getTimeoutTimer() {
        return (CountDownTimer) this.timeoutTimerLazy.getValue();
    }

    public final LoadingDialog getLoadingDialog() {
        return (LoadingDialog) this.loadingDialogLazy.getValue();
    }

    public final WebSnifferView getSnifferView() {
        return this.snifferView;
    }

    public final void mergeFoundUrls() {
        // urls and foundUrls are the same list, and the contains check keeps duplicates out. For
        // example, [a, b] merged with media [b, c] gives [a, b, c].
        java.util.ArrayList<String> urls = this.foundUrls;
        for (Object item : getSnifferModel().getMedia()) {
            java.lang.String media = (String) item;
            if (!this.foundUrls.contains(media)) {
                urls.add(media);
            }
        }
    }

    public final void initSnifferView() {
        // Each call replaces any earlier view, then attaches this listener, the keyword list and
        // the model.
        this.snifferView = new WebSnifferView(this);
        WebSnifferView webSnifferView = this.snifferView;
        if (webSnifferView != null) {
            webSnifferView.setSnifferListener(this);
        }
        WebSnifferView webSnifferView2 = this.snifferView;
        if (webSnifferView2 != null) {
            webSnifferView2.addKeywords(this.foundUrls);
        }
        WebSnifferView webSnifferView3 = this.snifferView;
        if (webSnifferView3 != null) {
            webSnifferView3.setSnifferModel(getSnifferModel());
        }
    }

    public final void onTimeout() {
        // Does nothing once the activity is destroyed. Otherwise it shows the model's error text
        // and dismisses the dialog, and leaves videoList as it is.
        if (!DeviceUtils.isActivityDestroyed(this)) {
            showToast(getSnifferModel().getError());
            getLoadingDialog().dismiss();
        }
    }

    public final void onTimerTick() {
    }

}
