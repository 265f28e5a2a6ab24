/*
 * Checks the Live tab of MainActivity against the local API server. It waits for the home content,
 * switches to tab 1, waits for a single channel row, taps it and expects PlayerActivity with the
 * channel's stream URL first. Waiting reuses the helpers of ShellSplashActivityTest. The base URL
 * is a static field on AppConfig, so it is set before the activity starts and cleared afterwards.
 */
package com.jalsaria.app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalsaria.app.R;
import com.jalsaria.app.ui.main.MainActivity;
import com.jalsaria.app.ui.welcome.ShellSplashActivityTest;
import com.jalsaria.app.widget.maintab.TabBallGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.config.AppConfig;
import standin.StandInApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShellLiveFragmentTest {
    private StandInApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = StandInApiServer.launch();
        // Set before MainActivity is built so its first requests already reach this server.
        AppConfig.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        // Cleared before the server stops so no later request targets its port.
        AppConfig.baseUrl = "";
        server.stop();
    }

    /** J4: the Live tab lists the feed's channels; a tap plays the channel. */
    @Test
    public void liveTabListsTheFeedChannelsAndPlaysOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // "Demo site" appearing in the view tree shows the feed has loaded before the tab is
        // switched.
        ShellSplashActivityTest.waitFor(() -> ShellSplashActivityTest.texts(root).contains("Demo site"));

        ((TabBallGroup) main.findViewById(R.id.tabs)).checkItem(1);
        ListView list = main.findViewById(R.id.shell_live_list);
        // The feed provides exactly one channel; waiting for the count avoids clicking an empty
        // list.
        ShellSplashActivityTest.waitFor(() -> list.getCount() == 1);
        // Drops starts from setup so the next read is the tap's intent.
        shadowOf(app).clearNextStartedActivities();
        list.performItemClick(list, 0, 0);

        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalsaria.app.ui.player.PlayerActivity", play.getComponent().getClassName());
        ArrayList<LivePlayUrl> urls = play.getParcelableArrayListExtra("player_url_list");
        // Only the path end is checked, because the host and port depend on the server.
        assertTrue(urls.get(0).getPlayUrl().endsWith("/demo/live.m3u8"));
    }
}
