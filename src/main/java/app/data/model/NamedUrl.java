/*
 * Holds an immutable name and url, both required non-null at construction; unlike EditableLink,
 * neither can change after that.
 */
package app.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class NamedUrl {
    public final String name;
    public final String url;

    public NamedUrl(String name, String url) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.name = name;
        this.url = url;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUrl() {
        return this.url;
    }
}
