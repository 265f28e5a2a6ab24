/*
 * Robolectric tests that cast through DeviceConnector, the singleton holding the current
 * CastDevice, either to a TV started by startTv or to the phone itself. connectTv discovers and
 * connects the TV. Each test then casts, reads the result through Outcome, and checks what the TV
 * or the started activity received. stopTv runs after every test, so one test's TV or discovery
 * does not carry into the next.
 */
package app.cast;

import static app.cast.CastDevicePickerTest.startTv;
import static app.cast.CastDevicePickerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalsaria.app.R;
import com.jalsaria.app.ad.VideoAdActivity;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.bus.EventBus;
import app.cast.base.CastDevice;
import app.cast.base.CastListener;
import app.cast.base.CastManager;
import app.cast.base.ConnectListener;
import app.cast.service.ServiceCastDevice;
import app.config.AppConfig;
import app.media.model.AudioItem;
import app.media.model.MediaBase;
import app.media.model.VideoItem;
import app.util2.PreferenceUtilsKt;
import standin.StandInTv;

/** J19: casting to the current device through DeviceConnector, and the reconnect at start. */
@RunWith(RobolectricTestRunner.class)
public class CastDeviceConnectorTest {
    private StandInTv tv;

    @After
    public void stopTv() {
        if (tv != null) {
            tv.stop();
        }
        // Discovery runs on the shared singleton, so it is stopped even after tests that started
        // no TV.
        DeviceConnector.getInstance().stopDiscover();
    }

    /** The outcome of one cast: "success", "error <code>" or "not connected". */
    static class Outcome implements CastListener {
        /**
         * Null until a callback runs; the tests wait for it to become non-null, and a later
         * callback would overwrite an earlier one.
         */
        String result;

        @Override
        public void onError(MediaBase media, int errno) {
            result = "error " + errno;
        }

        @Override
        public void onNotConnected() {
            result = "not connected";
        }

        @Override
        public void onSuccess() {
            result = "success";
        }
    }

    private CastDevice connectTv(Application app) throws Exception {
        DeviceConnector connector = DeviceConnector.getInstance();
        connector.startDiscover();
        // Waits until discovery lists exactly one device, which is taken to be the TV this test
        // started.
        waitFor(() -> connector.getListeners().getDeviceArray().length == 1);
        CastDevice device = connector.getListeners().getDeviceArray()[0];
        // A one-element array, because the anonymous listener can only change state through a
        // final reference.
        boolean[] connected = {false};
        device.connect(app, new ConnectListener() {
            public void onConnected() {
                connected[0] = true;
            }

            // Failure and pairing callbacks are ignored; only onConnected ends the wait below.
            public void onFailure() {
            }

            public void onPairingRequired() {
            }
        });
        waitFor(() -> connected[0]);
        return device;
    }

    @Test
    public void castVideoReachesTheTvAndStopStopsIt() throws Exception {
        tv = startTv(null);
        Application app = RuntimeEnvironment.getApplication();
        connectTv(app);
        // The cast goes through getCurrentDevice, so this test also relies on connecting having
        // made the TV the current device.
        CastDevice current = DeviceConnector.getInstance().getCurrentDevice();
        Outcome outcome = new Outcome();
        current.castVideo(app, new VideoItem("http://media.test/movie.mp4", "Movie", "video/mp4", "{}", "", "", 0, new ArrayList<>()), outcome, "stat");
        waitFor(() -> outcome.result != null);
        assertEquals("success", outcome.result);
        // After success, the TV must report that it is playing the URL, title and MIME type given
        // in the VideoItem.
        assertTrue(tv.isPlaying());
        assertEquals("http://media.test/movie.mp4", tv.getUrl());
        assertEquals("Movie", tv.getTitle());
        assertEquals("video/mp4", tv.getMime());

        current.stopPlayback(app);
        waitFor(() -> !tv.isPlaying());
    }

