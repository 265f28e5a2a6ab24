/*
 * Starts ProxyServer, sends an OkHttp request through it as an HTTP proxy to a local
 * StandInApiServer, and checks both that the body came back and that the server logged the path it
 * received.
 */
package app.http;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInApiServer;

/** The WebView's local proxy relays a plain-http page fetch. */
@RunWith(RobolectricTestRunner.class)
public class NetProxyServerTest {

    @Test
    public void proxyRelaysHttpRequests() throws Exception {
        // ProxyServer.port is used below only after findPort has returned a positive value.
        assertTrue(ProxyServer.INSTANCE.findPort() > 0);
        StandInApiServer server = StandInApiServer.launch();
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", ProxyServer.port))).build();
            try (Response response = client.newCall(new Request.Builder().url(server.baseUrl() + "hotwords.php?a=1").build()).execute()) {
                assertTrue(response.body().string().contains("\"words\""));
            }
            // The served log holds the full /app/v2/ path, so the request reached the server at
            // its baseUrl through the proxy.
            assertTrue(server.served.contains("/app/v2/hotwords.php?a=1"));
        } finally {
            server.stop();
        }
    }
}
