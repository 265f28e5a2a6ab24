/*
 * Turns decoded response text into JSONObject or JSONArray callbacks and sends everything else to
 * failure, which TextHttpResponseHandler passes on to onFailureText. jsonOnly, true by default,
 * chooses between a lenient check on the first character and a strict check on both ends that also
 * accepts a quoted string.
 */
package app.http.handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class JsonHttpHandler extends TextHttpResponseHandler {
    public boolean jsonOnly = true;

    /**
     * Returns null only for null input; text that is not parsed comes back as the trimmed string.
     * For example, "  [1,2] " gives a JSONArray in both modes, while with jsonOnly false a body of
     * ok in quotes becomes ok without them.
     */
    public final Object parseJson(String response) throws JSONException {
        if(response == null) return null;
        Object responseData = null;
        if(response != null){
            response = response.trim();
            if(jsonOnly){
                if(response.startsWith("{") || response.startsWith("[")){
                    JSONTokener jsonTokener = new JSONTokener(response);
                    // nextValue reads only the first JSON value; a malformed one throws
                    // JSONException to the caller.
                    responseData = jsonTokener.nextValue();
                }
            }else{
                // Check that response starts with a {/[, and ends with a }/], or is wrapped in quotation marks
                if ((response.startsWith("{")&& response.endsWith("}"))
                        ||  (response.startsWith("[")&& response.endsWith("]"))) {
                    JSONTokener jsonTokener = new JSONTokener(response);
                    responseData = jsonTokener.nextValue();
                } else if(response.startsWith("\"")&& response.endsWith("\"")) {
                    responseData = response.substring(1, response.length() - 1);
                }
            }
        }
        if (responseData != null)
            return responseData;
        return response;
    }

    public JsonHttpHandler() {
    }

    public abstract void onSuccessJsonObject(final int statusCode, final HttpHeader[] headers,
                                             final JSONObject jsonObject) throws JSONException;
    public abstract void onSuccessJsonArray(final int statusCode, final HttpHeader[] headers,
                               final JSONArray jsonArray);

    @Override
    public void onSuccessText(int statusCode, HttpHeader[] headers, String responseString) {
        // 204: No Content
        if (statusCode != 204) {
            try {
                Object jsonResponse = parseJson(responseString);
                // In strict mode a null result means the text was null; in lenient mode null text
                // reaches the last branch and fails with an empty body.
                if (!jsonOnly && jsonResponse == null) {
                    onFailure(statusCode, headers, new byte[0], new JSONException("Parse json failed"));
                }else if(jsonResponse instanceof JSONObject){
                    onSuccessJsonObject(statusCode, headers, (JSONObject) jsonResponse);
                } else if(jsonResponse instanceof JSONArray) {
                    onSuccessJsonArray(statusCode, headers, (JSONArray) jsonResponse);
                } else if(jsonResponse instanceof String){
                    // A plain string means the text was not JSON; lenient mode passes it straight
                    // to onFailureText, while strict mode goes through onFailure.
                    if(jsonOnly)
                        onFailureText(statusCode, headers, (String)jsonResponse, new JSONException("Response cannot be parsed as JSON data"));
                    else
                        onFailure(statusCode, headers, responseString.getBytes(), new JSONException("Parse toString"));
                } else {
                    onFailure(statusCode, headers, responseString == null ? new byte[0] : responseString.getBytes(),
                            new JSONException("Response cannot be parsed as JSON data"));
                }
            } catch (JSONException ex) {
                // Covers tokenizer errors and any JSONException thrown by onSuccessJsonObject
                // itself.
                onFailure(statusCode, headers, responseString.getBytes(), ex);
            }
        } else {
            onFailure(statusCode, headers, responseString == null ? new byte[0] : responseString.getBytes(),
                    new RuntimeException("Response has no content"));
        }
    }
}
