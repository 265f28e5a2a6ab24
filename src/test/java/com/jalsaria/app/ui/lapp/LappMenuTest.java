package com.jalsaria.app.ui.lapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalsaria.app.db.AppDatabase;
import com.jalsaria.app.ui.lapp.browser.LappBrowserActivity;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.database.DatabaseProvider;
import app.lapp.model.UrlItem;

/** J34: the page bridge (window.LAPP) answers a page's callback with the stored rows. */
@RunWith(RobolectricTestRunner.class)
public class LappMenuTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pageBridgeAnswersTheCallbackWithStoredRows() throws Exception {
        AppDatabase.setInstance(null);
        DatabaseProvider.init(RuntimeEnvironment.getApplication());
        DatabaseProvider.getBookmarkDao().insert(new UrlItem("Home", "http://a.example/"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LappBrowserActivity.class)
                .putExtra("targetUrl", "http://a.example/page.html");
        LappBrowserActivity page = Robolectric.buildActivity(LappBrowserActivity.class, intent).setup().get();
        ShadowWebView webView = shadowOf(page.webView);
        Object lapp = webView.getJavascriptInterface("LAPP");
        Method getCastBookmark = lapp.getClass().getMethod("getCastBookmark", String.class, int.class);
        getCastBookmark.invoke(lapp, "onRows", 10);
        waitFor(() -> webView.getLastLoadedUrl().startsWith("javascript:"));
        String answer = webView.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript: onRows('castBookmark', ") && answer.contains("Home"));
    }
}
