/*
 * Serves media from the phone to cast receivers over HTTP. Callers register a source and get back
 * an address whose last path segment is a token. serve later looks the token up in locals first,
 * then in ProxyVideoCache's entries, and streams a local file, a content URI or a fetched web
 * response. Registration and lookup share the server's monitor, and nothing here removes a
 * registration once made.
 */
package cast.executor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.webkit.MimeTypeMap;

import com.jalsaria.app.SnailApplication;

import app.http.handler.HttpHeader;
import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The phone's one local HTTP server (NanoHTTPD on all interfaces, any free port, connections run
 * by CastExecutor). It hands out http://<Wi-Fi address>:<port>/<token> for a local file, a
 * content:// URI or a header-protected web URL (ProxyVideoCache), so a TV can fetch them, and
 * serves each with its type and Range (206) answers.
 */
public final class LocalPlayServer extends NanoHTTPD {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static LocalPlayServer instance;

        /** Starts the server on first use. Static, so Kotlin reaches it as LocalPlayServer.Companion.getInstance(). */
        public static synchronized LocalPlayServer getInstance() {
            if (instance == null) {
                LocalPlayServer server = new LocalPlayServer(SnailApplication.getInstance());
                server.setAsyncRunner(new CastExecutor());
                try {
                    // The second argument makes NanoHTTPD's threads daemons. A failed bind throws
                    // before instance is set, so the next call tries to start the server again.
                    server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                instance = server;
            }
            return instance;
        }
    }

    private final Context context;
    /** token -> local file path or content:// URI, with its MIME type */
    private final Map<String, String[]> locals = new HashMap<>();

    private LocalPlayServer(Context context) {
        // A null host binds every interface and port 0 lets the system pick a free port, which
        // getListeningPort reports once the server has started.
        super(null, 0);
        this.context = context.getApplicationContext();
    }

    /** A web URL fetched with the headers (JSON object) the page used. */
    public String getLocalUri(String url, String headers) {
        // The token comes from ProxyVideoCache, so serve finds it among that cache's entries and
        // fetches it in serveWeb.
        return baseUrl() + "/" + ProxyVideoCache.INSTANCE.cacheRequest(url, headers);
    }

    public String getFileUrl(String path, String mimeType) {
        return register(path, mimeType);
    }

    public String getProxyUrl(String path) {
        return register(path, null);
    }

    public String createLocalUri(File file) {
        return register(file.getAbsolutePath(), null);
    }

    public String getPicUrl(Context ctx, String contentUri) {
        // Uses the type the content provider reports; when that is null, register falls back to
        // guessing from the extension.
        return register(contentUri, ctx.getContentResolver().getType(Uri.parse(contentUri)));
    }

