/*
 * Drives the cast device picker end to end under Robolectric. startTv brings up a StandInTv,
 * points SSDP discovery at its host and port through a system property, and makes the shadow
 * network report Wi-Fi. Each test then opens a DeviceListDialogFragment and uses waitFor to poll
 * until discovery has filled the list with two rows. It then taps a row or the last-device panel
 * and waits for the TV to report a connection. The tv field is assigned by every test, and stopTv
 * tears it down and stops DeviceConnector discovery so the singleton does not keep searching into
 * the next test.
 */
package app.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.connectsdk.discovery.provider.SSDPDiscoveryProvider;
import com.jalsaria.app.R;
import com.jalsaria.app.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.ui.dialog.ConfirmDialog;
import app.util2.PreferenceUtilsKt;
import standin.StandInApiServer;
import standin.StandInTv;

/** J17: the picker lists the phone and the stand-in TV it discovers, and a tap connects the TV. */
@RunWith(RobolectricTestRunner.class)
public class CastDevicePickerTest {
    /**
     * Assigned as the first step of each test, since stopTv stops it after every test.
     */
    private StandInTv tv;

    /** Starts a stand-in TV the discovery setting points at, on a Wi-Fi network. */
    public static StandInTv startTv(String pin) throws Exception {
        // A null pin gives a TV the tests connect to without a code, while "1234" makes it ask for
        // one.
        return startTv("127.0.0.1", pin);
    }

