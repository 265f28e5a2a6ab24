/*
 * Follows the light app's search from LappViewActivity into LappViewSearchActivity against a
 * StandInApiServer launched for each test and a fresh database. The test takes the intent the
 * search button starts and builds the search activity from it. It checks hot words read from the
 * site's home page, then a toast and no request for an empty keyword. Committing a keyword must
 * save history, load a results page and request the next page, and a result row must open the
 * media page with its extras. A second keyword, sent after the minimum search interval, must give
 * other results. withId finds rows by id anywhere in the laid-out tree.
 */
package com.jalsaria.app.ui.lapp.view.search;

import static com.jalsaria.app.ui.lapp.view.LappViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsaria.app.R;
import com.jalsaria.app.ui.lapp.view.LappViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import app.lapp.search.SearchHistoryStore;
import app.util2.PreferenceUtilsKt;
import standin.StandInApiServer;

/** J28: the light app's search page: hot words, empty keyword refused, history, results with paging, a result opens the media page. */
@RunWith(RobolectricTestRunner.class)
public class LappViewSearchTest {
    StandInApiServer server;

    @Before
    public void setUp() throws Exception {
        com.jalsaria.app.db.AppDatabase.setInstance(null);
        app.database.DatabaseProvider.init(RuntimeEnvironment.getApplication());
        server = StandInApiServer.launch();
        AppConfig.instance.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.instance.setBaseUrl("");
    }

    /**
     * Depth-first lookup returning the first view, the root included, whose id matches, or null
     * when none does.
     */
    static View withId(View root, int id) {
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withId(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void hotWordsHistoryPagedResultsAndOpenAResult() throws Exception {
        // Marking the warning as seen lets the light app load its title without the first-use
        // dialog.
        PreferenceUtilsKt.putBoolean(RuntimeEnvironment.getApplication(), "LAPP_TIP_DIALOG_WARNING", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LappViewActivity.class).putExtra("lappId", "movies");
        LappViewActivity lapp = Robolectric.buildActivity(LappViewActivity.class, intent).setup().get();
        TextView title = lapp.findViewById(R.id.actionbar_title);
        waitFor(() -> "Movie Town".contentEquals(title.getText()));
        lapp.findViewById(R.id.actionbar_search).performClick();
        // The search button's intent is captured rather than launched, then given to buildActivity
        // so the search activity receives the same searchKey extra.
        Intent searchIntent = shadowOf(lapp).getNextStartedActivity();
        assertEquals("movies", searchIntent.getStringExtra("searchKey"));

        LappViewSearchActivity activity = Robolectric.buildActivity(LappViewSearchActivity.class, searchIntent).setup().get();
        ViewGroup hotWords = activity.findViewById(R.id.global_search_hotword_list);
        // More than one child means the hot words have been filled in from the site's home page.
        waitFor(() -> hotWords.getChildCount() > 1);
        assertEquals("Movie 1", ((TextView) hotWords.getChildAt(0)).getText().toString());
        assertTrue(server.served.stream().anyMatch(s -> s.contains("movies/home.html")));

        // an empty keyword is refused
        activity.findViewById(R.id.global_search_commit).performClick();
        // Refusal shows in two ways: the latest toast carries the prompt text, and the server has
        // had no search.html request.
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertTrue(server.served.stream().noneMatch(s -> s.contains("search.html")));

        ((EditText) activity.findViewById(R.id.global_search_edit)).setText("Movie");
        activity.findViewById(R.id.global_search_commit).performClick();
        // History is read right after the click, before any result arrives, so the keyword is
        // saved synchronously on commit.
        assertEquals("Movie", SearchHistoryStore.INSTANCE.loadHistory(activity).get(0));
        RecyclerView list = activity.findViewById(R.id.small_program_search_recycler);
        // Laying the list out inside the poll binds rows as they arrive; the wait ends once a row
        // with ll_root_view exists.
        waitFor(() -> { list.measure(1080, 1920); list.layout(0, 0, 1080, 1920); return withId(list, R.id.ll_root_view) != null; });
        assertTrue(server.served.stream().anyMatch(s -> s.contains("search.html?wd=Movie")));
        // the next page follows the result page's next link
        waitFor(() -> { list.measure(1080, 1920); list.layout(0, 0, 1080, 1920); return server.served.stream().anyMatch(s -> s.contains("list_2.html")); });
        assertTrue(server.served.stream().anyMatch(s -> s.contains("list_2.html")));

        withId(list, R.id.ll_root_view).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jalsaria.app.ui.lapp.view.media.LappViewMediaActivity", opened.getComponent().getClassName());
        assertEquals("movie", opened.getStringExtra("mediaKey"));
        assertEquals("Movie 1", opened.getStringExtra("mediaName"));
        assertTrue(opened.getStringExtra("mediaUrl").endsWith("movies/movie1.html"));
        assertTrue(opened.getStringExtra("mediaPic").endsWith("movies/poster1.png"));

        // another word answers other items (past the 1 s search interval, the first word's pages all in)
        long allowed = System.currentTimeMillis() + 1100;
        waitFor(() -> System.currentTimeMillis() > allowed);
        ((EditText) activity.findViewById(R.id.global_search_edit)).setText("Movie 2");
        activity.findViewById(R.id.global_search_commit).performClick();
        // Scrolling back to position 0 before each layout makes the first bound row the first
        // result of the new word.
        waitFor(() -> { list.scrollToPosition(0); list.measure(1080, 1920); list.layout(0, 0, 1080, 1920); return withId(list, R.id.ll_root_view) != null; });
        withId(list, R.id.ll_root_view).performClick();
        // The first row now carries Movie 2, so the list holds the second word's results.
        assertEquals("Movie 2", shadowOf(activity).getNextStartedActivity().getStringExtra("mediaName"));
    }
}
