/*
 * String helpers that pull an image value out of CSS text, used through the INSTANCE singleton.
 */
package app.html.transform;

import kotlin.text.StringsKt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CssUtils {
    /**
     * For "url(a.png)" the substring is "(a.png" and removing the prefix gives "a.png"; both
     * parentheses must be present with ")" after "(", or substring throws.
     */
    public final String extractInParentheses(String org) {
        String substring = org.substring(StringsKt.indexOf((CharSequence) org, "(", 0, false), StringsKt.indexOf((CharSequence) org, ")", 0, false));
        return StringsKt.removeSuffix(StringsKt.removePrefix(substring, (CharSequence) "("), (CharSequence) ")");
    }

    /**
     * Group 1 collects text ending in png, jpg, jpeg or gif and is empty when no such extension
     * follows; without the prefix the input is returned unchanged.
     */
    public final String extractBackgroundImage(String backgroundImage) {
        Pattern pattern = Pattern.compile("background-image:[ ]?url\\(['\"]?((.*?\\.(?:png|jpg|jpeg|gif)(\\s)?)*)");
        Matcher matcher = pattern.matcher(backgroundImage);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return backgroundImage;
        }
    }

    public static final CssUtils INSTANCE = new CssUtils();

}
