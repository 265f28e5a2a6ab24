/*
 * Holds two lists of FilterItem, one under url and one under name, usually parsed from a JSON
 * object by the one-argument constructor. That constructor sets both mask bits, so the masked
 * constructor calls parseItems once for each key and the main constructor stores the results. The
 * JSON object is kept but marked transient, so Java serialization writes only the two lists and a
 * deserialized copy has a null json field.
 */
package app.data.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FilterConfig implements Serializable {
    public final ArrayList<FilterItem> name;
    public final transient JSONObject json;
    public final ArrayList<FilterItem> url;

    public FilterConfig(JSONObject json, ArrayList<FilterItem> url, ArrayList<FilterItem> name) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.json = json;
        this.url = url;
        this.name = name;
    }

    public final ArrayList<FilterItem> getName() {
        return this.name;
    }

    public final ArrayList<FilterItem> getUrl() {
        return this.url;
    }

    /** Both lists read from the JSON object (both mask bits set). */
    public FilterConfig(JSONObject json) {
        this(json, null, null, 6, null);
    }

    // Bit 2 reads the url list and bit 4 the name list from the JSON object.
    public FilterConfig(JSONObject json, ArrayList url, ArrayList name, int mask, DefaultConstructorMarker marker) {
        this(json,
                (mask & 2) != 0 ? parseItems(json, "url") : url,
                (mask & 4) != 0 ? parseItems(json, "name") : name);
    }

    /**
     * Returns an empty list when json is null, the key is absent or null, or its value is not an
     * array. Array entries that are not objects are skipped, and a missing type or value becomes
     * the empty string through optString. For example, [{"type":"a","value":"b"}, 3] yields one
     * item.
     */
    private static ArrayList<FilterItem> parseItems(JSONObject json, String key) {
        ArrayList<FilterItem> items = new ArrayList<>();
        if (json != null && !json.isNull(key) && (json.opt(key) instanceof JSONArray)) {
            JSONArray optJSONArray = json.optJSONArray(key);
            if (optJSONArray != null) {
                int length = optJSONArray.length();
                int index = 0;
                while (index < length) {
                    JSONObject itemFilter = optJSONArray.optJSONObject(index);
                    index++;
                    if (itemFilter != null) {
                        String type = itemFilter.optString("type");
                        Intrinsics.checkExpressionValueIsNotNull(type, "itemFilter.optString(\"type\")");
                        String value = itemFilter.optString("value");
                        Intrinsics.checkExpressionValueIsNotNull(value, "itemFilter.optString(\"value\")");
                        items.add(new FilterItem(type, value));
                    }
                }
            }
        }
        return items;
    }
}
