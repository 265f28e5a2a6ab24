/*
 * Builds OkHttp requests from a URL plus optional RequestParams and runs them on one shared
 * client, either queued with an AsyncHttpHandler or blocking in getSync. Every request path goes
 * through buildUrl, so a null params leaves the URL as given. The overloads differ only in what
 * they add to the Request.Builder before execute: a cache directive, a POST body or headers.
 */
package app.api;

import java.io.IOException;
import java.net.Proxy;
import java.util.List;

import app.http.handler.AsyncHttpHandler;
import app.http.handler.HttpHeader;
import app.http.handler.RequestParams;
import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's one OkHttp client. Params go into the URL's query; the answer goes to the handler,
 * which reads it off the main thread and calls back on it. Connections are direct (NO_PROXY), so
 * the WebView proxy that ProxyServer sets for the process does not apply here.
 */
public final class HttpClient {
    private static final HttpClient instance = new HttpClient();

    /**
     * Built once with the instance, so all callers share its connection pool and dispatcher.
     */
    public final OkHttpClient client = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();

    public static HttpClient getInstance() {
        return instance;
    }

    public static String buildUrl(String url, RequestParams params) {
        return params == null ? url : params.appendTo(url);
    }

    public void get(String url, RequestParams params, AsyncHttpHandler handler) {
        execute(new Request.Builder().url(buildUrl(url, params)).build(), handler);
    }

    /** noCache asks for a fresh answer rather than a cached one. */
    public void get(String url, boolean noCache, RequestParams params, AsyncHttpHandler handler) {
        Request.Builder builder = new Request.Builder().url(buildUrl(url, params));
        if (noCache) {
            // FORCE_NETWORK adds a Cache-Control: no-cache directive to the request.
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        execute(builder.build(), handler);
    }

    public void post(String url, RequestParams params, RequestBody body, AsyncHttpHandler handler) {
        execute(new Request.Builder().url(buildUrl(url, params)).post(body).build(), handler);
    }

    public void get(String url, List<HttpHeader> headers, AsyncHttpHandler handler) {
        Request.Builder builder = new Request.Builder().url(url);
        // Headers are added, not set, so a name given twice is sent twice; the URL is used as
        // given, with no params.
        for (HttpHeader header : headers) {
            builder.addHeader(header.getName(), header.getValue());
        }
        execute(builder.build(), handler);
    }

    public void get(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    public void send(String url, RequestParams params, AsyncHttpHandler handler) {
        get(url, params, handler);
    }

    public void execute(Request request, AsyncHttpHandler handler) {
        // enqueue returns at once, and OkHttp later calls the handler from its dispatcher thread.
        client.newCall(request).enqueue(handler);
    }

    /** Blocking GET: the body text of a 2xx answer, else null (also for a URL it can't use). */
    public String getSync(String url, RequestParams params) {
        // Request.Builder.url throws IllegalArgumentException on a URL it can't parse, which the
        // catch turns into null; the try block closes the response either way.
        try (Response response = client.newCall(new Request.Builder().url(buildUrl(url, params)).build()).execute()) {
            // string() reads the whole body into memory.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Blocking GET in the sync form callers use; see getSync. */
    public String send(boolean sync, String url, RequestParams params) {
        return getSync(url, params);
    }
}
