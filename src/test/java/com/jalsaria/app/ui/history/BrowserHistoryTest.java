/*
 * Tests the video history screens by inserting VideoItem rows into the video history table and
 * reading what the lists show. The first test stores site titles as JSON in preferences, lays out
 * HistoryActivity's RecyclerView so rows exist, checks the titles for a known and an unknown host,
 * opens a row, and clears everything through the confirm dialog. The second test inserts 25 rows
 * and expects MainActivity's history section to show 20 of them. It then clicks four grid items
 * against a StandInApiServer whose base URL is set in AppConfig.baseUrl and reset in finally.
 */
package com.jalsaria.app.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsaria.app.R;
import com.jalsaria.app.ui.browser.BrowserActivity;
import com.jalsaria.app.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.database.DatabaseProvider;
import app.lapp.model.VideoItem;
import app.ui.dialog.ConfirmDialog;
import app.config.AppConfig;
import app.util2.PreferenceUtilsKt;
import standin.StandInApiServer;

/** J14: the browsing cast history: rows with their sites' titles, a tap opens the page, clear all. */
@RunWith(RobolectricTestRunner.class)
public class BrowserHistoryTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls for up to 5 s, idling the main looper between checks; it returns on timeout without
     * failing.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsCastPagesWithSiteTitlesOpensThemAndClearsAll() throws Exception {
        DatabaseProvider.getVideoHistoryDao().deleteAll();
        // Only one host has a title here, so the row for the other host must fall back to the
        // history_host_no_know string.
        PreferenceUtilsKt.putString(app, "HISTORY_HOST_INFO",
                "{\"data\":[{\"host\":\"video.example\",\"title\":\"Video Site\",\"icon\":\"\"}]}");
        // The last argument is a timestamp (1000 here, 2000 for the second row).
        DatabaseProvider.getVideoHistoryDao().insert(new VideoItem("", "http://video.example/ep1", "Episode 1", true, 1000L));
        DatabaseProvider.getVideoHistoryDao().insert(new VideoItem("", "http://other.example:8080/x", "Other", true, 2000L));
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.history_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView in a test creates no children until it is measured and laid out; without
        // these two calls getChildCount would stay 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Each title is joined with ";", so the contains checks match whole titles and not parts
        // of them.
        String hosts = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            hosts += ((TextView) list.getChildAt(i).findViewById(R.id.history_host_name)).getText() + ";";
        }
        assertTrue(hosts, hosts.contains("Video Site;"));
        assertTrue(hosts, hosts.contains(activity.getString(R.string.history_host_no_know) + ";"));

        // Whichever row sorts first is opened; only the class of the started activity is checked,
        // so the order does not matter.
        list.getChildAt(0).findViewById(R.id.rl_history_item).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());

        HistoryFragment fragment = (HistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragHistory);
        // The delete dialog is opened by calling the fragment directly.
        fragment.showDeleteDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("delete_history")).okButton.performClick();
        // The wait covers both the cleared table and the empty layout being shown after the list
        // refreshes.
        waitFor(() -> DatabaseProvider.getVideoHistoryDao().getAll().isEmpty()
                && activity.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
        assertTrue(DatabaseProvider.getVideoHistoryDao().getAll().isEmpty());
    }

    @Test
    public void homeShowsTheLatestTwentyWithItsControls() throws Exception {
        StandInApiServer server = StandInApiServer.launch();
        AppConfig.baseUrl = server.baseUrl();
        try {
            DatabaseProvider.getVideoHistoryDao().deleteAll();
            for (int i = 0; i < 25; i++) {
                // With timestamps 0 to 24, the latest twenty are the rows for i = 5 to 24; only
                // the count is asserted.
                DatabaseProvider.getVideoHistoryDao().insert(new VideoItem("", "http://video.example/ep" + i, "Episode " + i, true, i));
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = main.findViewById(R.id.history_list);
            waitFor(() -> list.getAdapter().getItemCount() == 20);
            assertEquals(20, list.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, main.findViewById(R.id.rlHisContral).getVisibility());

            // the feed's grid reaches the bookmark list, this page, the light-app menu and the bridge page
            String[] pages = {"browser.bookmark.BookmarkActivity", "history.HistoryActivity", "lapp.LightAppActivity", "lapp.browser.LappBrowserActivity"};
            // The grid is filled from the server; net_item5 having a tag means the last of the
            // four clicked items is ready.
            waitFor(() -> main.findViewById(R.id.net_item5) != null && main.findViewById(R.id.net_item5).getTag() != null);
            // Earlier starts are dropped so each intent popped below comes from its own click.
            shadowOf(app).clearNextStartedActivities();
            for (int i = 0; i < pages.length; i++) {
                // This relies on net_item2 to net_item5 being consecutive ids: for i = 3 the id is
                // net_item2 + 3, which must be net_item5.
                main.findViewById(R.id.net_item2 + i).performClick();
                Intent opened = shadowOf(app).getNextStartedActivity();
                assertEquals("com.jalsaria.app.ui." + pages[i], opened.getComponent().getClassName());
                // Only the fourth page carries a targetUrl, built from the server's base URL plus
                // "static/lapp.html", so the base URL must already end with a slash.
                if (i == 3) assertEquals(server.baseUrl() + "static/lapp.html", opened.getStringExtra("targetUrl"));
            }
        } finally {
            // Runs even when an assertion fails, so later tests do not see the server's address.
            AppConfig.baseUrl = "";
            server.stop();
        }
    }
}
