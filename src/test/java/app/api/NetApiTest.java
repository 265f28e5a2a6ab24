/*
 * Robolectric tests of ConfigManager and ApiClient against a test server that each test launches.
 * setUp points AppConfig's base URL at the server, and tearDown stops it and clears the URL.
 * Requests complete asynchronously, so waitFor polls a condition while draining the main looper,
 * and Result records which JsonHttpHandler callback the answer reached.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.http.handler.HttpHeader;
import app.http.handler.JsonHttpHandler;
import app.util2.PreferenceUtilsKt;
import standin.StandInApiServer;

/** J10: online config and the API calls, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class NetApiTest {
    StandInApiServer server;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInApiServer.launch();
        AppConfig.instance.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.instance.setBaseUrl("");
    }

    /**
     * Checks every 20 ms for up to 10 s, idling the main looper each round so callbacks posted to
     * it can run; on timeout it just returns, and the assertion that follows fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    long initRequests() {
        // Counts requests to the init endpoint among all the paths the server recorded, whatever
        // their query.
        return server.served.stream().filter(s -> s.startsWith("/app/v2/init.php")).count();
    }

    @Test
    public void refreshAppliesOnlineConfigAtMostOncePer120s() throws Exception {
        // Setting the static lastFetchTime to zero makes this refresh due, whatever an earlier
        // refresh stored there.
        ConfigManager.lastFetchTime = 0;
        ConfigManager.instance.refresh(context);
        waitFor(() -> "Jalsaria".equals(PreferenceUtilsKt.getString(context, "SHARE_TITLE", "")));

        assertEquals("Jalsaria", ConfigManager.instance.getShareTitle().getValue());
        assertTrue(ConfigManager.instance.getVideoSuffixes().contains(".flv"));
        assertTrue(server.served.get(0).contains("dev=android"));

        // A second refresh straight away falls inside the window; the 300 ms pause gives any extra
        // request time to reach the server before the count is checked.
        ConfigManager.instance.refresh(context);
        Thread.sleep(300);
        assertEquals(1, initRequests());

        // after 120 s the settings load again: LIVE_SWITCH is read back as the int it is stored as
        ConfigManager.lastFetchTime -= 120000L;
        ConfigManager.instance.refresh(context);
        waitFor(() -> initRequests() == 2);
        assertEquals(0, ConfigManager.instance.getLiveSwitch().getValue());
    }

    /** Remembers which callback the answer reached. */
    static class Result extends JsonHttpHandler {
        /**
         * Set on whatever thread delivers the callback and read by the test thread, hence the
         * atomic reference; a failure stores the status code as an Integer.
         */
        final AtomicReference<Object> answer = new AtomicReference<>();

        @Override
        public void onSuccessJsonObject(int statusCode, HttpHeader[] headers, JSONObject jsonObject) {
            answer.set(jsonObject);
        }

        @Override
        public void onSuccessJsonArray(int statusCode, HttpHeader[] headers, JSONArray jsonArray) {
            answer.set(jsonArray);
        }

        @Override
        public void onFailureText(int statusCode, HttpHeader[] headers, String responseString, Throwable error) {
            answer.set(statusCode);
        }

        Object await() throws InterruptedException {
            // Returns null if no callback arrived within the wait.
            waitFor(() -> answer.get() != null);
            return answer.get();
        }
    }

    @Test
    public void savedListIsAnsweredUnderItsSignAndAnUnknownSignFails() throws Exception {
        JSONObject bookmark = new JSONObject().put("list", new JSONArray().put(new JSONObject().put("name", "Demo").put("url", "http://a.example/")));
        Result saved = new Result();
        ApiClient.INSTANCE.saveBookmark(bookmark, saved);
        // The save answer carries the sign under which the list can be fetched again.
        String sign = ((JSONObject) saved.await()).getJSONObject("data").getString("sign");

        Result got = new Result();
        ApiClient.INSTANCE.getBookmark(sign, got);
        JSONObject list = ((JSONObject) got.await()).getJSONObject("data").getJSONObject("bookmark");
        assertEquals("http://a.example/", list.getJSONArray("list").getJSONObject(0).getString("url"));

        Result unknown = new Result();
        // An unknown sign ends in onFailureText, so await yields the 404 status code rather than a
        // JSON value.
        ApiClient.INSTANCE.getCollectMedia("no-such-sign", unknown);
        assertEquals(404, unknown.await());
    }

    @Test
    public void getLappAnswersTheSiteDefinition() throws Exception {
        Result lapp = new Result();
        ApiClient.INSTANCE.getLapp("demo", lapp);
        JSONObject root = (JSONObject) lapp.await();
        assertEquals(200, root.getInt("status"));
        // fm_address must start with this server's own loopback address and port.
        assertTrue(root.getJSONObject("data").getJSONArray("site_fm").getJSONObject(0)
                .getString("fm_address").startsWith("http://127.0.0.1:" + server.getListeningPort() + "/"));
    }
}
