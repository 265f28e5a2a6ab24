/*
 * Checks that LocalPlayServer exposes content over local HTTP with Range support. First it serves
 * a local file under a generated path. Then it proxies a web video, adding request headers that
 * arrive as a JSON string. Both cases send a Range request and check the 206 status, the
 * Content-Range header and the body. The proxy case uses an origin that refuses any request
 * without the expected Referer.
 */
package cast.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import fi.iki.elonen.NanoHTTPD;

/** The phone's local server hands out URLs a TV can fetch, answering Range requests. */
@RunWith(RobolectricTestRunner.class)
public class CastLocalPlayServerTest {

    /**
     * Only prepares the request; the connection opens on the first `getResponseCode` or
     * `getInputStream` call.
     */
    private static HttpURLConnection get(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Range", range);
        return connection;
    }

    /**
     * Reads the whole body as UTF-8 and closes the stream through try-with-resources.
     */
    private static String body(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void localFileIsServedWithItsTypeAndRange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "clip.mp4");
        // Ten bytes "0123456789", so the reported total is 10.
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));
        String url = LocalPlayServer.Companion.getInstance().getFileUrl(file.getAbsolutePath(), "video/mp4");
        // A loopback URL with a port and one word-character path segment; the URL is also the
        // assertion message.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/\\w+"));

        // Range bounds are inclusive: 2-5 covers four bytes, "2345", reported as "bytes 2-5/10".
        HttpURLConnection connection = get(url, "bytes=2-5");
        assertEquals(206, connection.getResponseCode());
        assertEquals("video/mp4", connection.getContentType());
        assertEquals("bytes 2-5/10", connection.getHeaderField("Content-Range"));
        assertEquals("2345", body(connection));
    }

    @Test
    public void webVideoIsFetchedWithThePageHeaders() throws Exception {
        NanoHTTPD origin = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // NanoHTTPD stores header names in lower case, so "referer" matches the Referer
                // the proxy sends.
                if (!"http://page.test/".equals(session.getHeaders().get("referer"))) {
                    return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "no");
                }
                // The origin returns 206 with its own Content-Range, which the proxy must pass
                // through unchanged.
                Response response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, "video/mp2t", "456");
                response.addHeader("Content-Range", "bytes 4-6/10");
                return response;
            }
        };
        origin.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            String url = LocalPlayServer.Companion.getInstance().getLocalUri(
                    "http://127.0.0.1:" + origin.getListeningPort() + "/v.ts", "{\"Referer\":\"http%3A%2F%2Fpage.test%2F\"}");
            HttpURLConnection connection = get(url, "bytes=4-6");
            assertEquals(206, connection.getResponseCode());
            assertEquals("bytes 4-6/10", connection.getHeaderField("Content-Range"));
            assertEquals("456", body(connection));
        } finally {
            // Stops the origin even when an assertion fails.
            origin.stop();
        }
    }
}
