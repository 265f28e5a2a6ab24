/*
 * Handles the reply to the bookmark save request from ShareActivity.Companion.requestSharePage. A
 * JSON object whose data holds a non-empty sign starts a share of that bookmark page through
 * shareBySign. An array body, a request failure or a missing sign all show the same failure toast.
 */
package com.jalsaria.app.ui.share;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalsaria.app.R;

import app.http.handler.HttpHeader;
import app.http.handler.JsonHttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Http回调
 */
public final class SharePageCallback extends JsonHttpHandler {

    /**
     * Every callback uses this for toasts or the share, so it must not be null; requestSharePage
     * only builds this handler with a non-null activity.
     */
    public final Activity activity;

    public SharePageCallback(Activity activity, JSONArray shareFavList) {
        super();
        this.activity = activity;
    }

    /**
     * 成功
     *
     * @param statusCode 服务器状态码
     * @param headers    HTTP头信息
     * @param json       JSON对象
     */
    @Override
    public void onSuccessJsonObject(int statusCode, HttpHeader[] headers, JSONObject json) {
        // sign stays null unless json.data.sign is present and non-empty. optString returns an
        // empty string for a missing key, so the isEmpty check is what sends a reply like
        // {"data":{}} to the failure toast.
        String sign = null;

        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                sign = data.optString("sign");
                if (sign != null) {
                    if (TextUtils.isEmpty(sign)) {
                        sign = null;
                    }
                }
            }
        }

        if (sign != null) {
            ShareActivity.Companion.shareBySign(sign, activity);
        } else {
            Toast.makeText(activity, activity.getString(R.string.get_share_page_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 成功
     *
     * @param statusCode 服务器状态码
     * @param headers    HTTP头信息
     * @param array      JSON数组
     */
    @Override
    public void onSuccessJsonArray(int statusCode, HttpHeader[] headers, JSONArray array) {
        // An array body is treated as a failure, the same way onFailureText is.
        Toast.makeText(activity, activity.getString(R.string.get_share_page_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * 失败
     *
     * @param statusCode 服务器状态码
     * @param headers    HTTP头信息
     * @param content    内容或消息
     * @param error      异常
     */
    @Override
    public void onFailureText(int statusCode, HttpHeader[] headers, String content, Throwable error) {
        Toast.makeText(activity, activity.getString(R.string.get_share_page_failed), Toast.LENGTH_SHORT).show();
    }
}
