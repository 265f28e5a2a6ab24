// Stand-in for GSYVideoPlayer's GSYVideoManager (GSYVideoPlayer is not served): the one android.media.MediaPlayer
// shared by the player views; it reports the player's events to the view currently listening.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Locale;
import java.util.Map;

public class GSYVideoManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private static GSYVideoManager sInstance;

    private MediaPlayer mediaPlayer;
    private GSYBaseVideoPlayer listener;
    private Surface surface;
    private int bufferedPercentage;
    private int videoWidth;
    private int videoHeight;
    private long lastRxBytes = -1;
    private long lastRxTime;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Tells the listening view its video is gone, then frees the player. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYBaseVideoPlayer current = manager.listener;
        manager.listener = null;
        manager.releaseMediaPlayer();
        if (current != null) {
            current.onCompletion();
        }
    }

    public GSYBaseVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        this.listener = listener;
    }

    /** A new player for the url with its request headers; the result arrives at the listener. */
    public void prepare(Context context, String url, Map<String, String> headers, float speed) {
        releaseMediaPlayer();
        // A platform MediaPlayer prepared from the calling thread; GSYVideoPlayer by default
        // builds an IJKPlayer through its player factory and prepares it on its own handler
        // thread.
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        try {
            player.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            Debuger.printfWarning("prepare " + url + ": " + e);
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        bufferedPercentage = 0;
        videoWidth = 0;
        videoHeight = 0;
    }

    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(long time) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) time);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Plays at the given rate; throws when the player refuses it. */
    public void setSpeed(float speed) {
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= 23) {
            PlaybackParams params = new PlaybackParams().setSpeed(speed);
            mediaPlayer.setPlaybackParams(params);
        }
    }

    /** Bytes received per second since the last call, as "N KB/s" or "N.N MB/s". */
    public String getNetSpeedText() {
        // Counts every byte the device receives, not only the player's; GSYVideoPlayer reports the
        // player's own download speed.
        long rx = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        long speed = 0;
        if (lastRxBytes >= 0 && rx >= lastRxBytes && now > lastRxTime) {
            speed = (rx - lastRxBytes) * 1000 / (now - lastRxTime);
        }
        lastRxBytes = rx;
        lastRxTime = now;
        if (speed >= 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB/s", speed / (1024f * 1024f));
        }
        return (speed / 1024) + " KB/s";
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == mediaPlayer && listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer && listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mediaPlayer) {
            bufferedPercentage = percent;
            if (listener != null) {
                listener.onBufferingUpdate(percent);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer && listener != null) {
            listener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer && listener != null) {
            listener.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp == mediaPlayer) {
            videoWidth = width;
            videoHeight = height;
            if (listener != null) {
                listener.changeTextureViewShowType();
            }
        }
    }
}
