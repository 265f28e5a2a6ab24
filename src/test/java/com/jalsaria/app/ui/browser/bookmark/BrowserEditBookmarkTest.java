/*
 * Checks EditBookmarkActivity, opened with extras that describe bookmark B, against a table
 * holding bookmarks A and B. Saving B with A's address is refused with a toast and leaves the
 * activity open; saving a new name and address finishes it with result code 100. The table must
 * still hold two rows afterwards, so the edit replaces B instead of adding a third row. waitFor
 * polls with main-looper idling for up to 5 s because the save result arrives asynchronously.
 */
package com.jalsaria.app.ui.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jalsaria.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.database.DatabaseProvider;
import app.lapp.model.UrlItem;

/** J13: editing a bookmark; an address another bookmark already has is refused. */
@RunWith(RobolectricTestRunner.class)
public class BrowserEditBookmarkTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void saveRenamesBookmarkButRefusesAnAddressAlreadyBookmarked() throws Exception {
        // Clears rows left by other tests so the final count of 2 is exact.
        DatabaseProvider.getBookmarkDao().delete(DatabaseProvider.getBookmarkDao().getAll());
        UrlItem a = new UrlItem("A", "http://a.example/");
        UrlItem b = new UrlItem("B", "http://b.example/");
        DatabaseProvider.getBookmarkDao().insert(a);
        DatabaseProvider.getBookmarkDao().insert(b);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditBookmarkActivity.class)
                .putExtra("bookmark_name", "B").putExtra("bookmark_url", b.url).putExtra("bookmark_url_md5", b.md5);
        ActivityController<EditBookmarkActivity> controller = Robolectric.buildActivity(EditBookmarkActivity.class, intent).setup();
        EditBookmarkActivity activity = controller.get();

        ((EditText) activity.findViewById(R.id.bookmark_url)).setText(a.url);
        activity.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.bookmark_url_exists), ShadowToast.getTextOfLatestToast());
        // Staying open after the refusal lets the user correct the address.
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.bookmark_name)).setText("B2");
        ((EditText) activity.findViewById(R.id.bookmark_url)).setText("http://b2.example/");
        activity.findViewById(R.id.save).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // 100 is the result code the caller is expected to receive after a successful save.
        assertEquals(100, shadowOf(activity).getResultCode());
        boolean renamed = false;
        for (UrlItem item : DatabaseProvider.getBookmarkDao().getAll()) {
            // The flag is OR-accumulated, so one matching row anywhere in the table is enough.
            renamed |= item.title.equals("B2") && item.url.equals("http://b2.example/");
        }
        assertTrue(renamed);
        // Two rows means B was renamed in place and A was kept.
        assertEquals(2, DatabaseProvider.getBookmarkDao().getAll().size());
    }
}
