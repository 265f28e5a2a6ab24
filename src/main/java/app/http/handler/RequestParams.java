/*
 * Collects key/value pairs in a LinkedHashMap and turns them into a URL query only when appendTo
 * is called, so any number of puts may come before use.
 */
package app.http.handler;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * Query parameters of one request, kept in the order they were put.
 */
public class RequestParams {
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Putting a key again replaces its value but keeps its first position.
        params.put(key, value);
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    /** The url with these parameters added to its query (URL-encoded). */
    public String appendTo(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // A URL that OkHttp can't parse as http or https comes back unchanged, without the
            // parameters.
            return url;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