    private synchronized String register(String source, String mimeType) {
        if (mimeType == null) {
            // Uri.fromFile percent-encodes the path, so getFileExtensionFromUrl can read names
            // that contain spaces: "/sdcard/a b.MP4" gives "MP4", which is lowercased to "mp4" and
            // maps to video/mp4.
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(source)).toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        }
        // The token depends only on the source string, so registering the same source again gives
        // the same address and replaces its type. A hashCode of 255 gives the token "fff".
        String token = "f" + Integer.toHexString(source.hashCode());
        locals.put(token, new String[]{source, mimeType != null ? mimeType : "application/octet-stream"});
        return baseUrl() + "/" + token;
    }

    private String baseUrl() {
        String address = "127.0.0.1";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ip = wifi != null ? wifi.getConnectionInfo().getIpAddress() : 0;
        if (ip != 0) {
            // The Wi-Fi address arrives as an int with the first octet in the low byte, so
            // 0x0101A8C0 becomes 192.168.1.1. The & 0xff masks undo sign extension from >>. With
            // no Wi-Fi address the URL uses loopback, which only the phone itself can reach.
            address = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        }
        return "http://" + address + ":" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        // The URI "/fabc" yields the token "fabc". NanoHTTPD stores header names in lowercase,
        // hence the key "range".
        String token = session.getUri().substring(1);
        String range = session.getHeaders().get("range");
        try {
            String[] local;
            synchronized (this) {
                local = locals.get(token);
            }
            if (local != null) {
                return serveLocal(local[0], local[1], range);
            }
            ProxyVideoCache.CacheEntry entry = ProxyVideoCache.INSTANCE.getEntries().get(token);
            if (entry != null) {
                return serveWeb(entry, range);
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
        }
    }

    private Response serveLocal(String source, String mimeType, String range) throws IOException {
        InputStream in;
        long length;
        if (source.startsWith(ContentResolver.SCHEME_CONTENT + ":")) {
            Uri uri = Uri.parse(source);
            try (AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
                // A null descriptor or an unknown length leaves the length negative, and such a
                // source is answered below without range support.
                length = fd != null ? fd.getLength() : -1;
            }
            in = context.getContentResolver().openInputStream(uri);
        } else {
            File file = new File(source);
            if (!file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
            }
            length = file.length();
            in = new FileInputStream(file);
        }
        if (length < 0) {
            // Without a known length the whole stream goes out chunked with status 200, and any
            // Range header is ignored.
            return newChunkedResponse(Response.Status.OK, mimeType, in);
        }
        long start = 0;
        long end = length - 1;
        if (range != null && range.startsWith("bytes=")) {
            // Examples for length 1000: "bytes=100-199" serves 100..199, "bytes=500-" serves
            // 500..999, "bytes=-300" serves the last 300 bytes starting at 700, and an end past
            // 999 is cut to 999.
            String[] parts = range.substring(6).split("-", 2);
            if (parts[0].isEmpty()) {
                start = Math.max(0, length - Long.parseLong(parts[1].trim()));
            } else {
                start = Long.parseLong(parts[0].trim());
                if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                    end = Math.min(end, Long.parseLong(parts[1].trim()));
                }
            }
            // Example: "bytes=1200-" on length 1000 gives start 1200, which is above end 999, so
            // the stream is closed and the 416 answer names the full length.
            if (start > end) {
                in.close();
                Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                response.addHeader("Content-Range", "bytes */" + length);
                return response;
            }
            long skipped = 0;
            // InputStream.skip may skip fewer bytes than asked, so the call repeats. A result of 0
            // or less ends the loop, so it cannot spin at the end of the stream.
            while (skipped < start) {
                long n = in.skip(start - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            Response response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mimeType, in, end - start + 1);
            response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        }
        Response response = newFixedLengthResponse(Response.Status.OK, mimeType, in, length);
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }

    private Response serveWeb(ProxyVideoCache.CacheEntry entry, String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(entry.getUrl()).openConnection();
        for (HttpHeader header : entry.getHeaders()) {
            // Replays the headers stored for the page, so the origin sees the request as the page
            // made it.
            connection.setRequestProperty(header.getName(), header.getValue());
        }
        if (range != null) {
            // The receiver's Range is forwarded unchanged, so seeking relies on the origin's own
            // 206 answers.
            connection.setRequestProperty("Range", range);
        }
        int code = connection.getResponseCode();
        Response.IStatus status = Response.Status.lookup(code);
        if (status == null) {
            // A status that NanoHTTPD does not know is reported as 500, though the upstream body
            // is still streamed.
            status = Response.Status.INTERNAL_ERROR;
        }
        // HttpURLConnection.getInputStream throws for codes of 400 and above, so the error stream
        // supplies the body in that case.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        long length = connection.getContentLengthLong();
        String type = connection.getContentType();
        Response response = length >= 0 ? newFixedLengthResponse(status, type, in, length) : newChunkedResponse(status, type, in);
        // Only the range headers are copied, so the receiver sees the origin's byte range and can
        // keep seeking.
        for (String name : new String[]{"Content-Range", "Accept-Ranges"}) {
            if (connection.getHeaderField(name) != null) {
                response.addHeader(name, connection.getHeaderField(name));
            }
        }
        return response;
    }
}
