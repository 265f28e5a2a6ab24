/*
 * Wraps a header name and value in a Pair; the getters return "" in place of null or empty parts.
 */
package app.http.handler;

import android.text.TextUtils;
import android.util.Pair;

public class HttpHeader {
    public Pair<String, String> pair;
    public HttpHeader(String header, String value){
        pair = new Pair<String, String>(header, value);
    }
    public String getName(){
        if(!TextUtils.isEmpty(pair.first)){
            return pair.first;
        }
        return "";
    }
    public String getValue(){
        if(!TextUtils.isEmpty(pair.second)){
            return pair.second;
        }
        return "";
    }
}
