/*
 * Builds a TabBallGroup in a bare activity, using IndexMapper both as its factory and as its
 * tab-item source. It checks that checking an item reports that index as the id, and that each
 * child's id and each tab item's type equal its position.
 */
package com.jalsaria.app.widget.maintab;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ext.core.app.widget.tab.IndexMapper;

@RunWith(RobolectricTestRunner.class)
public class ShellTabBallGroupTest {
    /** MainActivity turns the checked id straight into the page index, so ids must run 0..n-1 in page order. */
    @Test
    public void checkedTabIdIsItsPageIndex() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TabBallGroup group = new TabBallGroup(activity);
        IndexMapper mapper = new IndexMapper(activity);
        group.setFactory(mapper);
        group.setTabItems(mapper.getTabItems());
        List<Integer> checked = new ArrayList<>();
        // Records every id the listener reports; only the last entry is asserted after each check.
        group.setOnCheckedChangeListener((g, id) -> checked.add(id));

        // Checking 2 and then 0 shows that the reported id follows the index each time, not only
        // on the first check.
        group.checkItem(2);
        assertEquals(2, (int) checked.get(checked.size() - 1));
        group.checkItem(0);
        assertEquals(0, (int) checked.get(checked.size() - 1));

        // There must be exactly one child view per mapper page.
        assertEquals(mapper.getCount(), group.getChildCount());
        for (int i = 0; i < group.getChildCount(); i++) {
            assertEquals(i, group.getChildAt(i).getId());
            assertEquals(i, mapper.getTabItems().get(i).getType());
        }
    }
}
