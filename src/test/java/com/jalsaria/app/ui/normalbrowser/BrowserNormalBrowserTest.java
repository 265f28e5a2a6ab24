/*
 * Routes a help-page path through Router to NormalBrowserActivity, then checks that the decoded
 * target URL is loaded into the WebView and the title extra is shown. The WebViewClient keeps
 * https links inside the WebView and returns true for other schemes, passing an app-scheme link to
 * an ACTION_VIEW intent. A second test starts the activity directly with a non-web target and
 * expects it to finish during setup.
 */
package com.jalsaria.app.ui.normalbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalsaria.app.R;
import com.jalsaria.app.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J11: the plain page browser, opened through its route. */
@RunWith(RobolectricTestRunner.class)
public class BrowserNormalBrowserTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openLoadsHttpPageAndHandsAppSchemeToOtherApps() {
        // The target URL is Uri-encoded so that its colon and slashes travel as a single query
        // value; the route must decode it back to the exact string asserted below.
        Router.navigate("/page/normalbrowser?title=Help&targetUrl="
                + Uri.encode("http://static.castapp.example/cast/help/baiduyun.html"), app);
        // Router.navigate only starts an activity on the application, so the recorded intent is
        // replayed into Robolectric to build the real screen.
        Intent routed = shadowOf(app).getNextStartedActivity();
        NormalBrowserActivity activity = Robolectric.buildActivity(NormalBrowserActivity.class, routed).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://static.castapp.example/cast/help/baiduyun.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Help", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertFalse(activity.isFinishing());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A true result means the WebView does not load the link itself, and the link is handed on
        // as the intent checked next.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mediaplay://open/page/bookmark?sign=1"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("mediaplay://open/page/bookmark?sign=1", view.getDataString());
        // ftp is also taken away from the WebView; where it goes is not checked.
        assertTrue(client.shouldOverrideUrlLoading(webView, "ftp://files.example/a"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://static.castapp.example/next.html"));
    }

    @Test
    public void nonWebAddressFinishesAtOnce() {
        Intent intent = new Intent(app, NormalBrowserActivity.class).putExtra("targetUrl", "ftp://files.example/a");
        assertTrue(Robolectric.buildActivity(NormalBrowserActivity.class, intent).setup().get().isFinishing());
    }
}
