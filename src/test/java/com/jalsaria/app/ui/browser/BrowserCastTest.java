/*
 * Robolectric tests drive BrowserActivity against a NanoHTTPD server on the local machine whose
 * zero-filled responses differ only in length. Each test feeds input through the WebView's client,
 * its "CASTAPI" bridge or its download listener. It then pumps the main looper with settle so that
 * background probing can finish. Afterwards it checks started activities, preferences, the video
 * history table, the fragment manager, dialogs or the WebView's last loaded URL. setUp starts the
 * server and clears video history, and tearDown stops the server and clears the current device so
 * that one test's device does not carry into the next.
 */
package com.jalsaria.app.ui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalsaria.app.R;
import com.jalsaria.app.ad.VideoAdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import app.cast.DeviceConnector;
import app.cast.SnailCastDevice;
import app.database.DatabaseProvider;
import app.util2.PreferenceUtilsKt;
import app.webcast.WebCastBridge;
import fi.iki.elonen.NanoHTTPD;

/** J15: a video the page requests is found, probed and cast; the page script's bridge reaches the cast too. */
@RunWith(RobolectricTestRunner.class)
public class BrowserCastTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Bound to port 0, so it gets a free port, which the tests read back through getListeningPort.
     */
    NanoHTTPD site;

    @Before
    public void setUp() throws Exception {
        // a site serving a short and a long mp4
        site = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // Any URI containing "long" gets 40000 bytes and every other URI gets 1000, so
                // /long.mp4, /short.mp4 and /short.bin differ only in length.
                int size = session.getUri().contains("long") ? 40000 : 1000;
                // A fixed-length response sends an exact Content-Length, which is the size a probe
                // can see.
                return newFixedLengthResponse(Response.Status.OK, "video/mp4", new ByteArrayInputStream(new byte[size]), size);
            }
        };
        // The true argument runs the server's threads as daemons, so a test that fails before
        // tearDown does not keep the JVM alive.
        site.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        DeviceConnector.getInstance().init(app);
        // Emptying the table means get(0) in the first test can only be the row written by that
        // test.
        DatabaseProvider.getVideoHistoryDao().deleteAll();
    }

    @After
    public void tearDown() {
        site.stop();
        DeviceConnector.getInstance().setCurrentDevice(null);
    }

    /** Runs the main looper (and its delayed posts) for about ms of real time. */
    static void settle(long ms) throws InterruptedException {
        // Each pass sleeps 20 ms of real time so background threads can progress, then advances
        // the paused looper clock by 100 ms, running due delayed posts; the looper clock therefore
        // moves about five times faster than the wall clock.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    BrowserActivity open() {
        Intent page = new Intent(app, BrowserActivity.class).putExtra("targetUrl", "http://page.example/show.html");
        // setup() takes the activity through create, start and resume, so the WebView and its
        // client are installed before it is returned.
        return Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
    }

    Intent nextVideoAd() {
        // Drains the queue of started activities and skips every one that is not VideoAdActivity;
        // intents are consumed, so a later call sees only activities started after this one.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(VideoAdActivity.class.getName())) return i;
        }
        return null;
    }

    @Test
    public void requestedVideoLargeEnoughIsCastToThePhoneWithHistoryAndCount() throws Exception {
        DeviceConnector.getInstance().setCurrentDevice(new SnailCastDevice("phone", "127.0.0.1", "This phone"));
        BrowserActivity activity = open();
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String base = "http://127.0.0.1:" + site.getListeningPort();

        // the master-script path is answered with the script bundle
        WebResourceResponse script = client.shouldInterceptRequest(webView, "http://page.example" + WebCastBridge.Companion.getScriptUrl());
        assertEquals("text/javascript", script.getMimeType());

        // a style sheet and a short video don't arm the cast button: a tap plays in the page
        assertNull(client.shouldInterceptRequest(webView, base + "/style.css"));
        // 1000 bytes is the short case; settle gives the probe of this request time to finish
        // before the tap.
        client.shouldInterceptRequest(webView, base + "/short.mp4");
        settle(1500);
        activity.findViewById(R.id.cast).performClick();
        // The braces are URL-encoded as %7B and %7D, which is why the expected string contains
        // them.
        assertEquals("javascript:(function()%7Bwindow.playVideoInThisPage()%7D)()", shadowOf(webView).getLastLoadedUrl());
        assertNull(nextVideoAd());

        // The page is reloaded before the long video is requested, so the cast state is rebuilt
        // from this request alone.
        activity.loadUrl("http://page.example/show.html", true);
        client.shouldInterceptRequest(webView, base + "/long.mp4");
        settle(1500);
        activity.findViewById(R.id.cast).performClick();
        // With the 40000-byte video found, the tap starts VideoAdActivity instead of playing in
        // the page.
        Intent played = nextVideoAd();
        assertNotNull(played);
        assertEquals(1, PreferenceUtilsKt.getInt(app, "PUSH_VIDEO_SUCCESS", 0));
        assertEquals("http://page.example/show.html", PreferenceUtilsKt.getString(app, "lastvisitvidoepage", ""));
        // Reading get(0) works because setUp emptied video history.
        assertEquals("http://page.example/show.html", DatabaseProvider.getVideoHistoryDao().getAll().get(0).getUrl());
    }

    @Test
    public void pageScriptCastWithNoDeviceOpensTheDevicePicker() throws Exception {
        DeviceConnector.getInstance().setCurrentDevice(null);
        BrowserActivity activity = open();
        WebView webView = activity.findViewById(R.id.webview);
        // The bridge object is registered on the WebView under the name "CASTAPI"; the cast gives
        // access to its castVideo and castJsonP methods.
        WebCastBridge.CastApi api = (WebCastBridge.CastApi) shadowOf(webView).getJavascriptInterface("CASTAPI");

        api.castVideo("http://127.0.0.1:" + site.getListeningPort() + "/long.mp4");
        // idle() runs posted work without advancing the clock, which is enough for the picker
        // fragment to be committed.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("device"));
    }

    @Test
    public void pageScriptFetchesOnlyFromItsOwnOriginThroughTheBridge() throws Exception {
        BrowserActivity activity = open();
        WebView webView = activity.findViewById(R.id.webview);
        WebCastBridge.CastApi api = (WebCastBridge.CastApi) shadowOf(webView).getJavascriptInterface("CASTAPI");
        String base = "http://127.0.0.1:" + site.getListeningPort();

        api.castJsonP(base + "/short.mp4", "GET", "", "{}", "got");
        settle(1500);
        assertFalse(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:got("));

        // After navigating to a page on the server's own origin, the same request is expected to
        // call back with javascript:got(...).
        activity.loadUrl(base + "/show.html", true);
        api.castJsonP(base + "/short.mp4", "GET", "", "{}", "got");
        settle(1500);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:got("));
    }

    @Test
    public void downloadTooShortToCastTakesThePlayingDialogDown() throws Exception {
        DeviceConnector.getInstance().setCurrentDevice(new SnailCastDevice("phone", "127.0.0.1", "This phone"));
        WebView webView = open().findViewById(R.id.webview);
        // The reported content length is 1000, the same as the short body the server returns for
        // this path.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1:" + site.getListeningPort() + "/short.bin", "ua", null, "application/octet-stream", 1000);
        settle(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
