/*
 * Plays a URL in a bare SampleLandLayoutVideo inside a plain activity and checks how a
 * zero-duration source is treated as a live stream: the speed choice is hidden, the progress bar
 * is disabled, the total label shows a fixed text, and a horizontal drag shows no seek overlay. A
 * 600000 ms file is the contrasting case, where all of these are allowed. The drag helper sends
 * down, move and up events to the surface container and reads the overlay between move and up.
 */
package com.jalsaria.app.ui.player.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.app.R;
import com.jalsaria.app.live.LivePlayUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerLiveStreamTest {

    private SampleLandLayoutVideo play(String url, int duration) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 50);
        // Keeps a zero-length (live) stream from completing at once.
        info.scheduleInfoAtOffset(3_600_000, MediaPlayer.MEDIA_INFO_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SampleLandLayoutVideo player = new SampleLandLayoutVideo(activity);
        activity.setContentView(player);
        player.onUrlSelected(new LivePlayUrl(url, 0, "news", ""));
        // The first idle lets the 50 ms preparation finish, so the duration is known before the
        // speed-bit visibility is updated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        player.updateSpeedBitVisibility(); // what the player's onPrepared callback does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return player;
    }

    private boolean dragShowsSeek(SampleLandLayoutVideo player) {
        View surface = player.findViewById(R.id.surface_container);
        long t = SystemClock.uptimeMillis();
        // The move goes 200 px to the right at the same y, so it counts as a horizontal seek
        // gesture.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 220, 100, 0));
        // Read before ACTION_UP, while the gesture is still in progress.
        boolean shown = player.fastForwardLayout.getVisibility() == View.VISIBLE;
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 220, 100, 0));
        // Runs whatever the release posted, so the next play() call or assertion starts from a
        // settled view.
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    @Test
    public void liveStreamRefusesSeekAndSpeedWhileVideoAllowsThem() {
        SampleLandLayoutVideo live = play("http://127.0.0.1/live.m3u8", 0);
        assertTrue(live.isLiveStream());
        assertEquals(View.GONE, live.speedBitChoiceView.getVisibility());
        assertFalse(live.findViewById(R.id.progress).isEnabled());
        assertEquals("直播", ((TextView) live.findViewById(R.id.total)).getText().toString());
        assertFalse(dragShowsSeek(live));

        SampleLandLayoutVideo video = play("http://127.0.0.1/film.mp4", 600_000);
        assertFalse(video.isLiveStream());
        assertEquals(View.VISIBLE, video.speedBitChoiceView.getVisibility());
        assertTrue(video.findViewById(R.id.progress).isEnabled());
        assertTrue(dragShowsSeek(video));
        // The 200 px drag committed a seek past one minute into the 10-minute file.
        assertTrue(video.getCurrentPositionWhenPlaying() > 60_000);
    }
}
