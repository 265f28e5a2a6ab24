/*
 * Stand-in for a TV on the network (a DLNA renderer that also answers as an AirPlay receiver).
 * No TV is reachable from this machine, so this small HTTP server on a loopback address plays
 * that part for the ConnectSDK stand-in (stubs/com/connectsdk):
 *   GET  /description.xml  UPnP device description (found by SSDPDiscoveryProvider)
 *   GET  /server-info      AirPlay-style info (found by ZeroconfDiscoveryProvider)
 *   POST /connect          form field pin; 401 while a PIN is set and not given right
 *   POST /play             form fields url, title, mime (description, icon): starts "playing"
 *   POST /stop             stops
 *   GET  /status           JSON: what it plays now
 * Each command is also printed on stdout. Start: main (see README) or StandInTv.start in tests.
 */
package standin;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StandInTv extends NanoHTTPD {
    public static final int DEFAULT_PORT = 18900;

    private final String name;
    private final String pin;
    private volatile boolean connected;
    private volatile String url;
    private volatile String title;
    private volatile String mime;
    private volatile boolean playing;

    public StandInTv(String host, int port, String name, String pin) {
        super(host, port);
        this.name = name;
        this.pin = pin;
    }

    /** Starts a TV on host:port (port 0: any free port); pin null: no pairing asked. */
    public static StandInTv start(String host, int port, String name, String pin) throws IOException {
        StandInTv tv = new StandInTv(host, port, name, pin);
        tv.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return tv;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        StandInTv tv = new StandInTv(opts.getOrDefault("host", "127.0.0.1"),
                Integer.parseInt(opts.getOrDefault("port", String.valueOf(DEFAULT_PORT))),
                opts.getOrDefault("name", "Stand-in TV"), opts.get("pin"));
        tv.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("stand-in TV \"" + tv.name + "\" on http://" + tv.getHostname() + ":" + tv.getListeningPort()
                + (tv.pin != null ? " (PIN " + tv.pin + ")" : ""));
        Thread.currentThread().join();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getMime() {
        return mime;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> form = new HashMap<>();
        if (session.getMethod() == Method.POST) {
            try {
                session.parseBody(new HashMap<>());
            } catch (IOException | ResponseException e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
            }
            form.putAll(session.getParms());
        }
        String path = session.getUri();
        if (session.getMethod() == Method.GET && path.equals("/description.xml")) {
            // Unlike a real DLNA renderer's description, this one has no specVersion and no
            // serviceList, so it offers no UPnP AVTransport service; playing and stopping go
            // through the plain form posts to /play and /stop instead.
            return newFixedLengthResponse(Response.Status.OK, "text/xml", "<?xml version=\"1.0\"?>\n"
                    + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                    + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                    + "<friendlyName>" + xml(name) + "</friendlyName>"
                    + "<manufacturer>stand-in</manufacturer><modelName>StandInTv</modelName>"
                    + "<UDN>uuid:standin-tv-" + getListeningPort() + "</UDN>"
                    + "</device></root>");
        }
        if (session.getMethod() == Method.GET && path.equals("/server-info")) {
            // A real AirPlay receiver's server-info plist also carries keys such as features,
            // model and srcvers; this one gives only name and deviceid.
            return newFixedLengthResponse(Response.Status.OK, "text/x-apple-plist+xml", "<plist><dict>"
                    + "<key>name</key><string>" + xml(name) + "</string>"
                    + "<key>deviceid</key><string>standin-tv-" + getListeningPort() + "</string>"
                    + "</dict></plist>");
        }
        if (session.getMethod() == Method.GET && path.equals("/status")) {
            return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"connected\":" + connected
                    + ",\"playing\":" + playing + ",\"url\":" + json(url) + ",\"title\":" + json(title)
                    + ",\"mime\":" + json(mime) + "}");
        }
        if (session.getMethod() != Method.POST) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
        switch (path) {
            case "/connect":
                if (pin != null && !pin.equals(form.get("pin"))) {
                    System.out.println("TV: connect refused, PIN needed");
                    return newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, "PIN required");
                }
                connected = true;
                System.out.println("TV: connected");
                return newFixedLengthResponse("connected");
            // AirPlay's own /play takes a text/parameters body with Content-Location and
            // Start-Position; this stub reads the form fields url, title and mime instead and only
            // records them, never fetching the url.
            case "/play":
                if (form.get("url") == null) {
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "url missing");
                }
                url = form.get("url");
                title = form.get("title");
                mime = form.get("mime");
                playing = true;
                System.out.println("TV: playing " + url + " \"" + title + "\" (" + mime + ")");
                return newFixedLengthResponse("playing");
            case "/stop":
                playing = false;
                System.out.println("TV: stopped");
                return newFixedLengthResponse("stopped");
            default:
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String json(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
