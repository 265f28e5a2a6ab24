/*
 * parseSearchKeys ignores all three arguments, including keyJson, and returns a new empty mutable
 * list on each call, so callers get no key pairs.
 */
package app.util2;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;

public final class SearchKeyHelper {
    public static final SearchKeyHelper INSTANCE = new SearchKeyHelper();

    /**
     *
     * @param context ignored
     * @param searchKey ignored
     * @return empty list.
     */
    public static ArrayList<kotlin.Pair<String, String>> parseSearchKeys(Context context, String searchKey, JSONArray keyJson) {
        return new ArrayList<>();
    }
}
