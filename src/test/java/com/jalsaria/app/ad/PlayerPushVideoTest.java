/*
 * Follows PushVideoActivity through the results of one push: progress, then success, then failure.
 * It also checks the share and close buttons. `result` builds each launch intent through the
 * companion `start`, from a host activity. The first intent creates the page and later ones arrive
 * through `onNewIntent` on the same instance. Success must write the last visited page to
 * preferences, bump the success counter and add a history row. Failure must show its code and
 * leave those records alone.
 */
package com.jalsaria.app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.api.ConfigManager;
import app.database.DatabaseProvider;
import app.lapp.model.VideoItem;
import app.util2.PreferenceUtilsKt;

@RunWith(RobolectricTestRunner.class)
public class PlayerPushVideoTest {

    /**
     * Returns the intent that `start` would launch instead of letting Robolectric launch it, so
     * the controller can create or feed the page itself.
     */
    private static Intent result(Activity host, int status, PlayVideoStatus playVideoStatus) {
        PushVideoActivity.Companion.start(host, status, playVideoStatus);
        return shadowOf(host).getNextStartedActivity();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProgressThenSuccessRecordedOnceThenFailureWithItsCode() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<PushVideoActivity> controller =
                Robolectric.buildActivity(PushVideoActivity.class, result(host, 0, null)).setup();
        PushVideoActivity page = controller.get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.push_video_ing).getVisibility());
        // The later results reach the same page through onNewIntent.
        ActivityInfo info = page.getPackageManager().getActivityInfo(
                new ComponentName(page, PushVideoActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);

        // Status 1 is success; the fields carry the page URL and title that the page should
        // record.
        controller.newIntent(result(host, 1, new PlayVideoStatus(1, "", "web_push",
                "http://127.0.0.1/page.html", "Page", "http://127.0.0.1/page.html#video")));
        // Advances the main looper's clock by 400 ms so delayed UI updates for the new result run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(page.getString(R.string.push_video_status_succeed), text(page, R.id.push_video_status_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.push_video_status).getVisibility());
        // The preference keys are read with their exact spelling, "lastvisitvidoepage" included.
        assertEquals("http://127.0.0.1/page.html", PreferenceUtilsKt.getString(page, "lastvisitvidoepage", ""));
        assertEquals("Page", PreferenceUtilsKt.getString(page, "lastvisitvideopagetitle", ""));
        assertEquals(1, PreferenceUtilsKt.getInt(page, "PUSH_VIDEO_SUCCESS", 0));
        List<VideoItem> rows = DatabaseProvider.getVideoHistoryDao().getAll();
        // The history insert happens away from the test thread, so this waits up to 50 × 100 ms =
        // 5 s for the row.
        for (int i = 0; i < 50 && rows.isEmpty(); i++) {
            Thread.sleep(100);
            rows = DatabaseProvider.getVideoHistoryDao().getAll();
        }
        // Exactly one row: the success added one entry.
        assertEquals(1, rows.size());

        // Status 2 is failure; the code string "8978" is shown through the error_code format with
        // 8978.
        controller.newIntent(result(host, 2, new PlayVideoStatus(2, "8978", "web_push", "", "", "")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(page.getString(R.string.tp_status_failed), text(page, R.id.push_video_status_title));
        assertEquals(page.getString(R.string.error_code, 8978), text(page, R.id.push_video_status_des));
        // Counter and history stay at 1, so a failure records nothing.
        assertEquals(1, PreferenceUtilsKt.getInt(page, "PUSH_VIDEO_SUCCESS", 0));
        assertEquals(1, DatabaseProvider.getVideoHistoryDao().getAll().size());

        page.findViewById(R.id.rl_share_btn).performClick();
        Intent share = null;
        // Polls up to 50 times, idling the looper and sleeping 20 ms between tries, until the
        // share activity shows up.
        for (int i = 0; i < 50 && share == null; i++) { // ARouter may start it from the main looper
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(page).getNextStartedActivity();
            if (share == null) {
                Thread.sleep(20);
            }
        }
        // The share page receives the configured share URL and "video_push" as the source page.
        assertEquals(ConfigManager.shareUrl.getValue(), share.getStringExtra("shareUrl"));
        assertEquals("video_push", share.getStringExtra("fromPage"));
        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());
    }
}
