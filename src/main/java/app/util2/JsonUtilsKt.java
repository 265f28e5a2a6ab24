/*
 * Checks whether a string looks like a JSON object or array by its trimmed first and last
 * characters. It also flattens a JSON object's top-level members into a map of strings.
 */
package app.util2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtilsKt {
    public static final boolean isJsonLike(String str) {
        // A null argument throws NullPointerException here; parseJsonToMap checks for null before
        // calling.
        boolean isEmpty = !(str.length() > 0);
        if (isEmpty == true) {
            return false;
        } else {
            String trimed = kotlin.text.StringsKt.trim((CharSequence) str).toString();
            if (kotlin.text.StringsKt.startsWith(trimed, "{", false) && kotlin.text.StringsKt.endsWith(trimed, "}", false)) {
                return true;
            } else {
                // A trimmed "[1,2]" passes this check, but the JSONObject constructor in
                // parseJsonToMap rejects arrays, so that input lands in the catch and returns an
                // empty map.
                return kotlin.text.StringsKt.startsWith(trimed, "[", false) && kotlin.text.StringsKt.endsWith(trimed, "]", false);
            }
        }
    }

    public static final HashMap<String, String> parseJsonToMap(String str) {
        HashMap result = new HashMap();

        try {
            if (str != null && !TextUtils.isEmpty((CharSequence) str) && isJsonLike(str)) {
                JSONObject jsonObject = new JSONObject(str);
                Iterator it = jsonObject.keys();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String next = (String) it.next();
                    // getString returns nested objects and arrays as their JSON text, so
                    // {"a":{"b":1}} maps a to {"b":1}.
                    String value = jsonObject.getString(next);
                    result.put(next, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null, empty, non-JSON-looking or unparsable input returns an empty map.
        return result;
    }
}
