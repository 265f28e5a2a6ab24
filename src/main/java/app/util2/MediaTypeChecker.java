package app.util2;

import android.text.TextUtils;

import java.util.List;

public final  class MediaTypeChecker {

    public static final MediaTypeChecker instance = new MediaTypeChecker();


    public static String[] mp4Brands = new String[]{"",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", ""};

    public static List<String> htmlMarkers = g.v.j_2.b(new String[]{"<!doctype", "<head", "<body", "<script"});




    public final boolean isHtmlResponse(String strResponse) {
        return !g.g0.t.b(strResponse, "", false, 2, (Object) null) && !g.g0.t.b(strResponse, "", false, 2, (Object) null) && g.g0.u.a(strResponse, htmlMarkers, 0, false, 6, (Object) null) > -1;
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
        if (bytes.length < signature.length + offset) {
            return false;
        } else {
            byte[] bytes2 = offset > 0 ? g.v.f_2.a(bytes, offset, bytes.length) : bytes;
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
        return str != null && !g.g0.u.a((CharSequence) str.toLowerCase(), (CharSequence) "video", false, 2, (Object) null) && !g.g0.u.a((CharSequence) str.toLowerCase(), (CharSequence) "mpeg", false, 2, (Object) null) && !g.g0.u.a((CharSequence) str.toLowerCase(), (CharSequence) "application", false, 2, (Object) null);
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
        String text = new String(partResponse, g.g0.c_2.a);
        return !TextUtils.isEmpty((CharSequence) text) && g.g0.t.b(text, "", false, 2, (Object) null);
    }

    public final boolean isMediaSignature(byte[] bytes) {
        return instance.startsWithAt(bytes, new byte[]{}, 0);
    }


    public final boolean isMp4Header(byte[] bytes) {
        return bytes.length > 12 && g.a0.d.k_2.a((Object) (new String(g.v.f_2.a(bytes, 4, 8), g.g0.c_2.a)), (Object) "ftyp") && g.v.g_2.a(mp4Brands, new String(g.v.f_2.a(bytes, 8, 12), g.g0.c_2.a));
    }

    public final boolean isMediaPart(byte[] parts) {
        return instance.isMediaSignature(parts) || instance.isMediaBytes(parts);
    }
}
