/*
 * Shows an ad before a video, then hands the video to the player. Launcher.start packs a URL,
 * title, header and a LivePlayUrl list into intent extras. onCreate reads them back with empty
 * defaults and puts the single URL at the front of the list. It then either plays at once, when
 * AdLoadCallbacks.shouldSkipAd says so, or loads and shows an ad in the ad_pic frame. The
 * AdManager's close and failure callbacks both call startPlayback, which opens PlayerActivity and
 * finishes this page; onDestroy releases the ad manager.
 */
package com.jalsaria.app.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.resource.ids.WeakFragmentHandler;
import app.resource.ids.ad.AdLoadCallbacks;
import app.resource.ids.ad.AdManager;

import com.jalsaria.app.R;
import com.jalsaria.app.live.LivePlayUrl;
import com.jalsaria.app.ui.player.PlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;

//在播放影片前展示广告的页面

public final class VideoAdActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Map from view id to found view, created on first use by findCachedView.
     */
    public HashMap viewCache;
    public ActivityHandler handler;
    /**
     * Fixed at 1 in the constructor; the delayed message sent in onCreate uses it, and the handler
     * matches on it.
     */
    public final int messageWhat;
    public String videoUrl;
    public String videoTitle;
    public String videoHeader;
    /**
     * The list given to PlayerActivity; onCreate replaces it with the intent's list, with videoUrl
     * added at index 0.
     */
    public ArrayList<LivePlayUrl> playUrls = new ArrayList();
    public final AdManager adHelper;

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {
        public Launcher() {
        }

        /**
         * The extra keys here must match the ones onCreate reads, or the activity falls back to
         * empty values.
         */
        public final void start(Context context, String url, String title, String header, ArrayList<LivePlayUrl> playUrlList) {
            Intent intent = new Intent(context, VideoAdActivity.class);
            Log.i("robin", "url :" + url);
            intent.putExtra("video_url", url);
            intent.putExtra("video_title", title);
            intent.putExtra("video_header", header);
            intent.putParcelableArrayListExtra("player_url_list", playUrlList);
            context.startActivity(intent);
        }
    }

    /**
     * Reaches the activity through weakReference, so a pending delayed message does nothing once
     * that yields null.
     */
    public static final class ActivityHandler extends WeakFragmentHandler<VideoAdActivity> {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            VideoAdActivity activity = weakReference.get();
            if (activity != null && message.what == activity.messageWhat) {
                // 目前不处理该消息
            }
        }

        public ActivityHandler(VideoAdActivity videoAdActivity) {
            super(videoAdActivity);
        }
    }

    /**
     * A null lookup result is stored, but because the cached null fails the check it is looked up
     * again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }

        return view;
    }

    /**
     * Playback fails only when both the single URL and the list are empty; the player receives
     * only playUrls, so prependVideoUrl must run first for a lone URL to be played.
     */
    public final void startPlayback() {
        if (TextUtils.isEmpty(this.videoUrl) && this.playUrls.isEmpty()) {
            Toast.makeText(this, "播放失败 ", Toast.LENGTH_LONG).show();
        } else {
            PlayerActivity.Companion.start(this, this.playUrls);
            finish();
        }
    }

    /**
     * Each call inserts another entry, so calling it twice would put the URL into the list twice.
     */
    public final void prependVideoUrl() {
        if (!TextUtils.isEmpty(this.videoUrl)) {
            this.playUrls.add(0, new LivePlayUrl(this.videoUrl, 0, this.videoTitle, this.videoHeader));
        }

    }

    @Override
    public void onClick(View view) {
        // Closing through close_layout finishes the page without starting playback.
        if (view != null && view.getId() == R.id.close_layout) {
            this.finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_ad);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Missing extras become empty strings, so later isEmpty checks and the LivePlayUrl built
        // from them never see null.
        String extra = this.getIntent().getStringExtra("video_url");
        if (extra == null) {
            extra = "";
        }

        this.videoUrl = extra;
        extra = this.getIntent().getStringExtra("video_title");
        if (extra == null) {
            extra = "";
        }

        this.videoTitle = extra;
        extra = this.getIntent().getStringExtra("video_header");
        if (extra == null) {
            extra = "";
        }

        this.videoHeader = extra;
        ArrayList urlList = this.getIntent().getParcelableArrayListExtra("player_url_list");
        if (urlList == null) {
            urlList = new ArrayList();
        }

        this.playUrls = urlList;
        Log.v("videoUrl", "url: " + this.videoUrl);
        // This must come before either branch below, since startPlayback reads only playUrls.
        this.prependVideoUrl();
        // 无需展示广告时直接播放
        if (AdLoadCallbacks.shouldSkipAd(this)) {
            this.startPlayback();
        } else {
            ((RelativeLayout) this.findCachedView(R.id.close_layout)).setOnClickListener(this);
            // load is called before show so the manager has the placement to display; the
            // placement key is used as written.
            this.adHelper.load(this, "befor_video_ad", -1, -2);
            this.adHelper.show((FrameLayout) this.findCachedView(R.id.ad_pic), new NoOpAdListener());
            // The message arrives after 1000 ms, but the handler's matching branch has no
            // statements, so it has no effect.
            this.handler.sendEmptyMessageDelayed(this.messageWhat, 1000L);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad manager after the page has been torn down.
        this.adHelper.destroy();
    }

    public VideoAdActivity() {
        this.handler = new VideoAdActivity.ActivityHandler(this);
        this.messageWhat = 1;
        this.videoUrl = "";
        this.videoTitle = "";
        this.videoHeader = "";
        // Closing the ad and failing to load it both lead to the same playback step, so the user
        // reaches the video either way.
        this.adHelper = (new AdManager() {
            @Override
            public void onAdClosed() {
                VideoAdActivity.this.startPlayback();
            }

            @Override
            public void onAdFailed() {
                VideoAdActivity.this.startPlayback();
            }
        });
    }
}
