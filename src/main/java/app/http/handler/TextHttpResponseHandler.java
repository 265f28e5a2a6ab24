/*
 * Decodes response bytes as UTF-8 text and forwards success and failure to the text callbacks,
 * which run on the main thread because AsyncHttpHandler posts onSuccess and onFailure there.
 */
package app.http.handler;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public abstract class TextHttpResponseHandler extends AsyncHttpHandler {
    public abstract void onSuccessText(final int statusCode, final HttpHeader[] headers,
                                   final String responseString);
    public abstract void onFailureText(final int statusCode, final HttpHeader[] headers,
                                                    final String responseString, final Throwable error);

    public TextHttpResponseHandler() {
    }

    // Decodes the bytes and strips a leading byte order mark
    public static String decodeBytes(byte[] bytes, String encoding) {
        // Null bytes or an unsupported encoding give null, which the text callbacks must accept.
        String result = null;
        try {
            result = bytes == null ? null : new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            Log.e("TextHttpResponseHandler", "Encoding response into string failed", e);
        }

        // For example, UTF-8 text that starts with a byte order mark followed by {} comes back as
        // {}, so a JSON check on the first character still works.
        if (result != null && result.startsWith("\ufeff")) {
            result = result.substring(1);
        }

        return result;
    }

    @Override
    public void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBytes) {
        onSuccessText(statusCode, headers, decodeBytes(responseBytes, "UTF-8"));
    }

    @Override
    public void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBytes, Throwable error) {
        onFailureText(statusCode, headers, decodeBytes(responseBytes, "UTF-8"), error);
    }

}
