/*
 * Pairs a JSONObject with a JSONArray, both required non-null; the constructor's connect argument
 * is stored as object and its element argument as array.
 */
package app.data.model;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class JsonPair {
    public final JSONArray array;
    public final JSONObject object;

    public JsonPair(JSONObject connect, JSONArray element) {
        Intrinsics.checkParameterIsNotNull(connect, "connect");
        Intrinsics.checkParameterIsNotNull(element, "element");
        this.object = connect;
        this.array = element;
    }

    public final JSONObject getObject() {
        return this.object;
    }

    public final JSONArray getArray() {
        return this.array;
    }
}
