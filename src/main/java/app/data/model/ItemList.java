/*
 * Wraps a non-null list of banner items, which getItems returns as the same list; unlike
 * ItemGroup, it keeps no position.
 */
package app.data.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ItemList {
    public final List<BannerItem> items;

    // The position argument is accepted but not stored.
    public ItemList(int position, List<BannerItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        this.items = list;
    }

    public final List<BannerItem> getItems() {
        return this.items;
    }
}
