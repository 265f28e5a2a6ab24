/*
 * A single test walks SearchHistoryStore through add, remove and clear, using the application
 * context.
 */
package app.lapp.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The keyword history both light-app searches keep: newest first, one entry per keyword. */
@RunWith(RobolectricTestRunner.class)
public class LappSearchHistoryStoreTest {

    @Test
    public void keywordsAreKeptNewestFirstOncePerKeyword() {
        Context context = RuntimeEnvironment.getApplication();
        SearchHistoryStore store = SearchHistoryStore.INSTANCE;
        store.addHistory(context, "a");
        store.addHistory(context, "b");
        // Adding "a" again moves it to the front instead of duplicating it, and the comma in "x,y"
        // is stored as a space, which gives [x y, a, b].
        store.addHistory(context, "a");
        store.addHistory(context, "x,y");
        assertEquals("[x y, a, b]", store.loadHistory(context).toString());

        store.removeHistory(context, "a");
        assertEquals("[x y, b]", store.loadHistory(context).toString());
        store.clearHistory(context);
        assertEquals("[]", store.loadHistory(context).toString());
    }
}
