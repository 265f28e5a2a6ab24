/*
 * Holds one banner entry, an image value and a router value, filled from a JSON object; callers
 * keep it only when isValid finds both fields non-empty.
 */
package app.home.model;

import android.text.TextUtils;

import org.json.JSONObject;

public final class BannerItem {
    public String banner = "";
    public String router = "";

    /**
     * Both fields are required; the JSON constructor stores "" for a missing key, so an object
     * without router fails here.
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(this.router) && !TextUtils.isEmpty(this.banner);
    }

    public final String getBanner() {
        return this.banner;
    }

    public final String getRouter() {
        return this.router;
    }

    public BannerItem(JSONObject jSONObject) {
        if (jSONObject != null) {
            String value = jSONObject.optString("banner");
            this.banner = value;
            jSONObject.optString("desc");
            value = jSONObject.optString("router");
            this.router = value;
            jSONObject.optString("name");
        }

    }

    public BannerItem() {
    }
}
