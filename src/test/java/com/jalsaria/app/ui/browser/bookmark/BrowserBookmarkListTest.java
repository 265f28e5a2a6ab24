/*
 * Tests the bookmark button on BrowserActivity and the list in BookmarkActivity against a
 * StandInApiServer whose base URL is put into AppConfig for each test and reset afterwards. setUp
 * empties the bookmark table so counts start from zero. waitFor polls a condition while idling the
 * main looper because database work and server calls finish asynchronously. The tests cover
 * storing, opening and deleting a bookmark through the UI, uploading the list and importing it
 * back by the sign the server saved, and the failure path for an unknown sign.
 */
package com.jalsaria.app.ui.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.jalsaria.app.R;
import com.jalsaria.app.Router;
import com.jalsaria.app.ui.browser.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.database.DatabaseProvider;
import app.lapp.model.UrlItem;
import app.ui.dialog.ConfirmDialog;
import standin.StandInApiServer;

/** J13: the page's bookmark button, the bookmark list (open, delete) and sharing/importing it by sign. */
@RunWith(RobolectricTestRunner.class)
public class BrowserBookmarkListTest {
    Application app = RuntimeEnvironment.getApplication();
    StandInApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInApiServer.launch();
        AppConfig.instance.setBaseUrl(server.baseUrl());
        // Deleting the current full list removes every row left by an earlier test.
        DatabaseProvider.getBookmarkDao().delete(stored());
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.instance.setBaseUrl("");
    }

    /**
     * Gives up after 5 s without failing, so the assertion that follows reports the problem.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the table each time it is called, so the lambdas passed to waitFor always see fresh
     * rows.
     */
    List<UrlItem> stored() {
        return DatabaseProvider.getBookmarkDao().getAll();
    }

    @Test
    public void bookmarkButtonStoresThePageWhichTheListOpensAndDeletes() throws Exception {
        Intent page = new Intent(app, BrowserActivity.class).putExtra("targetUrl", "http://page.example/show.html");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        browser.findViewById(R.id.bookmark).performClick();
        // Two taps on the same page must still leave exactly one stored row.
        browser.findViewById(R.id.bookmark).performClick();
        waitFor(() -> stored().size() == 1);
        assertEquals("http://page.example/show.html", stored().get(0).url);

        BookmarkActivity list = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.listview);
        // The adapter fills asynchronously; the rows are counted before the view is touched.
        waitFor(() -> listView.getAdapter().getCount() == 1);
        // populateItems makes the ListView create its child views; without it getChildAt(0) would
        // return null.
        shadowOf(listView).populateItems();
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://page.example/show.html", opened.getStringExtra("targetUrl"));

        // A long press selects the row so the delete button acts on it.
        listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(0), 0, 0);
        list.findViewById(R.id.delete).performClick();
        // Idling commits the dialog's fragment transaction so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog confirm = (ConfirmDialog) list.getSupportFragmentManager().findFragmentByTag("delete_confirm");
        confirm.okButton.performClick();
        // Both the table and the adapter must be empty, so the check covers the database and the
        // list refresh.
        waitFor(() -> stored().isEmpty() && listView.getAdapter().getCount() == 0);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void sharedListIsImportedBySign() throws Exception {
        DatabaseProvider.getBookmarkDao().insert(new UrlItem("Shared page", "http://shared.example/"));
        BookmarkActivity list = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        // The share layout only becomes visible after the list has loaded the inserted bookmark.
        waitFor(() -> list.shareLayout.getVisibility() == android.view.View.VISIBLE);
        list.findViewById(R.id.share_bookmark).performClick();
        waitFor(() -> !server.saved.isEmpty());
        // The server stores the upload under "BookMark" followed by the sign; the first key is
        // taken because only one upload is expected.
        String sign = server.saved.keySet().iterator().next().substring("BookMark".length());

        // The table is emptied so that only the import can bring the row back.
        DatabaseProvider.getBookmarkDao().delete(stored());
        // Uri.encode keeps any special characters in the sign intact inside the query string.
        Router.navigate("/page/bookmark?sign=" + Uri.encode(sign), app);
        Intent routed = shadowOf(app).getNextStartedActivity();
        // Router may start other activities first; this loop skips them until the BookmarkActivity
        // intent appears.
        while (routed != null && !routed.getComponent().getClassName().equals(BookmarkActivity.class.getName())) {
            routed = shadowOf(app).getNextStartedActivity();
        }
        // Building the activity from the routed intent passes the sign on, which triggers the
        // import.
        Robolectric.buildActivity(BookmarkActivity.class, routed).setup();
        waitFor(() -> stored().size() == 1);
        assertEquals("Shared page", stored().get(0).title);
        assertEquals("http://shared.example/", stored().get(0).url);
    }

    @Test
    public void anUnknownSignSaysSoAndClosesTheLoadingDialog() throws Exception {
        BookmarkActivity list = Robolectric.buildActivity(BookmarkActivity.class,
                new Intent(app, BookmarkActivity.class).putExtra("sign", "nosuchsign")).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The extra idle lets the loading dialog's dismissal run after the toast has appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.load_markbook_failed), ShadowToast.getTextOfLatestToast());
        // isAdded returning false shows the loading dialog fragment was removed and is not just
        // hidden.
        assertFalse(list.mLoadingDialog.isAdded());
    }
}
