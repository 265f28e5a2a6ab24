/*
 * Drives LappSearchEngineActivity under Robolectric against a StandInApiServer launched for each
 * test and a freshly opened database. setUp points AppConfig at the server and resets the
 * AppDatabase singleton before DatabaseProvider.init. The DAO it fetches afterwards therefore
 * belongs to this test's database, and tearDown undoes each step. The single test stores one
 * engine and turns its switch off, checking that the enabled set empties while the row stays. It
 * then shares the list and takes the sign from the server's saved keys. Finally it empties the
 * table and reopens the activity with that sign, expecting the row back as a favourite.
 */
package com.jalsaria.app.ui.lapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsaria.app.R;
import com.jalsaria.app.db.AppDatabase;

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
import app.lapp.dao.SearchEngineDao;
import app.lapp.model.LappStatus;
import standin.StandInApiServer;

/** J30: the search engine list, its on/off switch, and share then import by sign. */
@RunWith(RobolectricTestRunner.class)
public class LappSearchEngineTest {
    StandInApiServer server;
    SearchEngineDao dao;

    @Before
    public void setUp() throws Exception {
        server = StandInApiServer.launch();
        AppConfig.instance.setBaseUrl(server.baseUrl());
        // Clearing the singleton first makes init open a database for this test's application, not
        // one left behind by an earlier test.
        AppDatabase.setInstance(null);
        DatabaseProvider.init(RuntimeEnvironment.getApplication());
        dao = DatabaseProvider.getSearchEngineDao();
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
     * Polls the condition every 20 ms for at most 10 s and idles the main looper on each pass so
     * posted UI work runs. On timeout it simply returns, so the assertion that follows is what
     * reports the failure.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void switchIsStoredAndASharedListImportsBySign() throws Exception {
        dao.insert(new LappStatus("demo", "Demo engine", "a demo", ""));
        LappSearchEngineActivity activity = Robolectric.buildActivity(LappSearchEngineActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listview);
        // The adapter is filled asynchronously from the DAO, so the test waits for the one row
        // before reading its name.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Demo engine", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        Switch engineSwitch = list.getChildAt(0).findViewById(R.id.switch_engine);
        engineSwitch.setPressed(true);
        engineSwitch.performClick();
        // Switching off is judged through the DAO: no enabled engine remains, yet getAll still
        // returns the single row, so the switch changes a stored state rather than deleting the
        // engine.
        waitFor(() -> dao.getEnabled().isEmpty());
        assertEquals(1, dao.getAll().size());

        activity.findViewById(R.id.share_bookmark).performClick();
        waitFor(() -> !server.saved.isEmpty());
        // The server stores the shared list under a key made of "SearchEngine" followed by the
        // sign, so cutting off that prefix leaves the sign the import intent needs.
        String sign = server.saved.keySet().iterator().next().substring("SearchEngine".length());

        // Emptying the table means any row seen afterwards can only have come from the import by
        // sign.
        dao.delete(dao.getAll());
        Intent byLink = new Intent(activity, LappSearchEngineActivity.class).putExtra("sign", sign);
        LappSearchEngineActivity imported = Robolectric.buildActivity(LappSearchEngineActivity.class, byLink).setup().get();
        RecyclerView importedList = imported.findViewById(R.id.listview);
        waitFor(() -> importedList.getChildCount() == 1);
        assertEquals("Demo engine", dao.getAll().get(0).getLappName());
        assertTrue(dao.getAll().get(0).isFavorite());
    }
}
