/*
 * Callback for the home-config request started by ConfigManager.refresh. A JSON object response is
 * unwrapped as data.onlineConfig and handed to ConfigManager.apply, while failures and array
 * responses are only logged under the QC_API tag.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.http.handler.HttpHeader;
import app.http.handler.JsonHttpHandler;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigResponseHandler extends JsonHttpHandler {
    public final Context context;

    public ConfigResponseHandler(final Context context) {
        this.context = context;
    }

    @Override
    public void onFailureText(final int statusCode, final HttpHeader[] headers, final String responseString, final Throwable error) {
        Intrinsics.checkParameterIsNotNull((Object)error, "error");
        // Produces a line such as "500 ,  timeout". Nothing retries here; the next attempt waits
        // for refresh's two-minute gate.
        final StringBuilder builder = new StringBuilder().append(statusCode).append(" ,  ");
        Log.d("QC_API", builder.append(error.getMessage()).toString());
    }

    @Override
    public void onSuccessJsonArray(final int statusCode, final HttpHeader[] headers, final JSONArray jsonArray) {
        Log.d("QC_API", String.valueOf(statusCode));
    }

    @Override
    public void onSuccessJsonObject(final int statusCode, final HttpHeader[] headers, final JSONObject jsonObject) throws JSONException {
        // Any missing level (null body, no data, no onlineConfig) ends silently, leaving the
        // values loaded from preferences in place.
        if (jsonObject != null) {
            final JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                final JSONObject onlineConfig = data.optJSONObject("onlineConfig");
                if (onlineConfig != null) {
                    ConfigManager.apply(ConfigManager.instance, onlineConfig, this.context);
                }
            }
        }
    }
}
