/*
 * Stand-in for the app's API server: the hosts api.service.example and api.streamhost.example,
 * whose endpoints all live under /app/v2/ (see app.api.ApiClient and app.util2.UrlHelper). The app
 * reaches it by pointing AppConfig.baseUrl at it (system property jalsaria.api.baseUrl).
 *
 * It serves any file under its data folder (stubs/standin/apidata) by path, so
 * /app/v2/init.php is apidata/app/v2/init.php; "{{server}}" in a served text file becomes this
 * server's own http://host:port, and the same placeholder percent-encoded becomes it percent-encoded.
 * On top of that it does the work of the endpoints that take input:
 * - save*.php (bookmark/saveBookMark, lapp/saveSearchEngine, saveCollectApply, saveCollectMedia):
 *   stores the posted JSON form field (bookmark / engine / apply / media) and answers a new sign;
 * - get*.php?sign= answers the list saved under that sign, an unknown sign a 404 error object;
 * - saveHostInfo.php keeps the posted hosts;
 * - lapp/getLapp.php?lappId=X answers the light-app site file lapp/lapps/X.json;
 * - downsource.php?n=X answers the md5 of js/X.js and the url of js/X.zip, a zip of that script;
 * - a page asked with wd=word (a light-app site's search page) keeps only its list items whose text
 *   holds the word, ignoring case.
 * Start: java -cp target/classes:<deps> standin.StandInApiServer [port] [data folder], or
 * StandInApiServer.launch() in-process (tests), which picks a free port on 127.0.0.1.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fi.iki.elonen.NanoHTTPD;

public class StandInApiServer extends NanoHTTPD {
    public static final String DATA_DIR = "stubs/standin/apidata";
    /** One list item of a served page, on a line of its own. */
    static final Pattern LIST_ITEM = Pattern.compile("(?m)^[ \\t]*<li>.*</li>\\R");
    /** The form field each save endpoint posts, and the key its get answers it under. */
    public static final Map<String, String> FIELDS = new HashMap<>();

    static {
        FIELDS.put("BookMark", "bookmark");
        FIELDS.put("SearchEngine", "engine");
        FIELDS.put("CollectApply", "apply");
        FIELDS.put("CollectMedia", "media");
    }

    public final File dataDir;
    /** kind + sign -> the saved JSON text. */
    public final Map<String, String> saved = new ConcurrentHashMap<>();
    public final List<String> savedHosts = new CopyOnWriteArrayList<>();
    /** The path and query of each request served, in order. */
    public final List<String> served = new CopyOnWriteArrayList<>();

    public StandInApiServer(int port, File dataDir) {
        super("127.0.0.1", port);
        this.dataDir = dataDir;
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one) that serves dataDir, on daemon threads. */
    public static StandInApiServer launch(File dataDir, int port) throws IOException {
        StandInApiServer server = new StandInApiServer(port, dataDir);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return server;
    }

    /** Starts a server on a free port of 127.0.0.1 that serves the default data folder. */
    public static StandInApiServer launch() throws IOException {
        return launch(new File(DATA_DIR), 0);
    }

    /** What AppConfig.baseUrl is set to for the app to use this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/app/v2/";
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File dir = new File(args.length > 1 ? args[1] : DATA_DIR);
        StandInApiServer server = new StandInApiServer(port, dir);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Stand-in API server at " + server.baseUrl() + " serving " + dir.getAbsolutePath());
        System.out.println("Point the app at it with -Djalsaria.api.baseUrl=" + server.baseUrl());
    }

    @Override
    public Response serve(IHTTPSession session) {
        served.add(session.getUri() + "?" + session.getQueryParameterString());
        try {
            if (Method.POST.equals(session.getMethod())) {
                session.parseBody(new HashMap<String, String>());
            }
            Map<String, String> params = session.getParms();
            String uri = session.getUri();
            String name = uri.substring(uri.lastIndexOf('/') + 1);
            String server = "http://" + session.getHeaders().get("host");
            String base = name.replaceFirst("\\.php$", "");
            if (name.startsWith("save") && FIELDS.containsKey(base.substring(4))) {
                String posted = params.get(FIELDS.get(base.substring(4)));
                if (posted == null) {
                    return json(Response.Status.BAD_REQUEST, error(400, "missing field " + FIELDS.get(base.substring(4))));
                }
                String sign = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                saved.put(base.substring(4) + sign, posted);
                return json(Response.Status.OK, "{\"status\":200,\"data\":{\"sign\":\"" + sign + "\"}}");
            }
            if (name.startsWith("get") && FIELDS.containsKey(base.substring(3))) {
                String list = saved.get(base.substring(3) + params.get("sign"));
                if (list == null) {
                    return json(Response.Status.NOT_FOUND, error(404, "unknown sign"));
                }
                return json(Response.Status.OK, "{\"status\":200,\"data\":{\"" + FIELDS.get(base.substring(3)) + "\":" + list + "}}");
            }
            File dir = new File(dataDir, uri).getParentFile();
            switch (name) {
                case "saveHostInfo.php":
                    savedHosts.add(String.valueOf(params.get("hosts")));
                    return json(Response.Status.OK, "{\"status\":200,\"data\":{}}");
                case "getLapp.php":
                    return file(new File(dir, "lapps/" + params.get("lappId") + ".json"), server, null);
                case "downsource.php": {
                    File script = new File(dir, "js/" + params.get("n") + ".js");
                    if (!script.isFile()) {
                        return json(Response.Status.NOT_FOUND, error(404, "unknown source"));
                    }
                    String url = server + uri.substring(0, uri.lastIndexOf('/') + 1) + "js/" + params.get("n") + ".zip";
                    return json(Response.Status.OK, "{\"status\":200,\"data\":{\"md5\":\"" + md5(Files.readAllBytes(script.toPath()))
                            + "\",\"url\":\"" + url + "\"}}");
                }
                default:
                    File script = new File(dataDir, uri.replaceFirst("\\.zip$", ".js"));
                    if (name.endsWith(".zip") && !new File(dataDir, uri).isFile() && script.isFile()) {
                        byte[] zip = zip(script);
                        return newFixedLengthResponse(Response.Status.OK, "application/zip", new ByteArrayInputStream(zip), zip.length);
                    }
                    return file(new File(dataDir, uri), server, params.get("wd"));
            }
        } catch (IOException | ResponseException e) {
            return json(Response.Status.BAD_REQUEST, error(400, String.valueOf(e.getMessage())));
        }
    }

    Response file(File file, String server, String word) throws IOException {
        if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
            return json(Response.Status.NOT_FOUND, error(404, "not found"));
        }
        String name = file.getName();
        byte[] bytes = Files.readAllBytes(file.toPath());
        String mime = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".js") ? "application/javascript"
                : name.endsWith(".php") || name.endsWith(".json") ? "application/json; charset=utf-8"
                : NanoHTTPD.getMimeTypeForFile(name);
        if (mime.startsWith("text/") || mime.contains("json") || mime.contains("javascript")) {
            String text = new String(bytes, StandardCharsets.UTF_8).replace("{{server}}", server)
                    .replace("%7B%7Bserver%7D%7D", URLEncoder.encode(server, StandardCharsets.UTF_8));
            if (word != null) {
                text = LIST_ITEM.matcher(text).replaceAll(item -> item.group().replaceAll("<[^>]*>", "").toLowerCase()
                        .contains(word.toLowerCase()) ? Matcher.quoteReplacement(item.group()) : "");
            }
            bytes = text.getBytes(StandardCharsets.UTF_8);
        }
        return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(bytes), bytes.length);
    }

    static Response json(Response.Status status, String body) {
        return newFixedLengthResponse(status, "application/json; charset=utf-8", body);
    }

    static String error(int status, String msg) {
        return "{\"status\":" + status + ",\"msg\":\"" + msg.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A zip whose one entry is the script. */
    static byte[] zip(File script) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(script.getName()));
            zip.write(Files.readAllBytes(script.toPath()));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
