/*
 * Percent-decodes URL text as UTF-8 and keeps decoding errors from reaching the caller.
 */
package app.util2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HttpUtil {

    /** Decodes %XX escapes and '+' as UTF-8; text that is not validly encoded comes back as is. */
    public static String urlDecode(String value) {
        try {
            // Example: "a%20b+c" decodes to "a b c", while "50%" fails and comes back unchanged.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
