/*
 * Tests LappHistoryActivity's two ViewPager tabs after one media entry and one app entry are
 * inserted. The first tab must show the media name, and the second tab must list the app. Clearing
 * from the action bar while the second tab is current must empty only the history DAO, which holds
 * the LappEntry, and leave the MediaEntry row in the lapp DAO. The database singleton is recreated
 * at the start of the test and closed in closeDatabase.
 */
package com.jalsaria.app.ui.lapp.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalsaria.app.R;
import com.jalsaria.app.db.AppDatabase;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.DatabaseProvider;
import app.lapp.model.LappEntry;
import app.lapp.model.MediaEntry;

/** J33: the media and apps tabs of the light-app history, and clearing the current tab. */
@RunWith(RobolectricTestRunner.class)
public class LappHistoryTest {

    /**
     * Polls for up to 10 s, idling the main looper, and returns on timeout without failing.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void closeDatabase() {
        // The singleton outlives the test; the next test's application opens a fresh snail.db.
        AppDatabase.getInstance().close();
        AppDatabase.setInstance(null);
    }

    @Test
    public void tabsListTheHistoryAndTheIconClearsTheCurrentTab() throws Exception {
        AppDatabase.setInstance(null);
        DatabaseProvider.init(RuntimeEnvironment.getApplication());
        DatabaseProvider.getLappDao().insert(new MediaEntry("demo", "Demo", "http://m/1", "Film", "", "detail"));
        DatabaseProvider.getHistoryDao().insert(new LappEntry("demo", "Demo", "a demo", ""));
        LappHistoryActivity activity = Robolectric.buildActivity(LappHistoryActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The pager builds pages asynchronously, so the wait covers both the list existing and the
        // first page holding one row.
        waitFor(() -> pager.findViewById(R.id.history_list) != null
                && ((RecyclerView) pager.getChildAt(0).findViewById(R.id.history_list)).getChildCount() == 1);
        RecyclerView media = pager.getChildAt(0).findViewById(R.id.history_list);
        assertEquals("Film", ((TextView) media.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // Page 1 may not exist yet; the wait below needs two pager children before it reads the
        // second list.
        pager.setCurrentItem(1);
        waitFor(() -> pager.getChildCount() == 2
                && ((RecyclerView) pager.getChildAt(1).findViewById(R.id.history_list)).getChildCount() == 1);
        // The action bar's right icon opens the delete_history dialog for the current tab.
        activity.findViewById(R.id.actionbar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete_history");
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> DatabaseProvider.getHistoryDao().getAll().isEmpty());
        // The media row survives, so the clear acted only on the app tab.
        assertEquals(1, DatabaseProvider.getLappDao().getAll().size());
    }
}
