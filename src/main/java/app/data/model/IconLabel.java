/*
 * Holds an icon string and a name, both mutable and used by ComponentInfo as its badge; the
 * constructor and both setters reject null, so getIcon and getName never return null.
 */
package app.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class IconLabel {
    public String icon;
    public String name;

    public IconLabel(String icon, String name) {
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.icon = icon;
        this.name = name;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final void setIcon(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.icon = str;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.name = str;
    }
}
