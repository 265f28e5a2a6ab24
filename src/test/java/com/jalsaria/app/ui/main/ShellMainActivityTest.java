/*
 * Checks three behaviours of MainActivity with a StandInApiServer, launched for each test,
 * assigned to AppConfig.baseUrl. The first is an http(s) VIEW intent handed to BrowserActivity.
 * The second is the last-visit dialog built from two stored preferences, which must appear only
 * once. The third is the settings offer after a denied permission result. Started activities are
 * read from the application's shadow, where Robolectric records them instead of launching them.
 */
package com.jalsaria.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import app.ui.dialog.ConfirmDialog;
import app.util2.PreferenceUtilsKt;
import standin.StandInApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShellMainActivityTest {
    private StandInApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = StandInApiServer.launch();
        AppConfig.baseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        AppConfig.baseUrl = "";
        server.stop();
    }

    /** J2: an http(s) VIEW intent goes to the browser and MainActivity closes. */
    @Test
    public void viewUrlOpensTheBrowser() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://video.example/watch"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalsaria.app.ui.browser.BrowserActivity", next.getComponent().getClassName());
        assertEquals("https://video.example/watch", next.getStringExtra("targetUrl"));
        // isFinishing is already true once setup returns, so MainActivity closes itself while
        // handling the URL intent.
        assertTrue(main.isFinishing());
    }

    /** The last-visit dialog shows once, a URL over 64 characters shortened; confirming opens the full URL. */
    @Test
    public void lastVisitDialogShowsOnce() {
        // The 21-character prefix plus 80 letters makes a 101-character URL, past the 64-character
        // limit, so the dialog must shorten it.
        String url = "http://video.example/" + "a".repeat(80);
        PreferenceUtilsKt.putString(app, "lastvisitvidoepage", url);
        PreferenceUtilsKt.putString(app, "lastvisitvideopagetitle", "Film");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ConfirmDialog dialog = (ConfirmDialog) main.getSupportFragmentManager().findFragmentByTag("last_visit_dialog");
        // The message is the title, a newline, the URL's first 64 characters and three dots, while
        // OK still opens the full 101-character URL.
        assertEquals("Film\n" + url.substring(0, 64) + "...", dialog.messageView.getText().toString());
        dialog.okButton.performClick();
        assertEquals(url, shadowOf(app).getNextStartedActivity().getStringExtra("targetUrl"));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A second MainActivity with the same stored preferences shows no dialog, so the first
        // showing is remembered across activities.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("last_visit_dialog"));
    }

    /** A denied storage request (772) offers the settings screen. */
    @Test
    public void deniedStorageOffersSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The result is passed straight to onRequestPermissionsResult with request code 772 and a
        // denial; no real permission prompt is involved.
        main.onRequestPermissionsResult(772, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idling lets the dialog fragment be added before its tag is looked up; the tag checked is
        // voice_permission_request, even for this storage denial.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("voice_permission_request"));
    }
}
