/*
 * Runs SplashActivity against a StandInApiServer started for each test, then runs MainActivity
 * from the intent the splash started. It checks the stored preferences, the host list the server
 * received, and the tab and feed texts. startServer points the static AppConfig.baseUrl at the
 * server and grants phone-state and storage permissions before any screen starts. stopServer
 * clears baseUrl and stops the server, so no test inherits either. waitFor and texts are public
 * helpers that other tests reuse to poll background work and to read what a screen shows.
 */
package com.jalsaria.app.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.app.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.util2.PreferenceUtilsKt;
import standin.StandInApiServer;

/**
 * J1, and the README's start command: the launcher screen against the stand-in API server, then
 * MainActivity with its tabs and the home feed; what shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellSplashActivityTest {
    private StandInApiServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = StandInApiServer.launch();
        AppConfig.baseUrl = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        // baseUrl is static, so it is cleared; otherwise a later test would still point at this
        // stopped server.
        AppConfig.baseUrl = "";
        server.stop();
    }

    @Test
    public void splashInitialisesThenOpensMainWithTheFeed() {
        // The saved domains are one string joined by three underscores. The test expects the
        // splash to send them to the server as a JSON array and then to empty this preference.
        PreferenceUtilsKt.putString(app, "SAVED_CAST_DOMAIN", "a.example___b.example");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        // Waits until HISTORY_HOST_INFO and MEDIA_SEARCH_PATH have been written and
        // SAVED_CAST_DOMAIN has been emptied, all of which happen asynchronously.
        waitFor(() -> !PreferenceUtilsKt.getString(app, "HISTORY_HOST_INFO", "").isEmpty()
                && !PreferenceUtilsKt.getString(app, "MEDIA_SEARCH_PATH", "").isEmpty()
                && PreferenceUtilsKt.getString(app, "SAVED_CAST_DOMAIN", "").isEmpty());
        // Advances the main looper's clock by 1300 ms, so posts delayed by up to that much run. By
        // then the splash must be finishing and must have started MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));

        assertTrue(splash.get().isFinishing());
        // The first saved-hosts entry the server recorded must contain the two domains split at
        // the separator, as ["a.example","b.example"].
        assertTrue(server.savedHosts.get(0).contains("[\"a.example\",\"b.example\"]"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the exact intent the splash started, so it gets the same
        // extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Demo video 1"));
        String shown = texts(main.getWindow().getDecorView());
        System.out.println("Shows " + main.getClass().getName() + ": " + shown);
        assertTrue(shown.contains("Home") && shown.contains("Live") && shown.contains("Mine"));
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Polls at most 200 times with a 25 ms sleep each, about 5 s plus idle time. Each round
        // runs pending main-looper tasks, so callbacks that HTTP threads post to the main thread
        // get delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt during the sleep fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // After the loop the looper is idled once more and the condition checked a final time; if
        // it is still false, the test fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The texts of the shown TextViews, in layout order. */
    public static String texts(View view) {
        // A view that is invisible or gone adds nothing, and neither does its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        // A TextView, including subclasses such as Button, adds its text followed by " | ". The
        // separator keeps neighbouring texts apart for contains checks.
        if (view instanceof TextView) return ((TextView) view).getText() + " | ";
        StringBuilder all = new StringBuilder();
        // Views that are neither a TextView nor a ViewGroup add an empty string.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) all.append(texts(group.getChildAt(i)));
        }
        return all.toString();
    }
}
