/*
 * Tests the collected light-app screens, LappCollectApplyActivity and LappCollectMediaActivity,
 * using rows inserted straight into their DAOs. freshDatabase gives each test a new AppDatabase
 * instance and closeDatabase closes it afterwards. The app test opens a collected app, adds it to
 * the search engines with a long press and the select_engine button, then deletes it through the
 * confirm dialog. The media test checks the extras passed to LappViewMediaActivity. waitFor idles
 * the main looper for up to 10 s because the lists fill asynchronously.
 */
package com.jalsaria.app.ui.lapp.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsaria.app.R;
import com.jalsaria.app.db.AppDatabase;
import com.jalsaria.app.ui.lapp.view.LappViewActivity;
import com.jalsaria.app.ui.lapp.view.media.LappViewMediaActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.database.DatabaseProvider;
import app.lapp.model.LappRecord;
import app.lapp.model.MediaRecord;

/** J31 collected light apps and J32 collected media. */
@RunWith(RobolectricTestRunner.class)
public class LappCollectTest {

    @Before
    public void freshDatabase() {
        // The singleton is cleared so init opens a database for this test's application.
        AppDatabase.setInstance(null);
        DatabaseProvider.init(RuntimeEnvironment.getApplication());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Finds the dialog fragment by tag and clicks btn_ok in its dialog view; the fragment must
     * already be added, so callers idle the looper first.
     */
    static void confirm(androidx.fragment.app.FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
    }

    @After
    public void closeDatabase() {
        // The singleton outlives the test; the next test's application opens a fresh snail.db.
        AppDatabase.getInstance().close();
        AppDatabase.setInstance(null);
    }

    @Test
    public void collectedAppsOpenJoinTheEnginesAndDelete() throws Exception {
        // The first constructor argument, "demo", is the value the opened screen later receives as
        // lappId.
        DatabaseProvider.getLappCollectDao().insert(new LappRecord("demo", "Demo", "a demo", ""));
        LappCollectApplyActivity activity = Robolectric.buildActivity(LappCollectApplyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listview);
        // Laid-out child rows are counted, not adapter items, because the test clicks the row
        // views that follow.
        waitFor(() -> list.getChildCount() == 1);

        View row = list.getChildAt(0).findViewById(R.id.ll_root_view);
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LappViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("demo", opened.getStringExtra("lappId"));

        // The long press puts the list into selection, which the select_engine and delete buttons
        // then act on.
        row.performLongClick();
        activity.findViewById(R.id.select_engine).performClick();
        // Waits for the exact toast text that the screen shows after the engine is added.
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first enabled engine must be the collected app's id.
        assertEquals("demo", DatabaseProvider.getSearchEngineDao().getEnabled().get(0).getLappId());

        activity.findViewById(R.id.delete).performClick();
        // Idling commits the confirm dialog's fragment before confirm looks it up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        confirm(activity, "delete_confirm");
        waitFor(() -> DatabaseProvider.getLappCollectDao().getAll().isEmpty());
        // The list clears after the table does, so the two waits run in that order.
        waitFor(() -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void collectedMediaOpenTheMediaPageWithItsArguments() throws Exception {
        DatabaseProvider.getRecordDao().insert(new MediaRecord("demo", "Demo", "http://m/1", "Film", "http://m/1.png", "detail"));
        LappCollectMediaActivity activity = Robolectric.buildActivity(LappCollectMediaActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.ll_root_view).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LappViewMediaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://m/1", opened.getStringExtra("mediaUrl"));
        assertEquals("detail", opened.getStringExtra("mediaKey"));
        assertEquals("Film", opened.getStringExtra("mediaName"));
        // The default is false, so a true result proves the backHome extra was set.
        assertTrue(opened.getBooleanExtra("backHome", false));
    }
}
