package com.jalsaria.app.ui.player;

import static app.cast.CastDevicePickerTest.startTv;
import static app.cast.CastDevicePickerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cast.DeviceConnector;
import standin.StandInTv;

/** J18: the player's device chooser lists the found TV; connecting it answers result 2. */
@RunWith(RobolectricTestRunner.class)
public class CastChooseDeviceActivityTest {
    private StandInTv tv;

    /**
     * Runs even when an assertion fails, so the TV's listener and the shared DeviceConnector
     * discovery do not carry over into later tests.
     */
    @After
    public void stopTv() {
        tv.stop();
        DeviceConnector.getInstance().stopDiscover();
    }

    @Test
    public void chooserConnectsTheTvAndAnswersResult2() throws Exception {
        tv = startTv(null);
        ChooseDeviceActivity activity = Robolectric.buildActivity(ChooseDeviceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Discovery answers on background threads, so checking the adapter straight after setup
        // would see it empty.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Stand-in TV", ((TextView) row.findViewById(R.id.name)).getText().toString());

        list.performItemClick(row, 0, 0);
        // The click connects asynchronously; the chooser only finishes once the connection is
        // made.
        waitFor(activity::isFinishing);
        assertTrue(tv.isConnected());
        assertEquals(2, shadowOf(activity).getResultCode());
    }
}
