/*
 * Holds immutable type and value strings for one filter rule, both required non-null; it is
 * Serializable so FilterConfig's lists of it can be serialized.
 */
package app.data.model;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class FilterItem implements Serializable {
    public final String type;
    public final String value;

    public FilterItem(String type, String value) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.type = type;
        this.value = value;
    }

    public final String getType() {
        return this.type;
    }

    public final String getValue() {
        return this.value;
    }
}
