/*
 * Tests LappSearchMediaActivity, which searches across the engines stored in the search engine
 * DAO, against a StandInApiServer launched for each test and a fresh database. The first test
 * stores one switched-on and one switched-off engine and expects the engine count to read 1. It
 * then runs a search, checks the first row and confirms that no request named the switched-off
 * engine. Tapping that row must start LappViewMediaActivity with the engine id, media key and a
 * URL on the local server. The second test lets a first search's page request reach the server
 * while its answer is still queued on the main thread. It then commits a second keyword and
 * expects only that keyword's items.
 */
package com.jalsaria.app.ui.lapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsaria.app.R;
import com.jalsaria.app.db.AppDatabase;
import com.jalsaria.app.ui.welcome.ShellSplashActivityTest;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import app.database.DatabaseProvider;
import app.dialog.util.LappSiteManager;
import app.lapp.model.LappStatus;
import standin.StandInApiServer;

/** J29: the search across the switched-on engines; a result opens the media page. */
@RunWith(RobolectricTestRunner.class)
public class LappSearchMediaTest {
    StandInApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApiServer.launch();
        AppConfig.instance.setBaseUrl(server.baseUrl());
        AppDatabase.setInstance(null);
        DatabaseProvider.init(RuntimeEnvironment.getApplication());
        // A light app read in an earlier test names that test's server.
        LappSiteManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        // The singleton outlives the test; the next test's application opens a fresh snail.db.
        AppDatabase.getInstance().close();
        AppDatabase.setInstance(null);
        server.stop();
        AppConfig.instance.setBaseUrl("");
    }

    /**
     * Polls every 20 ms for up to 10 s and idles the main looper between checks; on timeout it
     * returns quietly, leaving the failure to the next assertion.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void onlySwitchedOnEnginesSearchAndAResultOpensTheMediaPage() throws Exception {
        DatabaseProvider.getSearchEngineDao().insert(new LappStatus("movies", "Movies", "", ""));
        // The extra false argument stores this engine switched off, while the four-argument form
        // used for movies leaves it on, which is why the engine count below reads 1 rather than 2.
        DatabaseProvider.getSearchEngineDao().insert(new LappStatus("demo", "Demo", "", "", false));
        LappSearchMediaActivity activity = Robolectric.buildActivity(LappSearchMediaActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.engine_total_tv);
        // The count is filled in asynchronously, so the test waits for it before searching.
        waitFor(() -> "1".equals(total.getText().toString()));
        assertEquals("1", total.getText().toString());

        ((EditText) activity.findViewById(R.id.global_search_edit)).setText("Movie");
        activity.findViewById(R.id.global_search_commit).performClick();
        RecyclerView list = activity.findViewById(R.id.small_program_search_recycler);
        // The first child must carry a tv_lapp_name view, so a list holding only other kinds of
        // rows does not end the wait.
        waitFor(() -> list.getChildCount() > 1 && list.getChildAt(0).findViewById(R.id.tv_lapp_name) != null);
        // A row's name starts with the engine id and the engine name joined by " / ", here "movies
        // / Movies".
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_lapp_name)).getText().toString().startsWith("movies / Movies"));
        // server.served records what was requested, so no entry containing lappId=demo shows that
        // the switched-off engine was never queried.
        assertTrue(server.served.stream().noneMatch(s -> s.contains("lappId=demo")));

        list.getChildAt(0).findViewById(R.id.ll_root_view).performClick();
        // Robolectric records started intents instead of launching them; this returns the one the
        // row click produced.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jalsaria.app.ui.lapp.view.media.LappViewMediaActivity", opened.getComponent().getClassName());
        assertEquals("movies", opened.getStringExtra("lappId"));
        assertEquals("movie", opened.getStringExtra("mediaKey"));
        // The media URL points at the server this test launched on 127.0.0.1.
        assertTrue(opened.getStringExtra("mediaUrl").startsWith("http://127.0.0.1:"));
    }

    @Test
    public void aNewSearchWhileAPageIsStillLoadingGetsItsOwnResults() throws Exception {
        DatabaseProvider.getSearchEngineDao().insert(new LappStatus("movies", "Movies", "", ""));
        LappSearchMediaActivity activity = Robolectric.buildActivity(LappSearchMediaActivity.class).setup().get();
        TextView total = activity.findViewById(R.id.engine_total_tv);
        waitFor(() -> "1".equals(total.getText().toString()));
        EditText edit = activity.findViewById(R.id.global_search_edit);
        edit.setText("Movie");
        activity.findViewById(R.id.global_search_commit).performClick();
        // main-thread tasks run one at a time until the page is asked for, so its answer is still
        // waiting on the main thread while the searches' minimum gap passes
        while (server.served.stream().noneMatch(s -> s.contains("search.html"))) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        // Sleeping a little over 3 s lets the searches' minimum gap pass, so the second commit is
        // not held back, while the first search's reply is still unprocessed on the main thread.
        Thread.sleep(3100);
        edit.setText("Movie 2");
        activity.findViewById(R.id.global_search_commit).performClick();
        RecyclerView list = activity.findViewById(R.id.small_program_search_recycler);
        waitFor(() -> list.getChildCount() > 1 && list.getChildAt(0).findViewById(R.id.tv_lapp_name) != null);
        // ShellSplashActivityTest.texts gathers the list's text. It must contain the second
        // keyword's item and no Movie 1 row, so a late first reply that overwrote the list would
        // fail here.
        String shown = ShellSplashActivityTest.texts(list);
        assertTrue(shown.contains("Movie 2") && !shown.contains("Movie 1"));
    }
}
