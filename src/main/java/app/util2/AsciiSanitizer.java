package app.util2;

/**
 * Utility to turn characters in a string that are not in the
 * range \x20 - \x7E into {@code '?'} question marks.
 */
public class AsciiSanitizer {

    public static String escapeNonPrintable(String untrusted) {
        // First scan until a non-printable character,
        // then allocate a buffer once, then replace the rest.
        int length = untrusted.length();
        int i = 0;
        while (i < length) {
            int cp = untrusted.codePointAt(i);
            // Printable means 0x20 through 0x7E, so tab, newline and DEL all become '?'.
            boolean printable = cp > 0x1F && cp < 0x7F;
            if (!printable) {
                okio.Buffer sb = new okio.Buffer();
                sb.writeUtf8(untrusted, 0, i);
                while (i < length) {
                    cp = untrusted.codePointAt(i);
                    printable = cp > 0x1F && cp < 0x7F;

                    // 如果cp不是可打印字符，用 '?' 代替
                    int out = cp;
                    if (!printable) {
                        out = '?';
                    }

                    sb.writeUtf8CodePoint(out);
                    // Advances by the code point's char count, so a surrogate pair becomes one
                    // '?', not two.
                    i += Character.charCount(cp);
                }
                untrusted = sb.readUtf8();
                break;
            }
            i += Character.charCount(cp);
        }
        // When every character is printable, the same string is returned without a copy. A null
        // input throws.
        return untrusted;
    }
}
