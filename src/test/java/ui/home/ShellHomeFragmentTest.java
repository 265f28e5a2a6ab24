/*
 * Runs MainActivity against a StandInApiServer started for each test and checks the home feed.
 * Rows and cells must show and open through the router, an error reply must show the error view
 * without being cached, and with no server the error view must appear and its retry must start
 * loading again. startServer sets baseUrl and stopServer clears it. Tests that need a different
 * server stop the default one and reset baseUrl before building the activity.
 */
package ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.jalsaria.app.R;
import com.jalsaria.app.live.LivePlayUrl;
import com.jalsaria.app.ui.main.MainActivity;
import com.jalsaria.app.ui.welcome.ShellSplashActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.config.AppConfig;
import app.util2.PreferenceUtilsKt;
import standin.StandInApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShellHomeFragmentTest {
    private StandInApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = StandInApiServer.launch();
        AppConfig.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        AppConfig.baseUrl = "";
        server.stop();
    }

    /** J3: the feed's rows show, a website cell opens its router address in the browser, a live cell plays. */
    @Test
    public void feedShowsAndItemOpensThroughTheRouter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Waits until the website cell's text shows; the other rows are checked once it has.
        ShellSplashActivityTest.waitFor(() -> ShellSplashActivityTest.texts(root).contains("Demo site"));
        String shown = ShellSplashActivityTest.texts(root);
        assertTrue(shown.contains("Latest") && shown.contains("Demo video 2") && shown.contains("Popular"));
        // Drops the activity starts recorded during setup, so the next getNextStartedActivity
        // returns the start caused by the click.
        shadowOf(app).clearNextStartedActivities();

        root.findViewById(R.id.net_item0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalsaria.app.ui.browser.BrowserActivity", open.getComponent().getClassName());
        // The website cell must open BrowserActivity with a targetUrl ending in the site's list
        // page path.
        assertTrue(open.getStringExtra("targetUrl").endsWith("/app/v2/lapp/site/demo/list.html"));

        // a live cell plays its channel
        root.findViewById(R.id.layout_live_item0).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalsaria.app.ui.player.PlayerActivity", play.getComponent().getClassName());
        // The live cell passes a list of LivePlayUrl under player_url_list. The first entry's
        // playUrl must end in the site's live.m3u8 path.
        LivePlayUrl channel = play.<LivePlayUrl>getParcelableArrayListExtra("player_url_list").get(0);
        assertTrue(channel.playUrl.endsWith("/app/v2/lapp/site/demo/live.m3u8"));
    }

    /** An error reply without data shows the error view and is not cached for the next start. */
    @Test
    public void replyWithoutDataShowsTheErrorViewAndIsNotCached() throws Exception {
        // Replaces the default server with one that serves files from a temporary folder, where
        // the feed path holds a reply with status 500 and no data field.
        server.stop();
        File data = Files.createTempDirectory("feed").toFile();
        File feed = new File(data, "app/v2/tpstart.php");
        feed.getParentFile().mkdirs();
        Files.write(feed.toPath(), "{\"status\":500,\"msg\":\"busy\"}".getBytes());
        server = StandInApiServer.launch(data, 0);
        AppConfig.baseUrl = server.baseUrl();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = main.findViewById(R.id.network_error);
        ShellSplashActivityTest.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // This runs only after the error view is visible, so the reply has been handled, and
        // website_data must still be empty.
        assertEquals("", PreferenceUtilsKt.getString(app, "website_data", ""));
    }

    /** With no feed cached and the server gone, the error view shows; its retry loads again. */
    @Test
    public void errorViewRetries() {
        // With no server running, requests fail, and a fresh test has no cached feed, so the error
        // view must appear.
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = main.findViewById(R.id.network_error);
        ShellSplashActivityTest.waitFor(() -> error.getVisibility() == View.VISIBLE);

        // Clicking empty_base_text_sub retries. The spinner must show and the error view hide at
        // once, without idling the looper.
        error.findViewById(R.id.empty_base_text_sub).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.forscreen_loading_progress).getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }
}
