/*
 * Handles the tab-config reply that checkUpdate requests. It reads data.md5, and if that differs
 * from the held bundle's md5, it downloads data.url with the served md5 as the expected hash.
 * Failures and array replies are ignored.
 */
package app.webcast;

import app.http.handler.HttpHeader;
import app.http.handler.JsonHttpHandler;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Md5CheckCallback extends JsonHttpHandler {
    public Md5CheckCallback() {
    }

    @Override
    public void onFailureText(int statusCode, HttpHeader[] headers, String responseText, Throwable error) {

    }

    @Override
    public void onSuccessJsonArray(int statusCode, HttpHeader[] headers, JSONArray responseJsonArray) {

    }

    @Override
    public void onSuccessJsonObject(int statusCode, HttpHeader[] headers, JSONObject jSONObject) {
        Intrinsics.checkNotNullParameter(jSONObject, "jSONObject");
        try {
            // A missing data, md5 or url key throws JSONException, which is caught below, so
            // nothing downloads.
            JSONObject data = jSONObject.getJSONObject("data");
            Intrinsics.checkNotNullExpressionValue(data, "jSONObject.getJSONObject(\"data\")");
            String dataMd5 = data.getString("md5");
            JsScriptManager.JsBundle cur = JsScriptManager.current;
            String currentMd5 = cur == null ? null : cur.getMd5();
            // With no bundle held, the comparison is against "0". Any served md5 other than "0"
            // then triggers a download.
            if (!Intrinsics.areEqual(dataMd5, currentMd5 != null ? currentMd5 : "0")) {
                String zipAddress = data.getString("url");
                JsScriptManager.INSTANCE.downloadZip(zipAddress, dataMd5);
            }
        } catch (Exception exception) {
        }
    }
}
