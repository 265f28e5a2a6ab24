/*
 * Base of the media value types. It holds a URL and a MIME type that are set once and never
 * change. The marker constructor only delegates and checks nothing, so each subclass checks its
 * own arguments.
 */
package app.media.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class MediaBase {
    public final String url;
    public final String mimeType;

    public MediaBase(String url, String mimeType) {
        this.url = url;
        this.mimeType = mimeType;
    }

    public /* synthetic */ MediaBase(String url, String mimeType, DefaultConstructorMarker marker) {
        this(url, mimeType);
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getMimeType() {
        return this.mimeType;
    }
}
