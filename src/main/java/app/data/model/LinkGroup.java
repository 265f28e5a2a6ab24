/*
 * Groups EditableLink entries under a name that can be changed with setName. The list is stored
 * and returned by reference, so callers add or remove links through getLinks, and neither the name
 * nor the list may be null.
 */
package app.data.model;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class LinkGroup {
    public String name;
    public final ArrayList<EditableLink> links;

    public LinkGroup(String name, ArrayList<EditableLink> list) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.name = name;
        this.links = list;
    }

    public final ArrayList<EditableLink> getLinks() {
        return this.links;
    }

    public final void setName(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.name = str;
    }

    public final String getName() {
        return this.name;
    }
}
