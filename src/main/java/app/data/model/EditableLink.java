/*
 * Pairs a display name with a url; the name can be changed through setName, which rejects null,
 * while url has no setter.
 */
package app.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class EditableLink {
    public String name;
    public String url;

    /**
     * Both arguments must be non-null.
     */
    public EditableLink(String name, String url) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.name = name;
        this.url = url;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.name = str;
    }

    public final String getUrl() {
        return this.url;
    }
}
