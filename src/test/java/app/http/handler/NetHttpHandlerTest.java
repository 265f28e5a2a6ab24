/*
 * Checks how JsonHttpHandler routes an OkHttp response and how FileDownloadHandler delivers a
 * downloaded script. answer builds a Response by hand, passes it to onResponse and idles the main
 * looper so that callbacks posted there run before the result is read. The download test asks a
 * local StandInApiServer for the script's URL and md5, downloads it through HttpClient, and polls
 * until onFileReady or onZipError fires.
 */
package app.http.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.api.HttpClient;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.StandInApiServer;

/** The rules of the HTTP callbacks the API calls answer through. */
@RunWith(RobolectricTestRunner.class)
public class NetHttpHandlerTest {

    /**
     * Records which callback ran as a string, such as "failure 500", so one assertEquals checks
     * both the route and the status code.
     */
    static class Json extends JsonHttpHandler {
        final AtomicReference<String> got = new AtomicReference<>();

        @Override
        public void onSuccessJsonObject(int statusCode, HttpHeader[] headers, JSONObject jsonObject) {
            got.set("object");
        }

        @Override
        public void onSuccessJsonArray(int statusCode, HttpHeader[] headers, JSONArray jsonArray) {
            got.set("array");
        }

        @Override
        public void onFailureText(int statusCode, HttpHeader[] headers, String responseString, Throwable error) {
            got.set("failure " + statusCode);
        }
    }

    static String answer(int code, String body) {
        Request request = new Request.Builder().url("http://127.0.0.1/x").build();
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("m")
                .header("Set-Cookie", "a=1").header("Set-Cookie", "b=2")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        Json handler = new Json();
        // onResponse is called directly with a new Call, so nothing goes over the network and only
        // the built response matters.
        handler.onResponse(new OkHttpClient().newCall(request), response);
        shadowOf(Looper.getMainLooper()).idle();
        return handler.got.get();
    }

    @Test
    public void jsonAnswersGoToTheirCallbacks() {
        // A leading byte-order mark and a space before the object still parse as a JSON object.
        assertEquals("object", answer(200, "\ufeff {\"a\":1}"));
        assertEquals("array", answer(200, "[1]"));
        // A 200 whose body is neither an object nor an array goes to onFailureText with the real
        // status code.
        assertEquals("failure 200", answer(200, "plain text"));
        // A 204 with no body and a 500 with valid JSON both fail, so a JSON body alone does not
        // reach the success callbacks.
        assertEquals("failure 204", answer(204, ""));
        assertEquals("failure 500", answer(500, "{\"a\":1}"));
    }

    @Test
    public void scriptZipIsUnpackedAndItsMd5Checked() throws Exception {
        StandInApiServer server = StandInApiServer.launch();
        try {
            String base = "http://127.0.0.1:" + server.getListeningPort() + "/app/v2/";
            // downsource.php answers with data.url and data.md5 for the script named castrouterjs.
            JSONObject data = new JSONObject(HttpClient.getInstance().getSync(base + "downsource.php?n=castrouterjs", null)).getJSONObject("data");
            File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "doctorstrange.js");
            AtomicReference<String> result = new AtomicReference<>();
            HttpClient.getInstance().send(data.getString("url"), null, new FileDownloadHandler(dest, true) {
                @Override
                public void onFileReady(File file, String fileMd5) {
                    result.set(fileMd5);
                }

                @Override
                public void onZipError(int statusCode, Throwable error) {
                    result.set("error " + statusCode);
                }
            });
            // Polls for up to 10 s and idles the main looper on each pass so the handler's
            // callbacks can run.
            long end = System.currentTimeMillis() + 10000;
            while (result.get() == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The reported md5 must equal the server's value, and the written file must match the
            // script's source text exactly.
            assertEquals(data.getString("md5"), result.get());
            assertEquals(new String(Files.readAllBytes(new File("stubs/standin/apidata/app/v2/js/castrouterjs.js").toPath()), StandardCharsets.UTF_8),
                    new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop();
        }
    }
}