    static StandInTv startTv(String host, String pin) throws Exception {
        StandInTv tv = StandInTv.start(host, 0, "Stand-in TV", pin);
        System.setProperty(SSDPDiscoveryProvider.HOSTS_PROPERTY, host + ":" + tv.getListeningPort());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager reports Wi-Fi as connected and mobile as disconnected, so
        // code that checks the network type sees a Wi-Fi-only phone.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // The same wifi object is set as the active network, so the active network info and the
        // TYPE_WIFI entry agree.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        return tv;
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the main looper's clock by 20 ms to run posted and delayed work, then
        // sleeps 20 ms so work on other threads can progress; 500 passes of 20 ms give the 10 s
        // limit.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The condition is checked once more so that a timeout fails the test here, rather than
        // letting later assertions run against a half-filled list.
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void stopTv() {
        // Discovery is stopped after the TV so that the DeviceConnector singleton carries no
        // running search into the next test.
        tv.stop();
        DeviceConnector.getInstance().stopDiscover();
    }

    private ListView openPicker(AppCompatActivity activity, boolean[] connected) throws Exception {
        // The listener sets connected[0]; a one-element array is used because the lambda can only
        // capture effectively final locals.
        new DeviceListDialogFragment().setConnectedListener(() -> connected[0] = true)
                .show(activity.getSupportFragmentManager(), "device_dialog");
        // show commits the fragment transaction asynchronously, and idling the main looper runs it
        // so that findFragmentByTag can find the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("device_dialog");
        ListView list = picker.getView().findViewById(R.id.list);
        // Two rows means the phone row plus the one discovered TV, so this wait is what ties the
        // test to discovery finishing.
        waitFor(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    /** From the start: Home's cast button opens the picker, which finds the TV; a tap connects it. */
    @Test
    public void homePickerShowsPhoneAndTvAndTapConnectsTheTv() throws Exception {
        tv = startTv(null);
        // The main screen reaches the API through the static AppConfig.baseUrl, so it is pointed
        // at a local server here and reset in the finally block.
        StandInApiServer server = StandInApiServer.launch();
        AppConfig.baseUrl = server.baseUrl();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Home's search_device button opens the picker under the same "device_dialog" tag that
            // openPicker uses.
            main.findViewById(R.id.search_device).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DeviceListDialogFragment picker = (DeviceListDialogFragment) main.getSupportFragmentManager().findFragmentByTag("device_dialog");
            ListView list = picker.getView().findViewById(R.id.list);
            waitFor(() -> list.getAdapter().getCount() == 2);

            // Row 0 is the phone entry and row 1 is the TV; getView with a null convertView builds
            // a fresh row whose texts can be read.
            View phoneRow = list.getAdapter().getView(0, null, list);
            assertEquals("Play on this phone", ((TextView) phoneRow.findViewById(R.id.ip)).getText().toString());
            View tvRow = list.getAdapter().getView(1, null, list);
            assertEquals("Stand-in TV", ((TextView) tvRow.findViewById(R.id.name)).getText().toString());
            assertEquals("127.0.0.1", ((TextView) tvRow.findViewById(R.id.ip)).getText().toString());

            list.performItemClick(tvRow, 1, 1);
            // The test waits for both the TV's side of the connection and the picker dismissing
            // itself, because the toast and the current device are only checked after that.
            waitFor(() -> tv.isConnected() && main.getSupportFragmentManager().findFragmentByTag("device_dialog") == null);
            assertEquals("Connected", ShadowToast.getTextOfLatestToast());
            assertEquals("Stand-in TV", DeviceConnector.getInstance().getCurrentDevice().getName());
            // The service id of the connection is saved under lastusedserviceid, the same key the
            // last-connected test seeds.
            assertEquals("DLNA", PreferenceUtilsKt.getString(main, "lastusedserviceid", ""));

            // reopened, the picker finds the TV anew and marks it connected
            main.findViewById(R.id.search_device).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView again = ((DeviceListDialogFragment) main.getSupportFragmentManager().findFragmentByTag("device_dialog")).getView().findViewById(R.id.list);
            waitFor(() -> again.getAdapter().getCount() == 2);
            // A VISIBLE connect view on the rediscovered TV row is how the picker marks the device
            // it is already connected to.
            assertEquals(View.VISIBLE, again.getAdapter().getView(1, null, again).findViewById(R.id.connect).getVisibility());
        } finally {
            // The static is reset so that later tests do not use the URL of a stopped server.
            AppConfig.baseUrl = "";
            server.stop();
        }
    }

    @Test
    public void lastConnectedTvGetsTheLastRowWhichConnectsIt() throws Exception {
        // 127.0.0.1 stands for the phone in that row, so this TV answers on another loopback address.
        tv = startTv("127.0.0.2", null);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PreferenceUtilsKt.putString(activity, "lastconnectedip", "127.0.0.2");
        PreferenceUtilsKt.putString(activity, "lastusedserviceid", "DLNA");
        PreferenceUtilsKt.putString(activity, "lastuseddevicename", "Stand-in TV");
        boolean[] connected = {false};
        View picker = openPicker(activity, connected).getRootView();
        assertEquals("Last connected: Stand-in TV", ((TextView) picker.findViewById(R.id.last_name)).getText().toString());
        assertEquals("127.0.0.2", ((TextView) picker.findViewById(R.id.last_ip)).getText().toString());

        // Clicking the panel instead of a list row must still end with the connected listener
        // firing and the TV reporting a connection.
        picker.findViewById(R.id.last_device_layout).performClick();
        waitFor(() -> connected[0]);
        assertTrue(tv.isConnected());
    }

    @Test
    public void tvAskingForPinConnectsAfterTheCodeIsEntered() throws Exception {
        tv = startTv("1234");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        boolean[] connected = {false};
        ListView list = openPicker(activity, connected);

        // Clicks the TV row at position 1 without building its view.
        list.performItemClick(null, 1, 1);
        ConfirmDialog[] pin = {null};
        // The PIN prompt is a ConfirmDialog in the activity's fragment manager; every poll rescans
        // all fragments because the dialog only appears after the TV has answered the connection
        // attempt.
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ConfirmDialog) {
                    pin[0] = (ConfirmDialog) f;
                }
            }
            return pin[0] != null;
        });
        assertFalse(tv.isConnected());
        // Entering the same code that startTv gave the TV and pressing OK completes the
        // connection, which fires the connected listener.
        pin[0].editText.setText("1234");
        pin[0].okButton.performClick();
        waitFor(() -> connected[0]);
        assertTrue(tv.isConnected());
    }
}
