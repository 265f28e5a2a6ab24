/*
 * Describes one page component by a type string and an index, with three optional parts: a body
 * item list, a badge icon label and an extra item group.
 */
package app.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class ComponentInfo {
    public final ItemList body;
    public final IconLabel badge;
    public final ItemGroup extras;
    public final int index;
    public final String type;

    /**
     * Only type is null-checked; body, badge and extras may be null, so readers of the getters
     * must handle a missing part.
     */
    public ComponentInfo(String type, int index, ItemList itemList, IconLabel iconLabel, ItemGroup itemGroup) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.type = type;
        this.index = index;
        this.body = itemList;
        this.badge = iconLabel;
        this.extras = itemGroup;
    }

    public final ItemList getBody() {
        return this.body;
    }

    public final int getIndex() {
        return this.index;
    }

    public final ItemGroup getExtras() {
        return this.extras;
    }

    public final IconLabel getBadge() {
        return this.badge;
    }

    public final String getType() {
        return this.type;
    }
}
