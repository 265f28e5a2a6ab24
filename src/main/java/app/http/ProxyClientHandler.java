/*
 * Handles one proxied connection from start to end on the calling thread. It reads the request
 * head, rewrites the target into origin form and sends it with the non-proxy headers over a new
 * direct socket. Bytes are then relayed both ways, client to server on a helper thread, and both
 * sockets are closed once the server side ends. Any parse or I/O failure closes the client with no
 * reply.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Serves one client of the WebView proxy: reads a plain-http proxy request
 * ("GET http://host/path HTTP/1.1" and its headers), connects to that host directly, sends the
 * request in origin form, then relays bytes both ways until either side closes.
 */
public class ProxyClientHandler {

    public void handle(Socket client) {
        Socket server = null;
        try {
            InputStream in = client.getInputStream();
            String head = readHead(in);
            int lineEnd = head.indexOf("\r\n");
            String[] requestLine = head.substring(0, lineEnd < 0 ? head.length() : lineEnd).split(" ");
            if (requestLine.length < 3) {
                return;
            }
            // URI.create throws IllegalArgumentException on a bad target, which is caught below;
            // an authority-form target such as host:443 has no host as URI parses it, so it is
            // dropped here.
            URI uri = URI.create(requestLine[1]);
            if (uri.getHost() == null) {
                return;
            }
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                path += "?" + uri.getRawQuery();
            }
            StringBuilder request = new StringBuilder(requestLine[0] + " " + path + " " + requestLine[2] + "\r\n");
            for (String header : head.substring(lineEnd + 2).split("\r\n")) {
                // Headers starting with Proxy-, in any case, are meant for this proxy and are not
                // forwarded.
                if (!header.isEmpty() && !header.toLowerCase().startsWith("proxy-")) {
                    request.append(header).append("\r\n");
                }
            }
            request.append("\r\n");
            server = new Socket(Proxy.NO_PROXY);
            server.connect(new java.net.InetSocketAddress(uri.getHost(), uri.getPort() == -1 ? 80 : uri.getPort()));
            server.getOutputStream().write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
            final Socket upstream = server;
            final InputStream clientIn = in;
            Thread toServer = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        pipe(clientIn, upstream.getOutputStream());
                    } catch (IOException ignored) {
                    }
                }
            }, "ProxyRelay");
            toServer.start();
            pipe(server.getInputStream(), client.getOutputStream());
        } catch (IOException | IllegalArgumentException ignored) {
        } finally {
            closeQuietly(server);
            closeQuietly(client);
        }
    }

    /** The request line and headers, up to the blank line (not included). */
    static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int last4 = 0;
        int c;
        while ((c = in.read()) != -1) {
            // The int keeps only the last four bytes read, so it equals 0x0d0a0d0a exactly after
            // CR LF CR LF.
            last4 = (last4 << 8) | c;
            if (last4 == 0x0d0a0d0a) {
                byte[] b = out.toByteArray();
                // The final LF was never written and the three bytes before it are cut off, so the
                // result ends at the last header line with no trailing CRLF.
                return new String(b, 0, b.length - 3, StandardCharsets.ISO_8859_1);
            }
            out.write(c);
        }
        // If the stream ends before the blank line, whatever was read is returned.
        return out.toString("ISO-8859-1");
    }

    static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
