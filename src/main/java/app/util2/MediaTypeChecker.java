/*
 * Classifies response text and leading bytes. HTML is detected by markers, MP4 by the ftyp box and
 * a brand list, and FLV by fixed header bytes. Prefix signatures are matched through startsWithAt.
 * The methods are instance methods but call each other through the static instance singleton.
 */
package app.util2;

import android.text.TextUtils;

import java.util.List;

public final  class MediaTypeChecker {

    public static final MediaTypeChecker instance = new MediaTypeChecker();


    public static String[] mp4Brands = new String[]{"",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", ""};

    /**
     * isHtmlResponse matches these case-sensitively: "<head>" counts and "<HEAD>" does not.
     */
    public static List<String> htmlMarkers = kotlin.collections.CollectionsKt.listOf(new String[]{"<!doctype", "<head", "<body", "<script"});




    public final boolean isHtmlResponse(String strResponse) {
        return !kotlin.text.StringsKt.startsWith(strResponse, "", false) && !kotlin.text.StringsKt.startsWith(strResponse, "", false) && kotlin.text.StringsKt.indexOfAny(strResponse, htmlMarkers, 0, false) > -1;
    }


    public final boolean isMediaBytes(byte[] bytes) {
        if (instance.startsWithAt(bytes, new byte[]{}, 0)) {
            if (instance.startsWithAt(bytes, new byte[]{}, 0)) {
                return true;
            }

        }
        return false;
    }

    public final boolean startsWithAt(byte[] bytes, byte[] signature, int offset) {
        // The length check covers offset plus signature length, so neither the copy nor the loop
        // reads past the end. For example, 10 bytes with a 4-byte signature at offset 8 gives
        // false.
        if (bytes.length < signature.length + offset) {
            return false;
        } else {
            // A positive offset copies the tail, so index 0 of bytes2 lines up with bytes[offset].
            byte[] bytes2 = offset > 0 ? kotlin.collections.ArraysKt.copyOfRange(bytes, offset, bytes.length) : bytes;
            int index = 0;

            for (int length = signature.length; index < length; ++index) {
                if (signature[index] != bytes2[index]) {
                    return false;
                }
            }

            return true;
        }
    }


    public final boolean isNonMediaType(String str) {
        // A null type returns false. Otherwise the result is true only when the lower-cased type
        // contains none of video, mpeg or application.
        return str != null && !kotlin.text.StringsKt.contains((CharSequence) str.toLowerCase(), (CharSequence) "video", false) && !kotlin.text.StringsKt.contains((CharSequence) str.toLowerCase(), (CharSequence) "mpeg", false) && !kotlin.text.StringsKt.contains((CharSequence) str.toLowerCase(), (CharSequence) "application", false);
    }


    public final boolean isFlvHeader(byte[] bytes) {
        try {
            return bytes.length > 12 && bytes[0] == (byte) 70 && bytes[1] == Byte.parseByte("")
                    && bytes[2] == Byte.parseByte("") && bytes[4] == (byte) 5;

        } catch (Exception e) {
            return false;
        }
    }


    public final boolean isTextPart(byte[] partResponse) {
        String text = new String(partResponse, kotlin.text.Charsets.UTF_8);
        return !TextUtils.isEmpty((CharSequence) text) && kotlin.text.StringsKt.startsWith(text, "", false);
    }

    public final boolean isMediaSignature(byte[] bytes) {
        return instance.startsWithAt(bytes, new byte[]{}, 0);
    }


    public final boolean isMp4Header(byte[] bytes) {
        // Requires more than 12 bytes. It then reads bytes 4 to 7 as the box type and bytes 8 to
        // 11 as the brand, both decoded as UTF-8.
        return bytes.length > 12 && kotlin.jvm.internal.Intrinsics.areEqual((Object) (new String(kotlin.collections.ArraysKt.copyOfRange(bytes, 4, 8), kotlin.text.Charsets.UTF_8)), (Object) "ftyp") && kotlin.collections.ArraysKt.contains(mp4Brands, new String(kotlin.collections.ArraysKt.copyOfRange(bytes, 8, 12), kotlin.text.Charsets.UTF_8));
    }

    public final boolean isMediaPart(byte[] parts) {
        return instance.isMediaSignature(parts) || instance.isMediaBytes(parts);
    }
}
