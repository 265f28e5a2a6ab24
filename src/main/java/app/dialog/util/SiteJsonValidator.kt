/*
 * Each check looks at one section of the parsed site JSON and returns only the first problem it
 * finds. The caller passes the section object, which may be null when the section is missing.
 */
package app.dialog.util

import android.text.TextUtils
import app.html.transform.JsoupRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Checks of a light-app site definition (getLapp.php answer) for LappSiteManager.loadSiteConfig:
 * each returns null when the part is usable, else the error text that is logged.
 */
object SiteJsonValidator {

    fun basicErrorMessage(root: JSONObject): String? {
        // Only the presence of status is checked, not its value.
        if (!root.has("status")) return "status -> null"
        if (root.optJSONObject("data") == null) return "data -> null"
        return null
    }

    fun filterErrorMessage(o: JSONObject?): String? {
        if (o == null) return "filter -> null"
        for (key in arrayOf("name", "url")) {
            // A missing name or url list passes; only a list that is present is checked.
            if (!o.has(key)) continue
            val rules = o.opt(key) as? JSONArray ?: return "$key -> not array"
            for (i in 0 until rules.length()) {
                val rule = rules.optJSONObject(i) ?: return "$key[$i] -> not object"
                // A rule needs a non-empty type and a value key, so {"type":"css"} alone fails as
                // name[0] -> type/value empty.
                if (TextUtils.isEmpty(rule.optString("type")) || !rule.has("value")) return "$key[$i] -> type/value empty"
            }
        }
        return null
    }

    fun initErrorMessage(o: JSONObject?): String? = if (o == null) "init -> null" else null

    fun connectErrorMessage(o: JSONObject?): String? {
        if (o == null) return "connect -> null"
        if (o.has("method")) {
            try {
                JsoupRequest.parseMethod(o.optString("method"))
            } catch (e: IllegalArgumentException) {
                return "method -> " + o.optString("method")
            }
        }
        return null
    }

    fun detailErrorMessage(o: JSONObject?): String? {
        if (o == null) return "detail -> null"
        // optString returns an empty string for a missing key, so an absent and an empty
        // detail_connect both fail.
        if (TextUtils.isEmpty(o.optString("detail_connect"))) return "detail_connect -> empty"
        return null
    }

    fun searchErrorMessage(o: JSONObject?): String? = if (o == null) "search -> null" else null

    fun fmErrorMessage(o: JSONObject?): String? {
        if (o == null) return "fm -> null"
        for (key in arrayOf("fm_title", "fm_address", "fm_type", "fm_connect", "fm_detail")) {
            if (TextUtils.isEmpty(o.optString(key))) return "$key -> empty"
        }
        val type = o.optString("fm_type")
        // All five keys must be non-empty first; then fm_type must be one of three words, so
        // "list" yields fm_type -> list.
        if (type != "single" && type != "group" && type != "category") return "fm_type -> $type"
        return null
    }
}
