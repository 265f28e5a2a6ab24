/*
 * Records a video address together with its request headers under a short string key, for later
 * use by a local play server. cacheRequest parses the headers from a JSON object string and
 * URL-decodes each value. It logs a curl-like line with values masked, stores a CacheEntry keyed
 * by the decimal uri.hashCode(), and returns that key. getLocalPlayUri asks LocalPlayServer for a
 * local address for a url. entries is a plain static HashMap shared by every caller.
 */
package cast.executor;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.http.handler.HttpHeader;
import app.util2.HttpUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class ProxyVideoCache {

    public static final ProxyVideoCache INSTANCE = new ProxyVideoCache();

    /**
     * url is fixed at construction. headers, realUri and realHeaders are mutable fields, and
     * realUri and realHeaders start empty when the defaulting constructor is used.
     */
    public static final class CacheEntry {
        @NonNull
        public final String url;

        @NonNull
        public ArrayList<HttpHeader> headers;

        @NonNull
        public String realUri;

        @NonNull
        public ArrayList<String> realHeaders;

        public CacheEntry(
                @NonNull
                String url,
                @NonNull
                ArrayList<HttpHeader> headers,
                @NonNull
                String realUri,
                @NonNull
                ArrayList<String> realHeaders) {
            Intrinsics.checkNotNullParameter(url, "url");
            Intrinsics.checkNotNullParameter(headers, "headers");
            Intrinsics.checkNotNullParameter(realUri, "realUri");
            Intrinsics.checkNotNullParameter(realHeaders, "realHeaders");
            this.url = url;
            this.headers = headers;
            this.realUri = realUri;
            this.realHeaders = realHeaders;
        }

        /**
         * Bits of i select defaults: 4 replaces real with "", and 8 replaces realH with a new
         * list. cacheRequest passes 12 (4|8), so both defaults apply and the null arguments are
         * never stored.
         */
        public CacheEntry(
                @NonNull
                String url,
                @NonNull
                ArrayList<HttpHeader> headers,
                String real,
                ArrayList<String> realH,
                int i,
                DefaultConstructorMarker marker) {
            this(url, headers,
                    (i & 4) != 0 ? "" : real,
                    (i & 8) != 0 ? new ArrayList<String>() : realH);
        }

        public final ArrayList<HttpHeader> getHeaders() {
            return headers;
        }

        public final String getUrl() {
            return url;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof CacheEntry) {
                    CacheEntry entry = (CacheEntry) other;
                    if (Intrinsics.areEqual(url, entry.url) && Intrinsics.areEqual(headers, entry.headers)
                            && Intrinsics.areEqual(realUri, entry.realUri)
                            && Intrinsics.areEqual(realHeaders, entry.realHeaders)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String url = this.url;
            int result = (url != null ? url.hashCode() : 0) * 31;
            ArrayList<HttpHeader> headers = this.headers;
            result = (result + (headers != null ? headers.hashCode() : 0)) * 31;
            String realUri = this.realUri;
            result = (result + (realUri != null ? realUri.hashCode() : 0)) * 31;
            ArrayList<String> realHeaders = this.realHeaders;
            return result + (realHeaders != null ? realHeaders.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "LocalProxyVideo(url=" + url + ", headers=" + headers + ", realUri=" + realUri
                    + ", realHeaders=" + realHeaders + ")";
        }
    }

    /**
     * Keyed by decimal uri.hashCode(). Caching the same uri again replaces its entry, and two uris
     * with equal hashes overwrite each other.
     */
    public static final HashMap<String, CacheEntry> entries = new HashMap<>();

    public final String cacheRequest(
            @NonNull
            String uri,
            @Nullable
            String headers) {
        try {
            Intrinsics.checkNotNullParameter(uri, "uri");
            String key;
            ArrayList<HttpHeader> list = new ArrayList<>();
            Log.i("devalpha", "uri:" + uri);
            // A null header string means no headers. Malformed JSON throws JSONException, which is
            // rethrown undeclared below.
            JSONObject jsonHeaders = headers == null ? new JSONObject() : new JSONObject(headers);
            Iterator itH = jsonHeaders.keys();
            String curlCommand = "curl '" + uri + "'";
            while (itH.hasNext()) {
                String name = (String) itH.next();
                // Values are URL-decoded before storing; names are kept as given.
                String value = HttpUtil.urlDecode(jsonHeaders.getString(name));
                Log.i("devalpha", "key:" + name);

                Log.i("devalpha", "value:***");
                // Header values appear only as "***" in the log, while the stored list keeps the
                // real values.
                curlCommand += " -H '" + name + ":***'";
                list.add(new HttpHeader(name, value));
            }
            Log.i("devalpha", curlCommand + " --compressed");
            // Example: uri "a" has hashCode 97, so the key is "97".
            key = String.valueOf(uri.hashCode());
            entries.put(key, new CacheEntry(uri, list, null, null, 12, null));
            return key;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final HashMap<String, CacheEntry> getEntries() {
        return entries;
    }

    public static String getLocalPlayUri(String url, String headers) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Delegates to the shared LocalPlayServer instance and returns its address unchanged.
        String localUri = LocalPlayServer.Companion.getInstance().getLocalUri(url, headers);
        Log.i("devalpha", "Play Local Uri : " + localUri);
        Log.d("devalpha", "生成一个百度云播放地址：" + localUri);
        return localUri;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
