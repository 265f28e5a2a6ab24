/*
 * A Robolectric test opens LappViewActivity for light app id "movies", served by a local API
 * server that is launched per test. It accepts the first-use warning, then waits for the site's
 * title, three tabs and scraped list items. It checks the history and bookmark tables, opens the
 * about dialog and confirms that the dialog survives a recreate. setUp resets the static database
 * and points AppConfig at the server, and tearDown stops the server and clears that base URL.
 * waitFor polls while pumping the looper, and shows searches a view tree for a TextView with exact
 * text.
 */
package com.jalsaria.app.ui.lapp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalsaria.app.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.AppConfig;
import app.util2.PreferenceUtilsKt;
import standin.StandInApiServer;

/** J26: a light app from the stand-in API server opens with its title, tabs and scraped items. */
@RunWith(RobolectricTestRunner.class)
public class LappViewActivityTest {
    StandInApiServer server;

    @Before
    public void setUp() throws Exception {
        // a fresh database: the static one keeps other tests' rows
        com.jalsaria.app.db.AppDatabase.setInstance(null);
        // This must follow setInstance(null) so that the DAOs used below are backed by a newly
        // created database.
        app.database.DatabaseProvider.init(RuntimeEnvironment.getApplication());
        server = StandInApiServer.launch();
        // It is set before any activity is built, so the activity's requests go to this server.
        AppConfig.instance.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.instance.setBaseUrl("");
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 15 seconds; on timeout the method returns quietly and the assertion
        // after it reports the failure.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Each pass sleeps 20 ms of real time and advances the looper clock by 20 ms, so
            // delayed posts and background results both get a chance to run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    static boolean shows(View root, String text) {
        // Only TextViews are compared, and their whole text must match exactly; view groups are
        // searched depth-first, and any other view counts as not showing the text.
        if (root instanceof TextView) return text.contentEquals(((TextView) root).getText());
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void opensSiteTabsAndScrapedList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LappViewActivity.class).putExtra("lappId", "movies");
        ActivityController<LappViewActivity> controller = Robolectric.buildActivity(LappViewActivity.class, intent).setup();
        LappViewActivity activity = controller.get();
        // first use: the warning must be accepted before the site is fetched
        androidx.fragment.app.DialogFragment warning = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("small_confirm");
        // Running pending work ensures the warning dialog's view exists before its OK button is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        warning.getView().findViewById(R.id.btn_ok).performClick();
        assertTrue(PreferenceUtilsKt.getBoolean(activity, "LAPP_TIP_DIALOG_WARNING", false));
        TextView title = activity.findViewById(R.id.actionbar_title);
        waitFor(() -> "Movie Town".contentEquals(title.getText()));
        assertEquals("Movie Town", title.getText().toString());
        ViewPager pager = activity.findViewById(R.id.small_program_page);
        // Three pages are expected, one per tab of the "movies" site.
        assertEquals(3, pager.getAdapter().getCount());
        View list = pager.findViewById(R.id.fm_small_program_single_recycler);
        // Robolectric does not lay out this RecyclerView by itself, so each poll measures and lays
        // it out at 1080x1920; only then does it bind items as child views that shows can find.
        waitFor(() -> { ((RecyclerView) list).measure(1080, 1920); ((RecyclerView) list).layout(0, 0, 1080, 1920); return shows(list, "Movie 1"); });
        assertTrue(shows(list, "Movie 6"));
        // The history row is written asynchronously, so the test waits until exactly one row
        // exists.
        waitFor(() -> app.database.DatabaseProvider.getHistoryDao().getAll().size() == 1);
        assertEquals("Movie Town", app.database.DatabaseProvider.getHistoryDao().getAll().get(0).getLappName());

        // popup menu: bookmark the light app into the collected apps
        activity.findViewById(R.id.actionbar_popup).performClick();
        // popupWindow is private and is read by reflection; the field is read again after the
        // second menu tap rather than reusing this popup object.
        java.lang.reflect.Field field = LappViewActivity.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        android.widget.PopupWindow popup = (android.widget.PopupWindow) field.get(activity);
        popup.getContentView().findViewById(R.id.popup_menu_bookmark).performClick();
        // Reading get(0) works because the database was replaced in setUp.
        assertEquals("movies", app.database.DatabaseProvider.getLappCollectDao().getAll().get(0).getLappId());
        // and About shows the site's about menu
        activity.findViewById(R.id.actionbar_popup).performClick();
        ((android.widget.PopupWindow) field.get(activity)).getContentView().findViewById(R.id.popup_menu_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("about") != null);

        // turned, the re-created dialog still shows the site's about text
        LappViewActivity turned = controller.recreate().get();
        // recreate() destroys and rebuilds the activity; idling lets the fragment manager restore
        // the "about" dialog before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment about = (androidx.fragment.app.DialogFragment)
                turned.getSupportFragmentManager().findFragmentByTag("about");
        // The restored dialog must still show the site's name, "Movie Town", as its title.
        assertEquals("Movie Town", ((TextView) about.getView().findViewById(R.id.tv_title)).getText().toString());
    }
}
