/*
 * Tests the light-app menu: Router.navigate with the lightapp route starts LightAppActivity, and
 * each of its five buttons starts its screen, matched by index across two parallel arrays. The
 * second test opens LappBrowserActivity and calls getCastBookmark by reflection on its "LAPP"
 * JavaScript interface. It expects a javascript: URL that passes the stored bookmark to the named
 * callback. The AppDatabase singleton is reset before use and closed in closeDatabase so each test
 * gets its own database.
 */
package com.jalsaria.app.ui.lapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.jalsaria.app.R;
import com.jalsaria.app.Router;
import com.jalsaria.app.db.AppDatabase;
import com.jalsaria.app.ui.lapp.browser.LappBrowserActivity;
import com.jalsaria.app.ui.lapp.collect.LappCollectApplyActivity;
import com.jalsaria.app.ui.lapp.collect.LappCollectMediaActivity;
import com.jalsaria.app.ui.lapp.history.LappHistoryActivity;
import com.jalsaria.app.ui.lapp.search.LappSearchEngineActivity;
import com.jalsaria.app.ui.lapp.search.LappSearchMediaActivity;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.database.DatabaseProvider;
import app.lapp.model.UrlItem;

/** J34: the light-app menu, reached by its route, opens J29-J33; the page bridge answers with stored rows. */
@RunWith(RobolectricTestRunner.class)
public class LappMenuTest {

    /**
     * Polls for up to 10 s, idling the main looper, and returns on timeout without failing.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void closeDatabase() {
        // The singleton outlives the test; the next test's application opens a fresh snail.db.
        AppDatabase.getInstance().close();
        // A null instance makes the next DatabaseProvider.init build a new database for that
        // test's application.
        AppDatabase.setInstance(null);
    }

    @Test
    public void routeOpensTheMenuAndEachButtonItsScreen() {
        // A plain Activity gives Router a context whose started intents can be read back from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.navigate("/page/lightapp", host);
        Intent menuIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(LightAppActivity.class.getName(), menuIntent.getComponent().getClassName());

        LightAppActivity menu = Robolectric.buildActivity(LightAppActivity.class, menuIntent).setup().get();
        // buttons and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] buttons = {R.id.lapp_search_engine, R.id.lapp_search_media, R.id.lapp_collect_apply, R.id.lapp_collect_media, R.id.lapp_history};
        Class<?>[] screens = {LappSearchEngineActivity.class, LappSearchMediaActivity.class, LappCollectApplyActivity.class, LappCollectMediaActivity.class, LappHistoryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pageBridgeAnswersTheCallbackWithStoredRows() throws Exception {
        // The singleton is cleared before init so init opens a database bound to this test's
        // application.
        AppDatabase.setInstance(null);
        DatabaseProvider.init(RuntimeEnvironment.getApplication());
        DatabaseProvider.getBookmarkDao().insert(new UrlItem("Home", "http://a.example/"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LappBrowserActivity.class)
                .putExtra("targetUrl", "http://a.example/page.html");
        LappBrowserActivity page = Robolectric.buildActivity(LappBrowserActivity.class, intent).setup().get();
        ShadowWebView webView = shadowOf(page.webView);
        Object lapp = webView.getJavascriptInterface("LAPP");
        // The method is looked up by name with the signature (String, int) because the interface's
        // class is not referenced here.
        Method getCastBookmark = lapp.getClass().getMethod("getCastBookmark", String.class, int.class);
        // "onRows" is the callback name the answer must call; 10 is passed as the int argument.
        getCastBookmark.invoke(lapp, "onRows", 10);
        // The answer is loaded into the WebView asynchronously, so the test waits for a
        // javascript: URL.
        waitFor(() -> webView.getLastLoadedUrl().startsWith("javascript:"));
        String answer = webView.getLastLoadedUrl();
        // The expected shape is the callback name, then the 'castBookmark' tag, then data that
        // includes the stored title.
        assertTrue(answer, answer.startsWith("javascript: onRows('castBookmark', ") && answer.contains("Home"));
    }
}
