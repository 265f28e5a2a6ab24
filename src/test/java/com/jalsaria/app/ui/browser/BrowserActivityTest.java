/*
 * Runs BrowserActivity with a page intent from Router and with a typed address. The activity's
 * WebView shadow reports the last URL it was asked to load, which shows what the address bar or
 * intent led to. A search uses the engine picked from the engine list. Its URL template is read
 * back from SearchSourceManager and filled with the encoded words.
 */
package com.jalsaria.app.ui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.jalsaria.app.R;
import com.jalsaria.app.Router;
import app.tv.core.feature.browser.engine.SearchSourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J11 and J12: the browser opened with a page, and the address bar loading what is typed. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper after setup so loads posted during creation have reached the WebView.
     */
    BrowserActivity start(Intent intent) {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String loaded(BrowserActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void webAddressOpensTheBrowserOnThatPageAndHomeLeaves() {
        // A plain http address given to Router starts BrowserActivity; its intent is replayed into
        // a real activity.
        Router.open("http://page.example/video.html", app);
        BrowserActivity activity = start(shadowOf(app).getNextStartedActivity());

        assertEquals("http://page.example/video.html", loaded(activity));
        activity.findViewById(R.id.home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typedAddressLoadsAndTypedWordsSearchWithTheChosenEngine() {
        BrowserActivity activity = start(new Intent(app, BrowserActivity.class));
        EditText address = activity.findViewById(R.id.address_edit);

        address.setText("www.example.com/a");
        activity.findViewById(R.id.address_action).performClick();
        assertEquals("http://www.example.com/a", loaded(activity));

        // choose the first engine of the list, then search
        activity.findViewById(R.id.llSelectEngine).performClick();
        ViewGroup engines = activity.findViewById(R.id.search_engine_layout);
        engines.getChildAt(0).performClick();
        // The selected engine's `url` is a format pattern with one slot for the query.
        String engineUrl = SearchSourceManager.getInstance().getSelected(activity).url;
        address.requestFocus();
        address.setText("cat videos");
        activity.findViewById(R.id.address_action).performClick();
        // The space in "cat videos" becomes "+" before the words fill the engine's pattern.
        assertEquals(String.format(engineUrl, "cat+videos"), loaded(activity));
    }
}
