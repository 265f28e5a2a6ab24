/*
 * Runs `ResolvedMetadata` against a local NanoHTTPD site whose paths each return one kind of
 * response. "/list" returns an M3U8 playlist, "/movie" returns a partial MP4 with a total size,
 * "/moved" redirects to "/movie", "/page" returns HTML, and anything else returns 404. The test
 * checks the detected type, the size taken from the response, the final URL after the redirect,
 * and null for a missing resource.
 */
package app.webcast.resolve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import fi.iki.elonen.NanoHTTPD;

/** The probe that decides what a sniffed address is: its type, its full size and where it ends. */
@RunWith(RobolectricTestRunner.class)
public class BrowserResolvedMetadataTest {
    NanoHTTPD site;
    String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back after start.
        site = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                switch (session.getUri()) {
                    case "/list":
                        // Served as text/plain, so a result of IS_VIDEO_M3U8 has to come from the
                        // "#EXTM3U" body rather than the content type.
                        byte[] m3u8 = "#EXTM3U\n#EXTINF:10,\na.ts\n".getBytes(StandardCharsets.UTF_8);
                        return newFixedLengthResponse(Response.Status.OK, "text/plain", new ByteArrayInputStream(m3u8), m3u8.length);
                    case "/movie":
                        Response part = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, "video/mp4", new ByteArrayInputStream(new byte[1024]), 1024);
                        // Only 1024 bytes are sent; the full size 5000000 appears only after the
                        // slash in Content-Range.
                        part.addHeader("Content-Range", "bytes 0-1023/5000000");
                        return part;
                    case "/moved":
                        Response moved = newFixedLengthResponse(Response.Status.REDIRECT, "text/html", "");
                        // A relative Location; the resolver must turn it into base + "/movie".
                        moved.addHeader("Location", "/movie");
                        return moved;
                    case "/page":
                        return newFixedLengthResponse(Response.Status.OK, "text/html", "<html><body></body></html>");
                    default:
                        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "");
                }
            }
        };
        // The second argument makes the server threads daemons, so they cannot keep the JVM alive.
        site.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        base = "http://127.0.0.1:" + site.getListeningPort();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void probeTellsPlaylistVideoAndPageApartWithTheirSizes() {
        ResolvedMetadata list = ResolvedMetadata.resolve(base + "/list", "http://page.example/");
        assertEquals(MediaType.IS_VIDEO_M3U8, list.getType());
        // A playlist reports Long.MAX_VALUE as its size instead of a byte count.
        assertEquals(Long.MAX_VALUE, list.getSize());

        ResolvedMetadata movie = ResolvedMetadata.resolve(base + "/moved", null);
        assertEquals(MediaType.IS_VIDEO, movie.getType());
        // The size is the Content-Range total, 5000000, not the 1024 bytes received.
        assertEquals(5000000L, movie.getSize());
        // `getUrl` returns the address after following the redirect.
        assertEquals(base + "/movie", movie.getUrl());

        assertEquals(MediaType.IS_OTHER, ResolvedMetadata.resolveMediaType(base + "/page"));
        // A 404 gives no metadata at all.
        assertNull(ResolvedMetadata.resolve(base + "/missing", null));
    }
}
