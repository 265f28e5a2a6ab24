/*
 * Holds an image with nothing beyond MediaBase's URL and MIME type. The mask constructor
 * substitutes "image/png" when bit 2 marks the MIME type as omitted.
 */
package app.media.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImageItem extends MediaBase {
    public /* synthetic */ ImageItem(String url, String mimeType, int mask, DefaultConstructorMarker marker) {
        this(url, (mask & 2) != 0 ? "image/png" : mimeType);
    }

    public ImageItem(String url, String mimeType) {
        super(url, mimeType, (DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
    }
}
