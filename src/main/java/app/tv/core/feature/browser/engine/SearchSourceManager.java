/*
 * engines starts empty and is filled only by a successful bind. getEngines returns a copy of it,
 * or a one-entry fallback built from the config URL while it is empty. getSelected looks up the
 * stored id in that same list, so which engine it finds depends on whether the fetch has landed.
 */
package app.tv.core.feature.browser.engine;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiClient;
import app.api.ConfigManager;
import app.http.handler.HttpHeader;
import app.http.handler.JsonHttpHandler;
import app.util2.PreferenceUtilsKt;

/**
 * The address bar's search engines and the chosen one. The list comes from the API
 * (searchengine.php, {data:{list:[{id,name,iconUrl,url}]}}), fetched by bind; until then, or when
 * it is empty, the one engine is the online config's ENGINE_SEARCH_URL. The choice is kept by id
 * in the preference SEARCH_ENGINE_ID.
 */
public final class SearchSourceManager {
    public static final SearchSourceManager instance = new SearchSourceManager();

    public final ArrayList<SearchEngine> engines = new ArrayList<>();

    public static SearchSourceManager getInstance() {
        return instance;
    }

    /** Fetches the engine list; the activity is the context it is asked from. */
    public void bind(Activity activity) {
        ApiClient.INSTANCE.getSearchEngineList(new JsonHttpHandler() {
            @Override
            public void onSuccessJsonObject(int statusCode, HttpHeader[] headers, JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray list = data != null ? data.optJSONArray("list") : null;
                // An answer without data.list leaves the current list as it was.
                if (list == null) {
                    return;
                }
                ArrayList<SearchEngine> fetched = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Entries without a url are skipped; their other fields may be empty.
                    if (item != null && !TextUtils.isEmpty(item.optString("url"))) {
                        fetched.add(new SearchEngine(item.optString("id"), item.optString("name"),
                                item.optString("iconUrl"), item.optString("url")));
                    }
                }
                // The list is swapped only after the whole answer is parsed; an empty result
                // clears it, which brings back the fallback.
                engines.clear();
                engines.addAll(fetched);
            }

            // Array answers and failures change nothing.
            @Override
            public void onSuccessJsonArray(int statusCode, HttpHeader[] headers, JSONArray jsonArray) {
            }

            @Override
            public void onFailureText(int statusCode, HttpHeader[] headers, String responseString, Throwable error) {
            }
        });
    }

    public List<SearchEngine> getEngines() {
        if (!engines.isEmpty()) {
            // A copy, so callers can't alter the shared list.
            return new ArrayList<>(engines);
        }
        String url = ConfigManager.instance.getEngineSearchUrl().getValue();
        ArrayList<SearchEngine> fallback = new ArrayList<>();
        // The fallback's id is "default" and its name is the URL's host.
        fallback.add(new SearchEngine("default", Uri.parse(url).getHost(), "", url));
        return fallback;
    }

    public void setSelected(Context context, SearchEngine engine) {
        // Only the id is stored, so the engine is looked up again on each getSelected.
        PreferenceUtilsKt.putString(context, "SEARCH_ENGINE_ID", engine.id);
    }

    /** The chosen engine, or null when none is chosen or it is no longer listed. */
    public SearchEngine getSelected(Context context) {
        String id = PreferenceUtilsKt.getString(context, "SEARCH_ENGINE_ID", "");
        for (SearchEngine engine : getEngines()) {
            // Example: choosing the fallback stores "default", which matches while the fallback is
            // in use but no longer once a fetched list without that id arrives.
            if (engine.id.equals(id)) {
                return engine;
            }
        }
        return null;
    }

    /** The engine searches go to: the chosen one (null: the caller's own default). */
    public SearchEngine getSearchSource(Context context) {
        return getSelected(context);
    }
}
