/*
 * Holds a position number and a non-null list of banner items, stored by reference, so changes
 * made through getItems show in the group.
 */
package app.data.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ItemGroup {
    public final List<BannerItem> items;
    public final int position;

    public ItemGroup(int position, List<BannerItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.position = position;
        this.items = list;
    }

    public final List<BannerItem> getItems() {
        return this.items;
    }

    public final int getPosition() {
        return this.position;
    }
}
