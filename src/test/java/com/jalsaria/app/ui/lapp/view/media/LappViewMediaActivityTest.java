/*
 * Opens LappViewMediaActivity for one movie page on a StandInApiServer launched for each test,
 * then checks three things in order. First come the scraped name, status, line and episode list.
 * Next, a collect toggle must add and then remove a record row. Last, an episode tap whose sniffed
 * video URL is passed by hand must start VideoAdActivity and store a row in the lapp DAO. setUp
 * empties every table through DatabaseProvider instead of replacing the database, and find, shows
 * and waitFor are borrowed from the view tests.
 */
package com.jalsaria.app.ui.lapp.view.media;

import static com.jalsaria.app.ui.lapp.view.LappPageTypesTest.find;
import static com.jalsaria.app.ui.lapp.view.LappPageTypesTest.shows;
import static com.jalsaria.app.ui.lapp.view.LappViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.app.R;
import com.jalsaria.app.ad.VideoAdActivity;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import app.database.DatabaseProvider;
import app.html.transform.JsoupRequest;
import standin.StandInApiServer;

/** J27: the media page scrapes details and episodes; collect toggles; an episode's sniffed video goes to the player. */
@RunWith(RobolectricTestRunner.class)
public class LappViewMediaActivityTest {
    StandInApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApiServer.launch();
        AppConfig.instance.setBaseUrl(server.baseUrl());
        // Emptying every table makes the record and lapp counts below start at zero.
        DatabaseProvider.getDatabase().clearAllTables();
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.instance.setBaseUrl("");
    }

    @Test
    public void detailsEpisodesCollectAndSniffedVideoToPlayer() throws Exception {
        // Every URL in the intent is built under the server's lapp/site/movies/ path.
        String site = server.baseUrl() + "lapp/site/movies/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LappViewMediaActivity.class)
                .putExtra("lappId", "movies").putExtra("mediaUrl", site + "movie2.html").putExtra("mediaKey", "movie")
                .putExtra("mediaName", "Movie 2").putExtra("mediaPic", site + "poster2.png");
        LappViewMediaActivity activity = Robolectric.buildActivity(LappViewMediaActivity.class, intent).setup().get();
        View page = activity.findViewById(R.id.scrollView);
        // The scroll view turns visible once details load; also waiting for Episode 3 ensures the
        // episode list has been filled.
        waitFor(() -> page.getVisibility() == View.VISIBLE && shows(page, "Episode 3"));
        assertEquals("Movie 2", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Status: finished", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        assertNotNull(find(page, "Line A"));

        // collect toggle: stored, then removed
        TextView collect = activity.findViewById(R.id.tv_lapp_like);
        collect.performClick();
        waitFor(() -> DatabaseProvider.getRecordDao().getAll().size() == 1);
        assertEquals(1, DatabaseProvider.getRecordDao().getAll().size());
        // After the row is stored, the button label switches to the collected-state text, which
        // the second click relies on to remove it.
        waitFor(() -> "取消收藏".contentEquals(collect.getText()));
        collect.performClick();
        waitFor(() -> DatabaseProvider.getRecordDao().getAll().isEmpty());
        assertEquals(0, DatabaseProvider.getRecordDao().getAll().size());

        // an episode tap sniffs its page; the WebView's request for the video is driven by hand
        ((View) find(page, "Episode 2").getParent()).performClick();
        // the site's detail_sniffer userAgent (${android}) is the sniffer's
        assertEquals(JsoupRequest.userAgents.get("android"), activity.snifferView.webView.getSettings().getUserAgentString());
        String video = site + "media/movie2_2.m3u8";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", site + "play_2_2.html");
        // interceptRequest is called directly with the video URL and a Referer naming the
        // episode's play page, as the WebView would report such a request.
        activity.snifferView.interceptRequest(video, headers);
        // peek leaves the intent queued, so the getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoAdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(video, started.getStringExtra("video_url"));
        // Playing stores one row in the lapp DAO carrying the media name passed in the intent.
        waitFor(() -> DatabaseProvider.getLappDao().getAll().size() == 1);
        assertEquals("Movie 2", DatabaseProvider.getLappDao().getAll().get(0).getMediaName());
    }
}
