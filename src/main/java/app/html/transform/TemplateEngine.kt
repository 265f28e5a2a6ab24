/*
 * Fills a template in one regex pass, putting each params value in place of its placeholder.
 */
package app.html.transform

import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Replaces ${name} placeholders in a template with the matching values from params.
 */
object TemplateEngine {
    fun render(template: String, params: HashMap<String, Any>): String {
        var res: Any? = null
        // Only word characters may sit between the braces, so "${a-b}" is left as plain text.
        val pattern = Pattern.compile("\\\$\\{\\w+\\}")
        val matcher = pattern.matcher(template)
        var sb = java.lang.StringBuffer()
        while (matcher.find()) {
            val find = matcher.group()
            // Strips the leading "${" and the trailing "}", for example "${id}" gives "id".
            val substring = find.substring(2, find.length - 1)
            res = params.get(substring)
            if (res == null) {
                // A key that is missing from params removes the placeholder entirely.
                matcher.appendReplacement(sb, "")
                continue
            }
            // quoteReplacement keeps any $ or \ in the value literal instead of reading it as a
            // group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement("" + res))
        }
        matcher.appendTail(sb)
        return "" + sb
    }
}
