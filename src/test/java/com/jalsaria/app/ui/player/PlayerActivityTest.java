package com.jalsaria.app.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.app.R;
import com.jalsaria.app.live.LivePlayUrl;
import com.jalsaria.app.ui.player.video.SampleLandLayoutVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import app.bus.EventBus;
import app.cast.DeviceConnector;
import app.cast.base.ConnectListener;
import app.cast.service.ServiceCastDevice;
import com.connectsdk.service.DLNAService;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;
import org.robolectric.shadows.ShadowActivity;
import standin.StandInTv;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import org.robolectric.shadows.ShadowPackageManager;
import app.api.ConfigManager;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Moves the main looper's clock forward by ms and runs every message due by then; player
     * timers and progress updates only advance through this.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Registers the URL so the fake player can prepare it with durationMs as its length and a 50
     * ms preparation delay; the last LivePlayUrl argument is a JSON string holding a Referer
     * entry.
     */
    private static LivePlayUrl source(String name, int durationMs) {
        String url = "http://127.0.0.1/" + name + ".mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 50));
        return new LivePlayUrl(url, 0, name, "{\"Referer\":\"http://127.0.0.1/\"}");
    }

    /**
     * Launches a plain host activity and lets PlayerActivity.Companion.start build the launch
     * intent from the sources, then builds the player from that recorded intent. The 400 ms idle
     * covers the 50 ms preparation, so the first source is already playing when this returns.
     */
    private static ActivityController<PlayerActivity> start(LivePlayUrl... sources) {
        ArrayList<LivePlayUrl> list = new ArrayList<>();
        for (LivePlayUrl s : sources) {
            list.add(s);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.Companion.start(host, list);
        ActivityController<PlayerActivity> controller =
                Robolectric.buildActivity(PlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        idle(400);
        return controller;
    }

    private static SampleLandLayoutVideo player(Activity activity) {
        return activity.findViewById(R.id.player_view);
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; it returns null
     * when nothing matches, so a missing label fails with a NullPointerException at the caller's
     * click.
     */
    private static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View found = child((ViewGroup) v, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playsTheFirstSourceThenSwitchesSourceAndSpeedAndClosesWhenDone() {
        // The first source lasts ten minutes, so it cannot end during the test; the second lasts
        // two seconds, so the later 3-second idle carries it to completion.
        PlayerActivity activity = start(source("first", 600_000), source("second", 2_000)).get();
        SampleLandLayoutVideo player = player(activity);
        assertEquals(SampleLandLayoutVideo.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("first", player.titleView.getText().toString());

        activity.findViewById(R.id.btn_video_speed_bit_choice).performClick();
        ViewGroup dialog = activity.findViewById(R.id.fdfl_video_dialog_full);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Picking a speed both applies it to the player and closes the dialog, as the next three
        // checks show.
        child(dialog, "1.5X").performClick();
        assertEquals(1.5f, player.getSpeed(), 0f);
        assertEquals("1.5X", player.speedBitChoiceView.getText().toString());
        assertEquals(View.GONE, dialog.getVisibility());

        activity.findViewById(R.id.btn_video_tv_part_choice).performClick();
        idle(100);
        ListView sources = activity.findViewById(R.id.source_list);
        assertEquals(2, sources.getAdapter().getCount());
        // Row 1 is the second source, following the order passed to start.
        shadowOf(sources).performItemClick(1);
        idle(400);
        assertEquals("second", player.titleView.getText().toString());
        assertEquals(SampleLandLayoutVideo.CURRENT_STATE_PLAYING, player.getCurrentState());

        // 3000 ms is more than the second source's 2000 ms, so playback completes; with no source
        // after it, the activity shows the toast and finishes.
        idle(3_000);
        assertEquals("播放完成 ", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSourcePostedOnTheBusIsAddedOnce() {
        PlayerActivity activity = start(source("first", 600_000)).get();
        ListView sources = activity.findViewById(R.id.source_list);
        assertEquals(1, sources.getAdapter().getCount());
        // The posted source is registered first through source(), then delivered on the main
        // looper, which idle(10) runs before the count is read; the list grows from 1 to 2.
        EventBus.getInstance().post(source("found", 600_000));
        idle(10);
        assertEquals(2, sources.getAdapter().getCount());
    }

    /** Runs the main looper until the condition holds (answers come from background threads). */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times, each time sleeping 50 ms and then running 10 ms of looper time.
        // It gives up after about five seconds without failing, so the caller's assertion reports
        // the miss.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(10);
        }
    }

    @Test
    public void theCastButtonPicksADeviceAndResultTwoCastsTheCurrentUrl() throws Exception {
        StandInTv tv = StandInTv.start("127.0.0.1", 0, "Living room", null);
        try {
            ServiceDescription desc = new ServiceDescription("DLNA", "tv-1", "127.0.0.1", tv.getListeningPort());
            desc.setFriendlyName("Living room");
            ServiceCastDevice device = new ServiceCastDevice("127.0.0.1", new DLNAService(desc, new ServiceConfig(desc)));
            PlayerActivity activity = start(source("first", 600_000)).get();
            // The listener callbacks are left empty; the connection is observed by polling
            // isConnected instead.
            device.connect(activity, new ConnectListener() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onPairingRequired() {
                }
            });
            await(device::isConnected);
            // A successful connect makes the device DeviceConnector's current device, which the
            // cast button then uses.
            assertEquals(device, DeviceConnector.getInstance().getCurrentDevice());

            activity.findViewById(R.id.iv_player_video_screen).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(ChooseDeviceActivity.class.getName(), pick.intent.getComponent().getClassName());
            // Result code 2 is what the chooser answers after a connection (see
            // CastChooseDeviceActivityTest); feeding it back makes the player cast its current
            // source URL.
            shadowOf(activity).receiveResult(pick.intent, 2, null);
            // Both the TV's URL and the toast are awaited, because the push finishes off the main
            // thread.
            await(() -> tv.getUrl() != null && ShadowToast.getTextOfLatestToast() != null);
            assertEquals("http://127.0.0.1/first.mp4", tv.getUrl());
            assertEquals(activity.getString(R.string.tp_msg_succeed), ShadowToast.getTextOfLatestToast());
        } finally {
            tv.stop();
        }
    }

    @Test
    public void theSharePanelSendsToTheChosenAppOrCopies() throws Exception {
        PlayerActivity activity = start(source("first", 600_000)).get();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // Registering a component that accepts ACTION_SEND with text/plain gives the share row a
        // target; the chooser's inner intent is then pinned to that package.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity");
        pm.addActivityIfNotPresent(weChat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        pm.addIntentFilterForActivity(weChat, send);

        activity.findViewById(R.id.iv_player_video_share).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_share_view).getVisibility());
        activity.findViewById(R.id.ll_share_wechat).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfigManager.shareTitle.getValue(), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", shared.getPackage());
        // The chooser text is the fixed prefix, the source title, a space and
        // ConfigManager.shareUrl; the copied text checked below puts " : " between the title and
        // the URL instead.
        assertEquals("我正在观看: first " + ConfigManager.shareUrl.getValue(), shared.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.ll_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("我正在观看: first : " + ConfigManager.shareUrl.getValue(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
