/*
 * Opens LappViewActivity for the movies light app against a StandInApiServer launched for each
 * test and walks its three ViewPager pages. setUp stores the warning preference as accepted, so
 * the activity loads without the first-use dialog. shows and find are shared helpers, also used by
 * the media page test: they lay a view out at a fixed size and search its tree for a visible
 * TextView with the exact text. The test checks paging on the single page through the fragment's
 * load-more handler, an item tap into the media page, section titles on the group page, and
 * chip-driven reloads on the category page.
 */
package com.jalsaria.app.ui.lapp.view;

import static com.jalsaria.app.ui.lapp.view.LappViewActivityTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalsaria.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import app.lapp.single.LappSingleFragment;
import app.util2.PreferenceUtilsKt;
import standin.StandInApiServer;

/** The three page types of the stand-in's light app build their rows; the list pages on; chips reload it. */
@RunWith(RobolectricTestRunner.class)
public class LappPageTypesTest {
    StandInApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApiServer.launch();
        AppConfig.instance.setBaseUrl(server.baseUrl());
        // With LAPP_TIP_DIALOG_WARNING already true the activity skips the warning that must
        // otherwise be confirmed before the site is fetched.
        PreferenceUtilsKt.putBoolean(RuntimeEnvironment.getApplication(), "LAPP_TIP_DIALOG_WARNING", true);
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.instance.setBaseUrl("");
    }

    /**
     * Measures and lays out the view at exactly 1080 by 5000 px before searching, because a
     * RecyclerView binds rows only during layout. The tall height lets many rows bind at once, and
     * rows below 5000 px stay unseen.
     */
    public static boolean shows(View list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return find(list, text) != null;
    }

    /**
     * Depth-first search returning the first TextView whose own visibility is VISIBLE and whose
     * text equals the string exactly. Parents' visibility is not checked, and null means no match
     * anywhere in the tree.
     */
    public static View find(View root, String text) {
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void singleGroupAndCategoryPages() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LappViewActivity.class).putExtra("lappId", "movies");
        LappViewActivity activity = Robolectric.buildActivity(LappViewActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.small_program_page);
        // A count of 3 means the site's tabs have been read and one page exists for each type.
        waitFor(() -> pager.getAdapter().getCount() == 3);

        // single: page 1, then the next page URL
        View single = activity.findViewById(R.id.fm_small_program_single_recycler);
        waitFor(() -> shows(single, "Movie 6"));
        // Movie 6 showing but Movie 7 absent marks the end of the first page's items.
        assertFalse(shows(single, "Movie 7"));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // retry is called on every LappSingleFragment's load-more handler instead of
            // scrolling, and Movie 7 then appearing shows it fetched the next page URL.
            if (f instanceof LappSingleFragment) ((LappSingleFragment) f).getLoadMoreHandler().retry();
        }
        waitFor(() -> shows(single, "Movie 7"));
        assertTrue(shows(single, "Movie 9"));
        // an item opens the media page with its url and the tab's detail key
        ((View) find(single, "Movie 2").getParent().getParent()).performClick();
        Intent media = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(media.getComponent().getClassName().endsWith("LappViewMediaActivity"));
        assertTrue(media.getStringExtra("mediaUrl").endsWith("/movie2.html"));
        assertTrue("movie".equals(media.getStringExtra("mediaKey")));

        // group: section titles and their rows
        pager.setCurrentItem(1);
        // The group recycler exists only after the pager has created that page, hence the null
        // check inside the wait.
        waitFor(() -> activity.findViewById(R.id.fm_small_program_group_recycler) != null
                && shows(activity.findViewById(R.id.fm_small_program_group_recycler), "New series"));
        View group = activity.findViewById(R.id.fm_small_program_group_recycler);
        assertTrue(shows(group, "Hot movies"));
        assertTrue(shows(group, "Movie 7"));

        // category: chips from the page; a chip reloads the list from its URL
        pager.setCurrentItem(2);
        waitFor(() -> activity.findViewById(R.id.fm_small_program_category_recycler) != null
                && shows(activity.findViewById(R.id.fm_small_program_category_recycler), "Movie 3"));
        // Chips are searched in the recycler's parent because they sit beside the list, not inside
        // it.
        View categoryPage = (View) activity.findViewById(R.id.fm_small_program_category_recycler).getParent();
        View chip = find(categoryPage, "Action");
        assertTrue(chip != null);
        chip.performClick();
        View category = activity.findViewById(R.id.fm_small_program_category_recycler);
        waitFor(() -> shows(category, "Movie 5"));
        // Movie 3 disappearing after the reload shows the chip replaced the list rather than
        // appending to it.
        assertFalse(shows(category, "Movie 3"));

        // a page whose row has fewer chips hides the ones it no longer has
        find(categoryPage, "2024").performClick();
        waitFor(() -> shows(category, "Movie 1"));
        // The 2024 page has a shorter chip row, so find, which skips TextViews that are not
        // visible, still finds 2024 but returns null for 2023.
        assertTrue(find(categoryPage, "2024") != null);
        assertTrue(find(categoryPage, "2023") == null);
    }
}