    @Test
    public void phoneDevicePlaysTheVideoThroughThePreRollPage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CastDevice phone = DeviceConnector.getInstance().getCurrentDevice();
        assertTrue(phone instanceof SnailCastDevice);
        phone.castVideo(activity, new VideoItem("http://media.test/here.mp4", "Here", "video/mp4", "{}", "", "", 0, new ArrayList<>()), new Outcome(), "stat");
        // Read without waiting, so the phone device must start VideoAdActivity before castVideo
        // returns.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoAdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://media.test/here.mp4", next.getStringExtra("video_url"));
        // Expecting exactly 1 relies on Robolectric giving each test fresh shared preferences.
        assertEquals(1, PreferenceUtilsKt.getInt(activity, "PUSH_VIDEO_SUCCESS", 0));
    }

    @Test
    public void castWithoutDeviceOpensPickerAndCastsToTheDeviceConnectedThere() throws Exception {
        tv = startTv(null);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Clearing the current device makes castMedia open the picker dialog instead of casting.
        DeviceConnector.getInstance().setCurrentDevice(null);
        Outcome outcome = new Outcome();
        DeviceConnector.getInstance().castMedia(new AudioItem("http://media.test/song.mp3", "Song", "", "Singer", "audio/mpeg"), activity, outcome, "stat");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("device_dialog") != null);
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("device_dialog");
        ListView list = picker.getView().findViewById(R.id.list);
        // Once the picker lists two rows, clicking position 1 picks the second; the cast then
        // reaching the TV shows that this row is the TV.
        waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        waitFor(() -> outcome.result != null);
        assertEquals("success", outcome.result);
        assertEquals("http://media.test/song.mp3", tv.getUrl());
        assertEquals("Song", tv.getTitle());
    }

    @Test
    public void castToATvThatWentAwayIsLoggedForDebug() throws Exception {
        tv = startTv(null);
        Application app = RuntimeEnvironment.getApplication();
        CastDevice device = connectTv(app);
        // The TV stops after the connection is made, so the cast must fail against a device that
        // is no longer there.
        tv.stop();
        Outcome outcome = new Outcome();
        device.castVideo(app, new VideoItem("http://media.test/gone.mp4", "Gone", "video/mp4", "{}", "", "", 0, new ArrayList<>()), outcome, "stat");
        waitFor(() -> outcome.result != null);
        assertEquals("error 0", outcome.result);
        // On that failure, AppConfig holds the media URL as the last address and the error code,
        // as the string "0", as the last error type.
        assertEquals("http://media.test/gone.mp4", AppConfig.instance.getLastAddress());
        assertEquals("0", AppConfig.instance.getLastErrorType());
    }

    @Test
    public void reconnectFindsTheLastTvAfterTheAppStarts() throws Exception {
        tv = startTv(null);
        Application app = RuntimeEnvironment.getApplication();
        // The last-connected address and service id are saved before init and startReconnect run,
        // so the reconnect has a target to look for.
        PreferenceUtilsKt.putString(app, "lastconnectedip", "127.0.0.1");
        PreferenceUtilsKt.putString(app, "lastusedserviceid", "DLNA");
        DeviceConnector.getInstance().init(app);
        CastDevice[] found = {null};
        // An Otto subscriber: once registered, its @Subscribe method receives each
        // DeviceConnectedEvent posted on the app's EventBus.
        Object subscriber = new Object() {
            @Subscribe
            public void onConnected(CastManager.DeviceConnectedEvent event) {
                found[0] = event.getDevice();
            }
        };
        EventBus.getInstance().register(subscriber);
        try {
            CastManager.INSTANCE.startReconnect(app);
            // The manager reports active while the reconnect is running; the final assertion
            // expects it inactive once the device is found.
            assertTrue(CastManager.INSTANCE.isActive());
            waitFor(() -> found[0] != null);
        } finally {
            // Unregistered in finally, so a failed wait leaves no subscriber on the shared bus.
            EventBus.getInstance().unregister(subscriber);
        }
        assertTrue(found[0] instanceof ServiceCastDevice);
        assertEquals("Stand-in TV", found[0].getName());
        assertFalse(CastManager.INSTANCE.isActive());
    }
}
